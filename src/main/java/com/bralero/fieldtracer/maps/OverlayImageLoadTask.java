/*
 * Runs on a worker thread, one per image broadcast. It reads the world file line by line into a
 * UtmTile, then decodes the image at the smallest power-of-two reduction that fits within 1800
 * pixels and clears its white pixels. It adds the tile's cell and corner to MapActivity's shared
 * bounds builder and posts the overlay to the UI thread through AddOverlayTask. The shared
 * filesLoaded counter decides when RenderCompleteNotifier runs.
 */
package com.bralero.fieldtracer.maps;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.bralero.models.UtmTile;
import com.google.android.gms.maps.model.GroundOverlayOptions;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Builds one ground overlay from a world file (FirstFileContents) and its image (FileContents),
 * then counts it toward completion.
 */
final class OverlayImageLoadTask implements Runnable {
    final OverlayImageReceiver receiver;
    private final Intent intent;

    OverlayImageLoadTask(OverlayImageReceiver overlayImageReceiver, Intent intent) {
        this.receiver = overlayImageReceiver;
        this.intent = intent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Bitmap bitmap = null;
        // Defaults that stay in place when the world file has fewer than ten lines or the optional
        // lines fail to parse.
        String line8Text = "";
        int line9Number = 0;
        byte[] worldFileContents = this.intent.getByteArrayExtra("FirstFileContents");
        byte[] imageContents = this.intent.getByteArrayExtra("FileContents");
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(worldFileContents)));
        boolean fits = false;
        int lineIndex = 0;
        double line6Value = 0.0d;
        double line7Value = 0.0d;
        double easting = 0.0d;
        double northing = 0.0d;
        double pixelWidth = 0.0d;
        double pixelHeight = 0.0d;
        // Each line of the world file holds one value, identified by its position
        try {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                if (lineIndex == 0) {
                    pixelWidth = Double.parseDouble(readLine);
                } else if (lineIndex == 3) {
                    pixelHeight = Double.parseDouble(readLine);
                } else if (lineIndex == 4) {
                    easting = Double.parseDouble(readLine);
                } else if (lineIndex == 5) {
                    northing = Double.parseDouble(readLine);
                } else {
                    try {
                        if (lineIndex == 6) {
                            line6Value = Double.parseDouble(readLine);
                        } else if (lineIndex == 7) {
                            line7Value = Double.parseDouble(readLine);
                        } else if (lineIndex == 8) {
                            line8Text = readLine;
                        } else if (lineIndex == 9) {
                            line9Number = Integer.parseInt(readLine);
                        }
                    } catch (Exception e) {
                    }
                }
                lineIndex++;
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        // Built even if reading stopped early, from whatever values were parsed by then.
        UtmTile utmTile = new UtmTile("", pixelWidth, pixelHeight, easting, northing, line6Value, line7Value, line8Text, line9Number, "");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bitmap must be mutable for the setPixel calls below.
        options.inMutable = true;
        options.inSampleSize = 2;
        int sampleExponent = 0;
        // Downsample until the image is at most 1800 pixels on each side
        while (!fits) {
            // inSampleSize runs 1, 2, 4, 8 and so on; e.g. a 5000 by 3000 image decodes at 5000,
            // then 2500, then 1250 by 750, which fits with inSampleSize 4.
            options.inSampleSize = (int) Math.pow(2.0d, sampleExponent);
            try {
                bitmap = BitmapFactory.decodeByteArray(imageContents, 0, imageContents.length, options);
                // null: not an image the decoder reads, at any size; no overlay, but it still counts.
                if (bitmap == null || bitmap.getWidth() <= 1800 && bitmap.getHeight() <= 1800) {
                    fits = true;
                } else {
                    sampleExponent++;
                }
            } catch (OutOfMemoryError e3) {
                // An out-of-memory decode retries at the next power of two instead of failing.
                sampleExponent++;
            }
        }
        // Skipping this block also leaves the bounds builder untouched for this tile.
        if (bitmap != null) {
        // Make pure white pixels transparent
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only exact opaque white matches, so near-white pixels stay visible.
                if (bitmap.getPixel(x, y) == Color.WHITE) {
                    bitmap.setPixel(x, y, Color.TRANSPARENT);
                }
            }
        }
        com.google.android.gms.maps.model.BitmapDescriptor bitmapDescriptor = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap);
        // Multiplying by inSampleSize restores the source size, for example 1250×4 = 5000, because
        // the world file's pixel size refers to the full image.
        this.receiver.activity.boundsBuilder.include(utmTile.getCell(bitmap.getWidth() * options.inSampleSize, bitmap.getHeight() * options.inSampleSize, this.receiver.activity.utmZone));
        // Both points use the activity's utmZone, so every tile is placed in the same zone.
        this.receiver.activity.boundsBuilder.include(utmTile.getCorner(this.receiver.activity.utmZone));
        // Width and height are in meters, e.g. pixel size 0.5 with 1250 decoded pixels at
        // inSampleSize 4 gives 0.5×4×1250 = 2500.
        GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions();
        // abs is needed because world files commonly store a negative Y pixel size.
        groundOverlayOptions.position(utmTile.getCellCenter(bitmap.getWidth() * options.inSampleSize, bitmap.getHeight() * options.inSampleSize, this.receiver.activity.utmZone), (float) Math.abs(pixelWidth * options.inSampleSize * bitmap.getWidth()), (float) Math.abs(pixelHeight * options.inSampleSize * bitmap.getHeight()));
        groundOverlayOptions.image(bitmapDescriptor);
        // The tile's grid convergence becomes the overlay's rotation.
        groundOverlayOptions.bearing((float) utmTile.gridConvergence());
        // ZIndex from the broadcast sets the drawing order, and is 1 when absent.
        groundOverlayOptions.zIndex(this.intent.getIntExtra("ZIndex", 1));
        // Map changes must run on the UI thread.
        this.receiver.activity.runOnUiThread(new AddOverlayTask(this, groundOverlayOptions));
        }
        // For example, with filesRequested 3, the third task to finish closes the dialog,
        // whichever image it handled.
        this.receiver.activity.filesLoaded++;
        // filesRequested is set in FilesReceiver. When the last tile is counted, the dialog closes and
        // completion is broadcast.
        if (this.receiver.activity.filesLoaded == this.receiver.activity.filesRequested) {
            this.receiver.activity.progressDialog.dismiss();
            this.receiver.activity.runOnUiThread(new RenderCompleteNotifier(this));
        }
    }
}
