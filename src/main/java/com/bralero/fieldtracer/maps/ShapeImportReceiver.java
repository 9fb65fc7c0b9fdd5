/*
 * Starts a DbfImportTask for each received intent and gives it this receiver, so the task can
 * reach MapActivity through the activity field.
 */
package com.bralero.fieldtracer.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ShapeImportReceiver extends BroadcastReceiver {

    final MapActivity activity;

    ShapeImportReceiver(MapActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {

        // The import runs on its own thread for each broadcast, so onReceive returns at once.
        Thread thread = new Thread(new DbfImportTask(this, intent));
        thread.start();
    }
}
