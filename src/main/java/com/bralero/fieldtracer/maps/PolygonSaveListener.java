/*
 * Saves the polygon on a dialog click. Recording is turned off first, so PolygonRecordReceiver
 * stops adding fixes. The recorder's shapefile is then uploaded, and endPolygonRecord runs on the
 * activity.
 */
package com.bralero.fieldtracer.maps;

import android.content.DialogInterface;

import com.bralero.fieldtracer.ShapefileSync;

final class PolygonSaveListener implements DialogInterface.OnClickListener {

    final PolygonActivity activity;

    PolygonSaveListener(PolygonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.recording = false;
        ShapefileSync.uploadPolygonShapefile(activity.databaseHelper, activity.getBaseContext(), PolygonActivity.dbxService.fileSystem, activity.recorder);
        activity.endPolygonRecord();
    }
}
