/*
 * Runnable that takes a shapefile path and its bytes from an intent and asks MapActivity's shared
 * Dropbox service for the matching .dbf file, passing the .shp bytes along under the
 * NotifyGetDBFFileContentsForImport action.
 */
package com.bralero.fieldtracer.maps;

import android.content.Intent;

import com.dropbox.sync.android.DbxPath;

final class DbfImportTask implements Runnable {

    final ShapeImportReceiver receiver;
    private final Intent intent;

    DbfImportTask(ShapeImportReceiver shapeImportReceiver, Intent intent) {

        this.receiver = shapeImportReceiver;
        this.intent = intent;
    }

    @Override
    public void run() {

        String shapePath = intent.getStringExtra("FilePath");
        // Replaces everything from the last dot with .dbf, e.g. /farm/roads.shp becomes
        // /farm/roads.dbf.
        String dbfPath = shapePath.substring(0, shapePath.lastIndexOf("."))
                + ".dbf";

        MapActivity.dbxService.requestFileContents(
                new DbxPath(dbfPath),
                "NotifyGetDBFFileContentsForImport",
                intent.getByteArrayExtra("FileContents"));
    }
}
