/*
 * Dialog listener that finishes the line being recorded in a LineActivity. It stops recording,
 * disables the stop button and labels it with the line's name, index and point count. It then
 * uploads the line as a polyline shapefile, resets the per-line state, and sets the start button
 * to show the next name index.
 */
package com.bralero.fieldtracer.maps;

import android.content.DialogInterface;

import com.bralero.fieldtracer.ShapefileSync;
import com.bralero.models.LineShape;

import java.util.ArrayList;

final class LineFinishClickListener implements
        DialogInterface.OnClickListener {

    final LineActivity activity;

    LineFinishClickListener(LineActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        activity.recording = false;
        activity.stopButton.setClickable(false);
        // Exactly one point uses the singular, e.g. "Road 3\ndone (1 point)"; any other count,
        // including 0, uses "points".
        if (activity.pointCount == 1) {
            activity.stopButton.setText(activity.line.getName()
                    + " "
                    + activity.line.getIndex()
                    + "\ndone ("
                    + activity.pointCount + " point)");
        } else {
            activity.stopButton.setText(activity.line
                    .getName()
                    + " "
                    + activity.line.getIndex()
                    + "\ndone ("
                    + activity.pointCount + " points)");
        }
        // pointCount is zeroed only after both labels above have read it.
        activity.pointCount = 0;
        ShapefileSync.uploadPolylineShapefile(activity.databaseHelper,
                                                               activity.getBaseContext(), LineActivity.dbxService.fileSystem, activity.line);
        activity.updateUploadButton();
        // newLine runs after the upload, which still uses the finished line. Setting lastPoint to
        // null makes the next recorded fix start a new polyline instead of extending this one.
        activity.newLine();
        activity.lastPoint = null;
        activity.totalLength = 0;
        activity.points = new ArrayList<>();
        activity.startButton.setText("Start\n"
                + activity.shapeName
                + " "
                + LineShape.nextNameIndex(activity.databaseHelper,
                                          activity.fieldModel, activity.shapeName));
    }
}
