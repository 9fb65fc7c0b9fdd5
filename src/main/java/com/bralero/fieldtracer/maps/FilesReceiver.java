/*
 * Handles the file list in the Files extra of a broadcast. It shows a spinner dialog, then asks
 * the Dbx service for the contents of each shape file (.shp) and each world file (.bpw, .jgw,
 * .pgw) under pathToField. Each request names the action that will carry its answer:
 * NotifyGetShapeFileContents for shapes and NotifyGetOverlayWorldFileContents for world files. If
 * nothing is counted, the dialog is closed and NotifyRenderComplete is sent at once, because no
 * load is waiting to finish.
 */
package com.bralero.fieldtracer.maps;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dropbox.sync.android.DbxPath;

import java.util.Locale;

/**
 * Starts one file request per shape or world file and counts each in filesRequested, which
 * OverlayImageLoadTask compares against filesLoaded.
 */
final class FilesReceiver extends BroadcastReceiver {
    final MapActivity activity;

    FilesReceiver(MapActivity mapActivity) {
        this.activity = mapActivity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // A new dialog is created for each broadcast.
        this.activity.progressDialog = new ProgressDialog(this.activity);
        this.activity.progressDialog.setMessage("Processing files...");
        this.activity.progressDialog.setTitle("Loading data");
        this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.activity.progressDialog.show();
        for (String str : intent.getStringArrayListExtra("Files")) {
            // Extensions are compared in lower case, so FIELD.SHP matches too. Names with any
            // other extension are skipped and not counted.
            if (str.toLowerCase(Locale.getDefault()).endsWith(".shp")) {
                this.activity.filesRequested++;
                // The file name is appended to pathToField with no separator added.
                MapActivity.dbxService.requestFileContents(new DbxPath(this.activity.pathToField + str), "NotifyGetShapeFileContents");
            } else if (str.toLowerCase(Locale.getDefault()).endsWith(".bpw")) {
                this.activity.filesRequested++;
                MapActivity.dbxService.requestFileContents(new DbxPath(this.activity.pathToField + str), "NotifyGetOverlayWorldFileContents");
            } else if (str.toLowerCase(Locale.getDefault()).endsWith(".jgw")) {
                this.activity.filesRequested++;
                MapActivity.dbxService.requestFileContents(new DbxPath(this.activity.pathToField + str), "NotifyGetOverlayWorldFileContents");
            } else if (str.toLowerCase(Locale.getDefault()).endsWith(".pgw")) {
                this.activity.filesRequested++;
                MapActivity.dbxService.requestFileContents(new DbxPath(this.activity.pathToField + str), "NotifyGetOverlayWorldFileContents");
            }
        }
        // This method never resets filesRequested, so the value tested here includes any count
        // left from earlier broadcasts.
        if (this.activity.filesRequested == 0) {
            this.activity.progressDialog.dismiss();
            Intent completeIntent = new Intent("NotifyRenderComplete");
            LocalBroadcastManager.getInstance(this.activity).sendBroadcast(completeIntent);
        }
    }
}
