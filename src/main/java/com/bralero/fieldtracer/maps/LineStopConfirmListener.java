/*
 * Dialog listener that confirms stopping a line in LineActivity. It sets recording to false so
 * that later location fixes are no longer stored, uploads the current line as a polyline
 * shapefile, and then calls finishLine.
 */
package com.bralero.fieldtracer.maps;

import android.content.DialogInterface;

import com.bralero.fieldtracer.ShapefileSync;

final class LineStopConfirmListener implements
        DialogInterface.OnClickListener {

    final LineActivity activity;

    LineStopConfirmListener(LineActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        activity.recording = false;
        ShapefileSync.uploadPolylineShapefile(activity.databaseHelper,
                                                               activity.getBaseContext(), LineActivity.dbxService.fileSystem, activity.line);
        activity.finishLine();
    }
}
