/*
 * Drives the polygon, line, point and measure recording screens on the sample field under
 * Robolectric. Setup copies the sample files into the linked Dropbox file system, stores licence
 * limits of three for each shape kind and starts the Dropbox service on a ServiceHost. Each test
 * opens one screen, feeds GGA fixes through the shadow location manager (optionally after VTG and
 * GSA lines), presses buttons and confirms dialogs, running the host after every step so the
 * services and the screen catch up. Results are read from label and button texts and from the
 * uploaded .shp and .dbf files, which shapes parses.
 */
package com.bralero.fieldtracer.maps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.location.LocationManager;
import android.widget.TextView;

import com.bralero.fieldtracer.PreferenceKeys;
import com.bralero.fieldtracer.R;
import com.bralero.fieldtracer.ServiceHost;
import com.bralero.fieldtracer.samples.SampleFileCopier;
import com.bralero.services.dbx.DbxService;
import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxAuthActivity;
import com.dropbox.sync.android.DbxFileSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Pattern;

/** The recording screens on the sample field, with a stored Demo licence and fixes fed to the NMEA service. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /**
     * Field folder used both as the screens' PathToField and as the path of the uploaded files
     * read back.
     */
    private static final String FIELD = "/Sample Client/Sample Farm/Sample Field Soil Sampling/";
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceHost host;
    /**
     * Controller of the one screen a test opens; close destroys it, so every test must call open.
     */
    private ActivityController<? extends Activity> screen;
    private Activity activity;

    @Before
    public void sampleDataAndLicence() throws Exception {
        Robolectric.buildActivity(DbxAuthActivity.class).setup();
        SampleFileCopier.copySampleFiles(DbxFileSystem.forAccount(DbxAccountManager.getInstance(app, "", "").getLinkedAccount()), app);
        // Limits of three polygons, points and lines are stored before any screen opens.
        app.getSharedPreferences(PreferenceKeys.PREFERENCES_FILE, Context.MODE_PRIVATE).edit()
                .putInt(PreferenceKeys.LICENSE_POLYGON_LIMIT_KEY, 3).putInt(PreferenceKeys.LICENSE_POINT_LIMIT_KEY, 3)
                .putInt(PreferenceKeys.LICENSE_LINE_LIMIT_KEY, 3).commit();
        host = new ServiceHost();
        // The screens before the map (main screen, chooser) have started the Dropbox service.
        host.get(DbxService.class).onStartCommand(new Intent(), 0, 1);
    }

    /** Closes the screen, so its receivers leave the app-wide broadcast manager. */
    @After
    public void close() {
        screen.destroy();
    }

    private void open(Class<? extends Activity> screen, String name) throws Exception {
        this.screen = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("PathToField", FIELD)
                .putExtra("name", name).putStringArrayListExtra("names", new ArrayList<String>())).setup();
        activity = this.screen.get();
        // After a first run, the host keeps running in steps of 50, at most 100 times, while the
        // screen's progress dialog is showing, so a test starts only once loading is over; a null
        // dialog ends the wait at once.
        host.run(300);
        ProgressDialog loading = ((MapActivity) activity).progressDialog;
        for (int i = 0; i < 100 && loading != null && loading.isShowing(); i++) {
            host.run(50);
        }
    }

    /** A GGA fix at 48°lat' N 11°lon' E (minutes), after the VTG and GSA lines given. */
    private void fix(String lat, String lon, double altitude, String... before) throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String line : before) {
            shadowOf(lm).simulateNmeaMessage(line, 0);
        }
        // Latitude becomes 48 degrees plus the given minutes and longitude 11 degrees plus its
        // minutes, with quality 2 and HDOP 1.2 fixed and no checksum; for example, 00.060 minutes
        // of latitude is 48.001 degrees.
        shadowOf(lm).simulateNmeaMessage("$GPGGA,120000.00,48" + lat + ",N,011" + lon + ",E,2,07,1.2," + altitude + ",M,46.9,M,,", 0);
        host.run(50);
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        host.run(50);
    }

    private void yes() throws Exception {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(50);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private byte[] uploaded(String name) throws Exception {
        // An upload is read back from the local file under the app files directory's Dropbox
        // folder at the field's path.
        return Files.readAllBytes(new File(app.getFilesDir(), "Dropbox" + FIELD + name).toPath());
    }

    /** The records of a .shp as {type, x0, y0, x1, y1, ...} in degrees. */
    private static ArrayList<double[]> shapes(byte[] shp) {
        // In the shapefile layout, a 100-byte header comes before the records; each record has an
        // 8-byte big-endian header whose second int is the content length in 16-bit words, and the
        // content itself is little-endian.
        ByteBuffer b = ByteBuffer.wrap(shp).order(ByteOrder.LITTLE_ENDIAN);
        ArrayList<double[]> shapes = new ArrayList<double[]>();
        // The step reads that length big-endian and then switches back; a five-point polygon has
        // 128 content bytes (length 64), so the next record starts 136 bytes later.
        for (int at = 100; at < shp.length; at += 8 + 2 * b.order(ByteOrder.BIG_ENDIAN).getInt(at + 4)) {
            b.order(ByteOrder.LITTLE_ENDIAN);
            // Type 1 is a point whose x and y follow the type at offset 12. Other types are read
            // as single-part shapes, with the point count at 48 after the box and part count, and
            // the coordinates at 56 after one part index. Output puts x (longitude) before y
            // (latitude).
            int type = b.getInt(at + 8), n = type == 1 ? 1 : b.getInt(at + 48), first = type == 1 ? at + 12 : at + 56;
            double[] shape = new double[1 + 2 * n];
            shape[0] = type;
            for (int i = 0; i < 2 * n; i++) {
                shape[1 + i] = b.getDouble(first + 8 * i);
            }
            shapes.add(shape);
        }
        return shapes;
    }

    @Test
    public void polygonRecordsShowsAcresUploadsAndBackSavesTheNext() throws Exception {
        // Start pressed before any fix only shows a toast; recording begins after a fix has
        // arrived.
        open(PolygonActivity.class, "Boundary");
        assertEquals("Boundary: Boundary", text(R.id.TextViewName));
        click(R.id.ButtonStart);
        assertEquals("No location data available.", ShadowToast.getTextOfLatestToast());

        fix("00.000", "00.000", 500);
        click(R.id.ButtonStart);
        assertEquals("Pause\nBoundary 1", text(R.id.ButtonStart));
        // Corners in minutes past 48° N and 11° E: 0.060 minutes of latitude is 0.001 degrees and
        // 0.090 minutes of longitude is 0.0015 degrees.
        String[][] corners = {{"00.000", "00.000"}, {"00.060", "00.000"}, {"00.060", "00.090"}, {"00.000", "00.090"}};
        for (String[] c : corners) {
            fix(c[0], c[1], 500);
        }
        assertEquals("Area: 3.08 acres", text(R.id.TextViewArea));
        click(R.id.ButtonStop);
        yes();
        assertEquals("Boundary 1\ndone (4 points)", text(R.id.ButtonStop));
        assertEquals("Start\nBoundary 2", text(R.id.ButtonStart));
        // The ring is stored as type 5 with five points, the four corners closed by repeating the
        // first; indexes 5 and 6 hold the third corner's x and y, 11.0015 and 48.001.
        double[] ring = shapes(uploaded("Boundary.shp")).get(0);
        assertEquals(5, ring[0], 0);
        assertEquals(1 + 2 * 5, ring.length);
        assertEquals(11.0015, ring[5], 1e-6);
        assertEquals(48.001, ring[6], 1e-6);
        assertTrue(uploaded("Boundary.shx").length > 100 && uploaded("Boundary.dbf").length > 32);

        // The second polygon gets a single fix; back with confirmation finishes the screen and
        // still appends the polygon, giving two records.
        click(R.id.ButtonStart);
        assertEquals("Pause\nBoundary 2", text(R.id.ButtonStart));
        fix("00.120", "00.000", 500);
        activity.onBackPressed();
        yes();
        assertTrue(activity.isFinishing());
        assertEquals(2, shapes(uploaded("Boundary.shp")).size());
    }

    @Test
    public void lineRecordsItsLengthInFeetAndUploads() throws Exception {
        open(LineActivity.class, "Fence");
        assertEquals("Line: Fence", text(R.id.TextViewName));
        // A fix arrives before Start so recording can begin; the three fixes after it are 0.001
        // degrees of latitude apart, 364.80 ft per step, which adds up to 729.60 ft.
        fix("00.000", "00.000", 500);
        click(R.id.ButtonStart);
        fix("00.000", "00.000", 500);
        fix("00.060", "00.000", 500);
        fix("00.120", "00.000", 500);
        assertEquals("Distance: 729.60 ft", text(R.id.TextViewLength));
        click(R.id.ButtonStop);
        yes();
        assertEquals("Start\nFence 2", text(R.id.ButtonStart));
        // The line is type 3 with three points, the last at latitude 48.002.
        double[] line = shapes(uploaded("Fence.shp")).get(0);
        assertEquals(3, line[0], 0);
        assertEquals(1 + 2 * 3, line.length);
        assertEquals(48.002, line[6], 1e-6);

        // Back during a newly started line still asks for confirmation and then finishes the
        // screen.
        click(R.id.ButtonStart);
        activity.onBackPressed();
        yes();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pointsByMarkUndoUploadAndContinuousKeepEachFixsValues() throws Exception {
        open(PointActivity.class, "Trees");
        click(R.id.ButtonMark);
        assertEquals("No location data available.", ShadowToast.getTextOfLatestToast());

        // true track 123.4, 9.5 km/h; PDOP 2.5, HDOP 1.2, VDOP 1.9
        fix("00.000", "00.000", 500, "$GPVTG,123.4,T,120.0,M,5.1,N,9.5,K", "$GPGSA,A,3,01,02,03,04,05,06,07,,,,,,2.5,1.2,1.9");
        // The second mark, at 48.0005 with altitude 501, is undone, so the label still offers
        // Trees 2 and that point never reaches the upload.
        click(R.id.ButtonMark);
        fix("00.030", "00.000", 501);
        click(R.id.ButtonMark);
        click(R.id.ButtonUndo);
        assertEquals("Mark\nTrees 2", text(R.id.ButtonMark));
        fix("00.060", "00.000", 502);
        click(R.id.ButtonMark);
        click(R.id.ButtonUpload);
        // Record 1 is the mark at 48.001; for a point record, index 2 is its y.
        assertEquals(48.001, shapes(uploaded("Trees.shp")).get(1)[2], 1e-9);

        // Continuous recording adds a point for each fix, at 48.002 and 48.003, so after Stop
        // there are four points and the next mark is Trees 5.
        click(R.id.ButtonStart);
        fix("00.120", "00.000", 503);
        fix("00.180", "00.000", 504);
        click(R.id.ButtonStop);
        yes();
        assertEquals("Mark\nTrees 5", text(R.id.ButtonMark));
        assertEquals(4, shapes(uploaded("Trees.shp")).size());
        // The .dbf is searched as text with regexes rather than parsed. Each row must show
        // latitude 48.00i, longitude 11, any sample id, its own altitude, and the speed, heading,
        // status and DOP values of the VTG and GSA lines. Those lines were sent only with the
        // first fix.
        String dbf = new String(uploaded("Trees.dbf"), StandardCharsets.US_ASCII);
        assertFalse(dbf, dbf.contains("501.00"));
        String[] altitudes = {"500", "502", "503", "504"};
        for (int i = 0; i < 4; i++) {
            // latitude, longitude, Sample_ID, altitude, speed, heading, GPS status, HDOP, VDOP, PDOP
            String row = " 48.00" + i + "0000011.00000000 +\\d+ " + altitudes[i] + ".00   9.50 123.402 1.2 1.9 2.5";
            assertTrue(dbf, Pattern.compile(row).matcher(dbf).find());
        }
        // and each point's fix row holds the same values
        String fixes = DatabaseUtils.stringForQuery(((PointActivity) activity).databaseHelper.getDatabase(), "SELECT group_concat("
                + "altitude || ' ' || speed || ' ' || heading || ' ' || gpsStatus || ' ' || hdop || ' ' || vdop || ' ' || pdop, ', ') FROM gpsPoints", null);
        assertEquals("500.0 9.5 123.4 2 1.2 1.9 2.5, 502.0 9.5 123.4 2 1.2 1.9 2.5, 503.0 9.5 123.4 2 1.2 1.9 2.5, "
                + "504.0 9.5 123.4 2 1.2 1.9 2.5", fixes);
    }

    /** The first records of a re-uploaded layer are the ones it had, to the micro-degree. */
    private void assertKept(ArrayList<double[]> before, String file) throws Exception {
        // Exactly one record is added, and each earlier record, type and coordinates alike,
        // matches within 1e-9.
        ArrayList<double[]> after = shapes(uploaded(file));
        assertEquals(before.size() + 1, after.size());
        for (int i = 0; i < before.size(); i++) {
            assertArrayEquals(before.get(i), after.get(i), 1e-9);
        }
    }

    @Test
    public void openingAnExistingNameImportsItFirstAndAnUploadKeepsItsPoints() throws Exception {
        // The sample layer is read before opening; the mark label then numbers the next point
        // after the existing ones, which shows they were imported.
        ArrayList<double[]> before = shapes(uploaded("Sample Points.shp"));
        open(PointActivity.class, "Sample Points");
        assertEquals("Mark\nSample Points " + (before.size() + 1), text(R.id.ButtonMark));
        fix("00.000", "00.000", 500);
        click(R.id.ButtonMark);
        click(R.id.ButtonUpload);
        assertKept(before, "Sample Points.shp");
    }

    @Test
    public void anExistingPolygonLayerUploadedAgainKeepsItsRings() throws Exception {
        // The three fixes after Start form the new ring; Grid's existing rings must stay first and
        // unchanged.
        ArrayList<double[]> before = shapes(uploaded("Grid.shp"));
        open(PolygonActivity.class, "Grid");
        fix("00.000", "00.000", 500);
        click(R.id.ButtonStart);
        fix("00.000", "00.000", 500);
        fix("00.060", "00.000", 500);
        fix("00.060", "00.090", 500);
        click(R.id.ButtonStop);
        yes();
        assertKept(before, "Grid.shp");
    }

    @Test
    public void measureShowsFeetFromTheMarkAndMovesIt() throws Exception {
        // Measure is opened with no layer name.
        open(MeasureActivity.class, null);
        fix("00.000", "00.000", 500);
        click(R.id.ButtonMark);
        assertEquals("Currently 0.00 ft from mark", text(R.id.ButtonMark));
        click(R.id.ButtonMoveMark);
        yes(); // before the next fix: nothing on the map yet
        assertEquals("Currently 0.00 ft from mark", text(R.id.ButtonMark));
        fix("00.000", "00.000", 500);
        // 0.060 minutes of latitude, 0.001 degrees, reads as 364.80 ft from the mark at 48.000.
        fix("00.060", "00.000", 500);
        assertEquals("Currently 364.80 ft from mark", text(R.id.ButtonMark));
        // Moving the mark to the current fix at 48.001 resets the distance, and going back to
        // 48.000 gives the same 364.80 ft.
        click(R.id.ButtonMoveMark);
        yes();
        assertEquals("Currently 0.00 ft from mark", text(R.id.ButtonMark));
        fix("00.060", "00.000", 500);
        fix("00.000", "00.000", 500);
        assertEquals("Currently 364.80 ft from mark", text(R.id.ButtonMark));
    }
}
