/*
 * Broadcast receiver that starts loading a LineActivity's data files from Dropbox. It shows a
 * spinner dialog and requests the contents of each .shp and world file (.bpw, .jgw, .pgw) listed
 * in the activity's launch intent. It also requests the current shapeName shapefile for import
 * when both its .shp and .dbf exist. Each request adds one to activity.filesRequested. If no
 * request was made, the receiver closes the dialog itself and broadcasts NotifyRenderComplete.
 */
package com.bralero.fieldtracer.maps;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxPath;

import java.util.List;
import java.util.Locale;

final class LineFileLoadReceiver extends BroadcastReceiver {

    final LineActivity activity;

    LineFileLoadReceiver(LineActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The dialog is stored on the activity so that code outside this method can dismiss it;
        // here it is dismissed only when nothing was requested.
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("Processing files...");
        activity.progressDialog.setTitle("Loading data");
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.show();

        // The list comes from the intent that started the activity, not from the broadcast intent
        // passed to onReceive.
        List<String> names = activity.getIntent().getStringArrayListExtra("names");

        // Each matching name adds one to filesRequested before its request goes out, so the count
        // covers every response still to arrive. Matching ignores case, so ".SHP" counts too.
        for (String name : names) {
            if (name.toLowerCase(Locale.getDefault()).endsWith(".shp")) {
                // filesRequested is only ever increased in this method and is never reset, so a
                // second broadcast adds to the earlier total.
                activity.filesRequested++;
                // Paths are joined by plain concatenation, so pathToField must end with its
                // separator, e.g. /farm/ + roads.shp gives /farm/roads.shp.
                LineActivity.dbxService.requestFileContents(new DbxPath(activity.pathToField + name),
                                                            "NotifyGetShapeFileContents");
            } else if (name.toLowerCase(Locale.getDefault()).endsWith(".bpw")) {
                activity.filesRequested++;
                // All three world-file extensions use the same response action,
                // NotifyGetOverlayWorldFileContents, while .shp files use
                // NotifyGetShapeFileContents.
                LineActivity.dbxService.requestFileContents(new DbxPath(activity.pathToField + name),
                                                            "NotifyGetOverlayWorldFileContents");
            } else if (name.toLowerCase(Locale.getDefault()).endsWith(".jgw")) {
                activity.filesRequested++;
                LineActivity.dbxService.requestFileContents(new DbxPath(activity.pathToField + name),
                                                            "NotifyGetOverlayWorldFileContents");
            } else if (name.toLowerCase(Locale.getDefault()).endsWith(".pgw")) {
                activity.filesRequested++;
                LineActivity.dbxService.requestFileContents(new DbxPath(activity.pathToField + name),
                                                            "NotifyGetOverlayWorldFileContents");
            }
        }

        // Import the existing shapeName shapefile only when both its .shp and .dbf are present
        try {
            // If exists throws, the catches below only print the trace, so the import request is
            // skipped and control falls through to the zero check.
            DbxPath path = new DbxPath(activity.pathToField + activity.shapeName + ".shp");
            if (LineActivity.dbxService.fileSystem.exists(path)
                    && LineActivity.dbxService.fileSystem.exists(new DbxPath(
                    activity.pathToField + activity.shapeName + ".dbf"))) {
                // This request is counted before it is sent, as in the loop, and its response
                // comes back under its own action, NotifyGetShapeFileContentsForImport.
                activity.filesRequested++;
                LineActivity.dbxService.requestFileContents(new DbxPath(activity.pathToField + activity.shapeName
                                                                    + ".shp"),
                                                        "NotifyGetShapeFileContentsForImport");
            }
        } catch (DbxPath.InvalidPathException e) {
            e.printStackTrace();
        } catch (DbxException e) {
            e.printStackTrace();
        }

        // Zero means no request went out, e.g. no listed name matched and the shapeName .shp/.dbf
        // pair was missing, so the load is finished at once.
        if (activity.filesRequested == 0) {
            activity.progressDialog.dismiss();
            Intent completeIntent = new Intent("NotifyRenderComplete");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(completeIntent);
        }
    }
}
