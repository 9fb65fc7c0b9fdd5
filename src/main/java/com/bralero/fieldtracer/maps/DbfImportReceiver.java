/*
 * Receives a DBF import broadcast and hands the intent to a FileImportTask on a fresh thread.
 * onReceive returns at once, and each broadcast gets its own thread.
 */
package com.bralero.fieldtracer.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DbfImportReceiver extends BroadcastReceiver {

    final MapActivity activity;

    DbfImportReceiver(MapActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {

        Thread thread = new Thread(new FileImportTask(this, intent));
        thread.start();
    }
}
