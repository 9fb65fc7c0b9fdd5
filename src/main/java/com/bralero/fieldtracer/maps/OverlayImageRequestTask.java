/*
 * Second step of overlay loading, run on a thread started by WorldFileReceiver. It maps the world
 * file path to its image path by extension and asks the shared Dbx service for that image. The
 * action name NotifyGetOverlayFileContents, the ZIndex and the world file bytes go along with the
 * request. The lowercase test for the extension uses the default locale.
 */
package com.bralero.fieldtracer.maps;

import android.content.Intent;

import com.dropbox.sync.android.DbxPath;

import java.util.Locale;

/**
 * Given a world file path, requests the matching image and passes the world file's bytes along so
 * both arrive together.
 */
final class OverlayImageRequestTask implements Runnable {
    final WorldFileReceiver receiver;
    private final Intent intent;

    OverlayImageRequestTask(WorldFileReceiver worldFileReceiver, Intent intent) {
        this.receiver = worldFileReceiver;
        this.intent = intent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // FilePath must be present. Only .bpw, .jgw and .pgw are handled, and any other extension
        // makes no request.
        String worldFilePath = this.intent.getStringExtra("FilePath");
        // Request the image that belongs to the world file
        if (worldFilePath.toLowerCase(Locale.getDefault()).endsWith(".bpw")) {
            // For example, Field/a.bpw requests Field/a.bmp. ZIndex defaults to 1 when absent.
            MapActivity.dbxService.requestOverlayFileContents(new DbxPath(worldFilePath.replace(".bpw", ".bmp").replace(".BPW", ".BMP")), this.intent.getIntExtra("ZIndex", 1), "NotifyGetOverlayFileContents", this.intent.getByteArrayExtra("FileContents"));
        } else if (worldFilePath.toLowerCase(Locale.getDefault()).endsWith(".jgw")) {
            // For example, Field/a.jgw requests Field/a.jpg, and Field/A.JGW requests Field/A.JPG.
            MapActivity.dbxService.requestOverlayFileContents(new DbxPath(worldFilePath.replace(".jgw", ".jpg").replace(".JGW", ".JPG")), this.intent.getIntExtra("ZIndex", 1), "NotifyGetOverlayFileContents", this.intent.getByteArrayExtra("FileContents"));
        } else if (worldFilePath.toLowerCase(Locale.getDefault()).endsWith(".pgw")) {
            // For example, Field/a.pgw requests Field/a.png.
            MapActivity.dbxService.requestOverlayFileContents(new DbxPath(worldFilePath.replace(".pgw", ".png").replace(".PGW", ".PNG")), this.intent.getIntExtra("ZIndex", 1), "NotifyGetOverlayFileContents", this.intent.getByteArrayExtra("FileContents"));
        }
    }
}
