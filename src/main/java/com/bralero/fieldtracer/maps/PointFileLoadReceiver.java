/*
 * Shows a spinner on the activity, then asks PointActivity's shared dbxService to read each listed
 * file by extension, naming the notification action the reply should use. It then asks for an
 * import read of the current shapeName shapefile. If no read was requested at all, the spinner is
 * dismissed and NotifyRenderComplete is broadcast locally, so the render step still completes.
 * Otherwise this method leaves the spinner showing.
 */
package com.bralero.fieldtracer.maps;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxPath;

import java.util.Iterator;
import java.util.Locale;

/**
 * Requests reads of the field files named in the launching intent and counts each request in
 * filesRequested.
 */
final class PointFileLoadReceiver extends BroadcastReceiver {

    final PointActivity activity;

    PointFileLoadReceiver(PointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The dialog is kept on the activity so it outlives this call. Every broadcast replaces
        // the reference with a new dialog.
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("Processing files...");
        activity.progressDialog.setTitle("Loading data");
        // The indeterminate spinner; no per-file progress is reported here.
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.show();
        // getStringArrayListExtra returns null when the extra is absent, and iterator() would then
        // throw, so the launching intent must carry "names".
        Iterator i = activity.getIntent().getStringArrayListExtra("names").iterator();
        do {
            if (!i.hasNext()) break;
            String name = (String) i.next();
            // Extensions match case-insensitively, so "Field.SHP" counts as .shp. Shapefiles get
            // the shape action, and .bpw, .jgw and .pgw files all share the overlay world-file
            // action. Any other name, such as a .dbf, is skipped and not counted.
            if (name.toLowerCase(Locale.getDefault()).endsWith(".shp")) {
                activity.filesRequested++;
                // The path is plain concatenation, so pathToField must end with a separator. For
                // example, "/farm/north/" + "a.shp" gives "/farm/north/a.shp".
                PointActivity.dbxService.requestFileContents(new DbxPath((new StringBuilder(String.valueOf(activity.pathToField))).append(name).toString()), "NotifyGetShapeFileContents");
            } else
            if (name.toLowerCase(Locale.getDefault()).endsWith(".bpw")) {
                activity.filesRequested++;
                PointActivity.dbxService.requestFileContents(new DbxPath((new StringBuilder(String.valueOf(activity.pathToField))).append(name).toString()), "NotifyGetOverlayWorldFileContents");
            } else
            if (name.toLowerCase(Locale.getDefault()).endsWith(".jgw")) {
                activity.filesRequested++;
                PointActivity.dbxService.requestFileContents(new DbxPath((new StringBuilder(String.valueOf(activity.pathToField))).append(name).toString()), "NotifyGetOverlayWorldFileContents");
            } else
            if (name.toLowerCase(Locale.getDefault()).endsWith(".pgw")) {
                activity.filesRequested++;
                PointActivity.dbxService.requestFileContents(new DbxPath((new StringBuilder(String.valueOf(activity.pathToField))).append(name).toString()), "NotifyGetOverlayWorldFileContents");
            }
        } while (true);
        // exists can throw DbxException. Either exception is only logged, the import read is
        // skipped, and the zero check below still runs.
        try {
            // The import read is requested only when both shapeName.shp and shapeName.dbf exist,
            // though only the .shp path is passed.
            if (PointActivity.dbxService.fileSystem.exists(new DbxPath((new StringBuilder(String.valueOf(activity.pathToField))).append(activity.shapeName).append(".shp").toString())) && PointActivity.dbxService.fileSystem.exists(new DbxPath((new StringBuilder(String.valueOf(activity.pathToField))).append(activity.shapeName).append(".dbf").toString()))) {
                activity.filesRequested++;
                PointActivity.dbxService.requestFileContents(new DbxPath((new StringBuilder(String.valueOf(activity.pathToField))).append(activity.shapeName).append(".shp").toString()), "NotifyGetShapeFileContentsForImport");
            }
        }
        catch (DbxPath.InvalidPathException invalidpathexception) {
            invalidpathexception.printStackTrace();
        }
        catch (DbxException dropboxexception) {
            dropboxexception.printStackTrace();
        }
        // filesRequested is only incremented here and never reset, so zero means nothing has been
        // requested since it was last cleared elsewhere.
        if (activity.filesRequested == 0) {
            activity.progressDialog.dismiss();
            Intent completeIntent = new Intent("NotifyRenderComplete");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(completeIntent);
        }
    }
}
