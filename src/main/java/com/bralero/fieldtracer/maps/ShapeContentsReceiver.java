/*
 * Hands each received intent to a ShapeContentsTask on a fresh thread. The task reaches
 * MapActivity through this receiver's activity field, as ShapeContentsCompleteTask does.
 */
package com.bralero.fieldtracer.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ShapeContentsReceiver extends BroadcastReceiver {

    final MapActivity activity;

    ShapeContentsReceiver(MapActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {

        // Parsing runs on its own thread for each broadcast, so onReceive returns at once.
        Thread thread = new Thread(new ShapeContentsTask(this, intent));
        thread.start();
    }
}
