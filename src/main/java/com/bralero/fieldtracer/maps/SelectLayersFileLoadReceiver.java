/*
 * Shows a spinner. Then, for each name in the launching intent's "names" list whose matching
 * "itemCheckList" entry is true, it asks SelectLayersActivity's shared dbxService for an ordered
 * read chosen by extension. If nothing was requested, it dismisses the spinner and broadcasts
 * NotifyRenderComplete locally. Otherwise the spinner is left showing.
 */
package com.bralero.fieldtracer.maps;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dropbox.sync.android.DbxPath;

import java.util.List;
import java.util.Locale;

/**
 * Requests ordered reads of the checked layer files and counts each request in filesRequested.
 */
final class SelectLayersFileLoadReceiver extends BroadcastReceiver {

    final SelectLayersActivity activity;

    SelectLayersFileLoadReceiver(SelectLayersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("Processing files...");
        activity.progressDialog.setTitle("Loading data");
        // The indeterminate spinner; no per-file progress is reported here.
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.show();
        List<String> folderItems = activity.getIntent().getStringArrayListExtra("names");
        for (int i = 0; i < folderItems.size(); i++) {
            // itemCheckList is fetched again for each item and indexed in step with names, so it
            // must be at least as long as that list, or the index throws.
            if (activity.getIntent().getBooleanArrayExtra("itemCheckList")[i]) {
                // Extensions match case-insensitively. Shapefiles use the shape action, and the
                // three world-file extensions share the overlay action. Checked files of any other
                // type are skipped and not counted.
                if (folderItems.get(i).toLowerCase(Locale.getDefault()).endsWith(".shp")) {
                    activity.filesRequested = activity.filesRequested + 1;
                    // The order argument is size minus index, so earlier names get larger values.
                    // For example, with 4 names, index 0 passes 4 and index 3 passes 1.
                    SelectLayersActivity.dbxService.readFileInOrder(new DbxPath((new StringBuilder(String.valueOf(activity.pathToField))).append(folderItems.get(i)).toString()), folderItems.size() - i, "NotifyGetShapeFileContents");
                } else
                if (folderItems.get(i).toLowerCase(Locale.getDefault()).endsWith(".bpw")) {
                    activity.filesRequested = activity.filesRequested + 1;
                    SelectLayersActivity.dbxService.readFileInOrder(new DbxPath((new StringBuilder(String.valueOf(activity.pathToField))).append(folderItems.get(i)).toString()), folderItems.size() - i, "NotifyGetOverlayWorldFileContents");
                } else
                if (folderItems.get(i).toLowerCase(Locale.getDefault()).endsWith(".jgw")) {
                    activity.filesRequested = activity.filesRequested + 1;
                    SelectLayersActivity.dbxService.readFileInOrder(new DbxPath((new StringBuilder(String.valueOf(activity.pathToField))).append(folderItems.get(i)).toString()), folderItems.size() - i, "NotifyGetOverlayWorldFileContents");
                } else
                if (folderItems.get(i).toLowerCase(Locale.getDefault()).endsWith(".pgw")) {
                    activity.filesRequested = activity.filesRequested + 1;
                    SelectLayersActivity.dbxService.readFileInOrder(new DbxPath((new StringBuilder(String.valueOf(activity.pathToField))).append(folderItems.get(i)).toString()), folderItems.size() - i, "NotifyGetOverlayWorldFileContents");
                }
            }
        }
        // Zero means no checked item had a known extension. Completion is then broadcast directly,
        // so render listeners still run.
        if (activity.filesRequested == 0) {
            activity.progressDialog.dismiss();
            Intent completeIntent = new Intent("NotifyRenderComplete");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(completeIntent);
        }
    }
}
