/*
 * Runnable that ShapeContentsTask posts to the UI thread; it adds one polygon to the activity's
 * map and sets its z-index from the intent's ZIndex extra, or 2 when that extra is absent.
 */
package com.bralero.fieldtracer.maps;

import android.content.Intent;

import com.google.android.gms.maps.model.PolygonOptions;

final class PolygonDrawTask implements Runnable {

    final ShapeContentsTask task;
    private final PolygonOptions polygonOptions;
    private final Intent intent;

    PolygonDrawTask(ShapeContentsTask shapeContentsTask,
                    PolygonOptions polygonOptions, Intent intent) {

        this.task = shapeContentsTask;
        this.polygonOptions = polygonOptions;
        this.intent = intent;
    }

    @Override
    public void run() {

        task.receiver.activity.map.addPolygon(polygonOptions)
                .setZIndex(intent.getIntExtra("ZIndex", 2));
    }
}
