/*
 * Ends a point-recording session when its dialog button is clicked. Recording stops, and the
 * disabled stop button shows the final count. The current point shapefile is uploaded through the
 * shared Dropbox file system, and the buttons are reset to show the next shape index.
 */
package com.bralero.fieldtracer.maps;

import android.content.DialogInterface;
import android.view.View;

import com.bralero.fieldtracer.ShapefileSync;
import com.bralero.models.PointShape;

final class PointStopListener implements DialogInterface.OnClickListener {

    final PointActivity activity;

    PointStopListener(PointActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.recording = false;
        activity.stopButton.setClickable(false);
        // Only a count of exactly one takes the singular; zero gives "Recorded 0 points".
        if (activity.pointCount == 1) {
            activity.stopButton.setText((new StringBuilder("Recorded ")).append(activity.pointCount).append(" point").toString());
        } else {
            activity.stopButton.setText((new StringBuilder("Recorded ")).append(activity.pointCount).append(" points").toString());
        }
        activity.pointCount = 0;
        ShapefileSync.uploadPointShapefile(activity.databaseHelper, activity.getBaseContext(), PointActivity.dbxService.fileSystem, activity.currentPoint);
        activity.updateUploadButton();
        // currentPoint is cleared after the upload, so the next recording fix creates a fresh
        // PointShape.
        activity.currentPoint = null;
        activity.startButton.setText("Start continuous recording");
        activity.markButton.setText((new StringBuilder("Mark\n")).append(activity.shapeName).append(" ").append(PointShape.nextNameIndex(activity.databaseHelper, activity.fieldModel, activity.shapeName)).toString());
        activity.markButton.setVisibility(View.VISIBLE);
    }
}
