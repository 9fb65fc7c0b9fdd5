/*
 * Finishes the polygon being recorded when its dialog button is clicked. It stops recording,
 * labels the disabled stop button with the recorder's name, index and point count, and uploads the
 * polygon shapefile. It then clears the map display and resets the area state that
 * PolygonRecordReceiver reads, so the next recording starts a new polygon.
 */
package com.bralero.fieldtracer.maps;

import android.content.DialogInterface;

import com.bralero.fieldtracer.ShapefileSync;
import com.bralero.models.PolygonShape;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

final class PolygonFinishListener implements DialogInterface.OnClickListener {

    final PolygonActivity activity;

    PolygonFinishListener(PolygonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.recording = false;
        activity.stopButton.setClickable(false);
        // Only exactly one point takes the singular, as in "North 3\ndone (1 point)". Zero and
        // larger counts use "points".
        if (activity.pointCount == 1) {
            activity.stopButton.setText((new StringBuilder()).append(activity.recorder.getName()).append(" ").append(activity.recorder.getIndex()).append("\ndone (").append(activity.pointCount).append(" point)").toString());
        } else {
            activity.stopButton.setText((new StringBuilder()).append(activity.recorder.getName()).append(" ").append(activity.recorder.getIndex()).append("\ndone (").append(activity.pointCount).append(" points)").toString());
        }
        activity.pointCount = 0;
        ShapefileSync.uploadPolygonShapefile(activity.databaseHelper, activity.getBaseContext(), PolygonActivity.dbxService.fileSystem, activity.recorder);
        activity.updateUploadButton();
        activity.resetPolygonDisplay();
        // With previousPoint null, the next fix takes the first-fix branch and sets a new origin.
        // lastArea restarts the shoelace sum.
        activity.previousPoint = null;
        activity.originPoint = null;
        activity.lastArea = 0.0F;
        // A new list replaces the old one, so later fixes go into an empty list and the finished
        // one is left unchanged.
        activity.polygonPoints = new ArrayList<LatLng>();
        activity.startButton.setText((new StringBuilder("Start\n")).append(activity.shapeName).append(" ").append(PolygonShape.nextNameIndex(activity.databaseHelper, activity.fieldModel, activity.shapeName)).toString());
    }
}
