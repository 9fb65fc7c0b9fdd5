/*
 * Runnable that parses shapefile bytes from an intent's FileContents extra and draws them on the
 * map of the receiver's activity. Polygon and polyline records become one map shape per part, and
 * point records become markers. Parsing runs here, while each shape is handed to the UI thread as
 * a draw task, and every point also widens the activity's boundsBuilder. The type byte at offset
 * 32 picks the branch, and a type matching none of the three draws nothing. In every case the file
 * counts toward filesLoaded, and the last file dismisses the dialog and posts
 * ShapeContentsCompleteTask.
 */
package com.bralero.fieldtracer.maps;

import android.content.Intent;

import com.bralero.fieldtracer.PreferenceKeys;
import com.bralero.models.LineShape;
import com.bralero.models.PointShape;
import com.bralero.models.PolygonShape;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

final class ShapeContentsTask implements Runnable {

    final ShapeContentsReceiver receiver;
    private final Intent intent;

    ShapeContentsTask(ShapeContentsReceiver shapeContentsReceiver, Intent intent) {

        this.receiver = shapeContentsReceiver;
        this.intent = intent;
    }

    @Override
    public void run() {

        byte[] contents = intent.getByteArrayExtra("FileContents");

        // A null array, or one shorter than the 100-byte header, skips parsing but still reaches
        // the counting step at the end.
        if (contents != null && contents.length >= 100) {

        // File length is stored big-endian in 16-bit words at offset 24 of the shapefile header
        byte[] bytesHeadLength = new byte[4];
        bytesHeadLength[0] = contents[24];
        bytesHeadLength[1] = contents[25];
        bytesHeadLength[2] = contents[26];
        bytesHeadLength[3] = contents[27];
        ByteBuffer buf = ByteBuffer.wrap(bytesHeadLength);
        // The header gives the length in 16-bit words, so it is doubled to bytes in long
        // arithmetic, e.g. 100 words give 200 bytes; a negative value stays negative instead of
        // wrapping.
        long declaredLength = buf.getInt() * 2L;
        // The length is clamped to the range 100 to contents.length so reads stay inside the
        // array, e.g. a declared 5000 bytes with 3000 received gives 3000.
        int fileLength = (int) Math.max(100, Math.min(declaredLength, contents.length));

        // Records follow the 100-byte header; record headers are big-endian, contents little-endian
        byte[] recordBytes = new byte[fileLength - 100];
        // The same array gets two views, one for each byte order, so record headers and record
        // contents can both be read without copying.
        ByteBuffer bufRecordBytes = ByteBuffer.wrap(recordBytes);
        bufRecordBytes.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer bufHeadRecordBytes = ByteBuffer.wrap(recordBytes);
        bufHeadRecordBytes.order(ByteOrder.BIG_ENDIAN);
        // Copies file offsets 100 to fileLength - 1, so index 0 of recordBytes is file offset 100.
        for (int i = 100; i < fileLength; i++) {
            recordBytes[i - 100] = contents[i];
        }

        // Only the low byte of the shape type is compared; the type is a little-endian int, so
        // that byte comes first.
        if (contents[32] == PolygonShape.polygonTypeCode) {

            int position = 0;
            // The colour is read once per file and used as the stroke colour of every polygon
            // drawn from it.
            int color = receiver.activity.preferences.getInt(PreferenceKeys.POLYGON_COLOR_KEY,
                                                             PreferenceKeys.POLYGON_COLOR_DEFAULT);
            while (position < fileLength - 100) {
                // A record needs at least 52 bytes: an 8-byte header, a 4-byte type, a 32-byte box
                // and two 4-byte counts. A shorter tail ends the loop.
                if (position + 52 > recordBytes.length) {
                    break;
                }
                // The content length comes from the big-endian record header, in words doubled to
                // bytes. It leaves out the 8-byte header, so the record ends at
                // startOfContentIndex + recordLength.
                int recordLength = bufHeadRecordBytes.getInt(position + 4) * 2;
                int startOfContentIndex = position + 8;
                int partsIndex = startOfContentIndex + 36;
                int partsNumber = bufRecordBytes.getInt(partsIndex);
                // Rejects a negative or oversized part count before allocating, since each part
                // start takes 4 bytes after the 8 bytes of counts, e.g. 100 bytes from partsIndex
                // allow at most 23 parts.
                if (partsNumber < 0 || partsNumber > (recordBytes.length - partsIndex - 8) / 4) {
                    break;
                }
                int[] partIndices = new int[partsNumber];
                int startOfPointsIndex = partsIndex + 8;
                for (int i = 0; i < partsNumber; i++) {
                    // Part starts are point indices; multiplying by 16 bytes per point turns them
                    // into byte offsets from the first point, e.g. index 5 gives offset 80.
                    partIndices[i] = bufRecordBytes.getInt(startOfPointsIndex) * 16;
                    startOfPointsIndex += 4;
                }

                // After the loop startOfPointsIndex is the first point, and position walks forward
                // from here through every part of the record.
                position = startOfPointsIndex;
                for (int i = 0; i < partsNumber; i++) {
                    List<LatLng> points = new ArrayList<LatLng>();
                    PolygonOptions polygonOptions = new PolygonOptions();
                    polygonOptions.strokeColor(color);

                    // A part ends where the next part starts, and the last part ends at the record
                    // end, e.g. with part starts 0 and 4 the first part stops at
                    // startOfPointsIndex + 64.
                    int stop = i < partsNumber - 1
                            ? startOfPointsIndex + partIndices[i + 1]
                            : startOfContentIndex + recordLength;
                    // Clamping to the buffer stops a record length that is too large from sending
                    // reads past the end.
                    stop = Math.min(stop, recordBytes.length);

                    // Each point is two little-endian doubles, x then y, so the longitude is at
                    // position and the latitude is 8 bytes later.
                    while (position + 16 <= stop) {
                        double latitude = bufRecordBytes.getDouble(position + 8);
                        double longitude = bufRecordBytes.getDouble(position);
                        LatLng point = new LatLng(latitude, longitude);
                        points.add(point);
                        position += 16;
                    }

                    // Points widen the activity's boundsBuilder here, on this task's thread,
                    // before the shape is posted for drawing.
                    for (LatLng point : points) {
                        receiver.activity.boundsBuilder.include(point);
                    }

                    polygonOptions.addAll(points);
                    // The options object is fully built before posting, so the draw task on the UI
                    // thread only reads it.
                    receiver.activity.runOnUiThread(new PolygonDrawTask(this, polygonOptions, intent));
                }
            }
        } else if (contents[32] == LineShape.lineTypeCode) {

            // Uses the same record layout and walk as the polygon branch, but reads the line
            // colour preference and draws one polyline per part.
            int position = 0;
            int color = receiver.activity.preferences.getInt(PreferenceKeys.LINE_COLOR_KEY,
                                                             PreferenceKeys.LINE_COLOR_DEFAULT);
            while (position < fileLength - 100) {
                if (position + 52 > recordBytes.length) {
                    break;
                }
                int recordLength = bufHeadRecordBytes.getInt(position + 4) * 2;
                int startOfContentIndex = position + 8;
                int partsIndex = startOfContentIndex + 36;
                int partsNumber = bufRecordBytes.getInt(partsIndex);
                if (partsNumber < 0 || partsNumber > (recordBytes.length - partsIndex - 8) / 4) {
                    break;
                }
                int[] partIndices = new int[partsNumber];
                int startOfPointsIndex = partsIndex + 8;
                for (int i = 0; i < partsNumber; i++) {
                    partIndices[i] = bufRecordBytes.getInt(startOfPointsIndex) * 16;
                    startOfPointsIndex += 4;
                }

                // When the last part's points fill the record, position finishes at the next
                // record's header, so the outer loop carries straight on from there.
                position = startOfPointsIndex;
                for (int i = 0; i < partsNumber; i++) {
                    List<LatLng> points = new ArrayList<LatLng>();
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.color(color);

                    int stop = i < partsNumber - 1
                            ? startOfPointsIndex + partIndices[i + 1]
                            : startOfContentIndex + recordLength;
                    stop = Math.min(stop, recordBytes.length);

                    while (position + 16 <= stop) {
                        double latitude = bufRecordBytes.getDouble(position + 8);
                        double longitude = bufRecordBytes.getDouble(position);
                        LatLng point = new LatLng(latitude, longitude);
                        points.add(point);
                        position += 16;
                    }

                    for (LatLng point : points) {
                        receiver.activity.boundsBuilder.include(point);
                    }
                    polylineOptions.addAll(points);
                    // Each part becomes its own polyline, so a two-part record is drawn as two
                    // unconnected lines.
                    receiver.activity.runOnUiThread(new PolylineDrawTask(this, polylineOptions, intent));
                }
            }
        } else if (contents[32] == PointShape.pointTypeCode) {

            // Point records have a fixed size: an 8-byte header, a 4-byte type and two doubles, 28
            // bytes in all, so each pass moves forward exactly 28.
            int position = 0;
            while (position < fileLength - 100) {
                if (position + 28 > recordBytes.length) {
                    break;
                }
                // skip the record header and shape type
                position += 12;
                MarkerOptions markerOptions = new MarkerOptions();
                // Again x comes before y: the double at position is the longitude and the one 8
                // bytes later is the latitude.
                LatLng point = new LatLng(bufRecordBytes.getDouble(position + 8), bufRecordBytes
                        .getDouble(position));
                markerOptions.position(point);
                position += 16;
                receiver.activity.boundsBuilder.include(markerOptions.getPosition());
                receiver.activity.runOnUiThread(new MarkerDrawTask(this, markerOptions));
            }
        }

        }

        // Every file counts once, parsed or not, so filesLoaded can reach filesRequested; the last one
        // ends the load.
        receiver.activity.filesLoaded++;
        if (receiver.activity.filesLoaded == receiver.activity.filesRequested) {
            receiver.activity.progressDialog.dismiss();
            // Because the test is equality, the dismiss and the completion task run only on the
            // call that brings filesLoaded level with filesRequested.
            receiver.activity.runOnUiThread(new ShapeContentsCompleteTask(this));
        }
    }
}
