/*
 * Runnable that ShapeContentsTask posts to the UI thread; it adds one polyline to the activity's
 * map and sets its z-index from the intent's ZIndex extra, or 2 when that extra is absent.
 */
package com.bralero.fieldtracer.maps;

import android.content.Intent;

import com.google.android.gms.maps.model.PolylineOptions;

final class PolylineDrawTask implements Runnable {

    final ShapeContentsTask task;
    private final PolylineOptions polylineOptions;
    private final Intent intent;

    PolylineDrawTask(ShapeContentsTask shapeContentsTask,
                     PolylineOptions polylineOptions, Intent intent) {

        this.task = shapeContentsTask;
        this.polylineOptions = polylineOptions;
        this.intent = intent;
    }

    @Override
    public void run() {

        task.receiver.activity.map.addPolyline(polylineOptions)
                .setZIndex(intent.getIntExtra("ZIndex", 2));
    }
}
