/*
 * Checks ShapefileSync's uploads of recorded shapes into their field's Dropbox folder, reading the
 * written .shp, .shx and .dbf back byte by byte. One test records a three-fix polygon and checks
 * the header, bounding box and closed ring; the other blocks the field's folder with a plain file
 * and checks that each upload fails with a toast and leaves its shape waiting. Shapes and fixes
 * are saved into a FieldDatabase first, since the uploads read them from there.
 */
package com.bralero.fieldtracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.bralero.models.Client;
import com.bralero.models.Farm;
import com.bralero.models.Field;
import com.bralero.models.GpsPoint;
import com.bralero.models.LineShape;
import com.bralero.models.PointShape;
import com.bralero.models.PolygonShape;
import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxFileSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShapefileSyncTest {

    private static ByteBuffer read(File folder, String name) throws Exception {
        // Little-endian by default, as shapefile types, counts and coordinates are; callers switch
        // to big-endian for the file code, lengths and offsets.
        return ByteBuffer.wrap(Files.readAllBytes(new File(folder, name).toPath())).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static DbxFileSystem linkedDropbox(Context context) throws Exception {
        // as the approval screen leaves a linked account
        context.getSharedPreferences("DropboxAccount", Context.MODE_PRIVATE).edit().putBoolean("linked", true).commit();
        return DbxFileSystem.forAccount(DbxAccountManager.getInstance(context, "", "").getLinkedAccount());
    }

    @Test
    public void recordedPolygonIsUploadedAsAShapefileThatReadsBackAsThePolygon() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DbxFileSystem dropbox = linkedDropbox(context);
        FieldDatabase db = new FieldDatabase(context);
        PolygonShape polygon = new PolygonShape("Boundary", 1, new Field("North 40", new Farm("Home", new Client("Smith"))));
        polygon.save(db);
        int[][] fixes = {{45000000, -93000000}, {45000100, -93000000}, {45000100, -92999800}};
        for (int[] fix : fixes) {
            new GpsPoint(fix[0], fix[1], polygon.getId()).saveBasic(db);
        }

        ShapefileSync.uploadPolygonShapefile(db, context, dropbox, polygon);

        File folder = new File(context.getFilesDir(), "Dropbox/Smith/Home/North 40");
        ByteBuffer shp = read(folder, "Boundary.shp");
        // File code 9994 at byte 0; the file length at byte 24 counts 16-bit words, so it is half
        // the byte count.
        assertEquals(9994, shp.order(ByteOrder.BIG_ENDIAN).getInt(0));
        assertEquals(shp.capacity() / 2, shp.getInt(24));
        // The first record header starts at byte 100; its content length at byte 104 is also in
        // words.
        int length = shp.getInt(104) * 2;
        shp.order(ByteOrder.LITTLE_ENDIAN);
        // Shape type 5 is Polygon; the bounding box runs Xmin, Ymin, Xmax, Ymax from byte 36, with
        // longitude as x, so Xmin is -93.0 and Ymax at byte 60 is 45.0001.
        assertEquals(5, shp.getInt(32));
        assertEquals(-93.0, shp.getDouble(36), 0);
        assertEquals(45.0001, shp.getDouble(60), 0);
        // Record content: shape type at 108, its box at 112, the part count at 144, the point
        // count at 148, the part start at 152 and points from 156.
        assertEquals(5, shp.getInt(108));
        assertEquals(1, shp.getInt(144));
        assertEquals(4, shp.getInt(148));
        // 48 fixed bytes (4 type, 32 box, 4 parts, 4 points, 4 part start) plus 16 a point; four
        // points because the ring repeats the first fix to close, hence i % 3.
        assertEquals(48 + 4 * 16, length);
        for (int i = 0; i < 4; i++) {
            int[] fix = fixes[i % 3];
            assertEquals(fix[1] / 1e6, shp.getDouble(156 + 16 * i), 0);
            assertEquals(fix[0] / 1e6, shp.getDouble(164 + 16 * i), 0);
        }
        ByteBuffer shx = read(folder, "Boundary.shx").order(ByteOrder.BIG_ENDIAN);
        // 54 words is 108 bytes: the 100-byte header and one 8-byte index entry, whose offset of
        // 50 words points to byte 100.
        assertEquals(54, shx.getInt(24));
        assertEquals(50, shx.getInt(100));
        assertEquals(length / 2, shx.getInt(104));
        // The .dbf's record count, little-endian at byte 4: one record.
        assertEquals(1, read(folder, "Boundary.dbf").getInt(4));
        // uploaded, so no longer listed as waiting
        assertEquals(0, polygon.getField().listPolygons(db).size());

        // a second one stopped before any fix: the file still spans the first one alone
        PolygonShape empty = new PolygonShape("Boundary", 2, polygon.getField());
        empty.save(db);
        ShapefileSync.uploadPolygonShapefile(db, context, dropbox, empty);
        // Byte 52 is the header's Xmax, still the third fix's longitude of -92.9998.
        assertEquals(-92.9998, read(folder, "Boundary.shp").getDouble(52), 0);
    }

    @Test
    public void uploadsWhoseFilesCannotBeMadeFailAndLeaveTheirShapesWaiting() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DbxFileSystem dropbox = linkedDropbox(context);
        FieldDatabase db = new FieldDatabase(context);
        Field field = new Field("South 80", new Farm("Home", new Client("Smith")));
        // a plain file where the field's folder would be
        File folder = new File(context.getFilesDir(), "Dropbox/Smith/Home/South 80");
        folder.getParentFile().mkdirs();
        // The plain file takes the folder's name, so the folder cannot be created.
        folder.createNewFile();
        PolygonShape polygon = new PolygonShape("Boundary", 1, field);
        polygon.save(db);
        LineShape line = new LineShape("Tile", 1, field);
        line.save(db);
        PointShape point = new PointShape("Samples", 1, field);
        point.save(db);
        // Three fixes for the polygon, two for the line and one for the point, so every shape has
        // points to write.
        for (int id : new int[]{polygon.getId(), polygon.getId(), polygon.getId(), line.getId(), line.getId(), point.getId()}) {
            new GpsPoint(45000000, -93000000, id).saveBasic(db);
        }

        ShapefileSync.uploadPolygonShapefile(db, context, dropbox, polygon);
        assertEquals("Upload failed for: Boundary", ShadowToast.getTextOfLatestToast());
        ShapefileSync.uploadPolylineShapefile(db, context, dropbox, line);
        assertEquals("Upload failed for: Tile", ShadowToast.getTextOfLatestToast());
        // Only the point upload returns a result, false when it fails.
        assertFalse(ShapefileSync.uploadPointShapefile(db, context, dropbox, point));
        assertEquals("Upload failed for: Samples", ShadowToast.getTextOfLatestToast());
        // none is marked uploaded, so each is sent again later
        assertEquals(1, field.listPolygons(db).size());
        assertEquals(1, field.listLines(db).size());
        assertEquals(1, field.listPoints(db).size());
    }
}
