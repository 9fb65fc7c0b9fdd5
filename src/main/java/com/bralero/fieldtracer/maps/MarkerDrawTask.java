/*
 * Runnable that ShapeContentsTask posts to the UI thread; it adds one point marker to the map of
 * the activity reached through that task's receiver.
 */
package com.bralero.fieldtracer.maps;

import com.google.android.gms.maps.model.MarkerOptions;

final class MarkerDrawTask implements Runnable {

    final ShapeContentsTask task;
    private final MarkerOptions markerOptions;

    MarkerDrawTask(ShapeContentsTask shapeContentsTask,
                   MarkerOptions markerOptions) {

        this.task = shapeContentsTask;
        this.markerOptions = markerOptions;
    }

    @Override
    public void run() {

        task.receiver.activity.map.addMarker(markerOptions);
    }
}
