/*
 * Tests the Settings screen tab by tab: each test opens one named tab, clicks its controls and
 * checks the results in SharedPreferences, on screen and in the NmeaService taken from a fresh
 * ServiceHost. click and confirm each idle the main looper after acting, so assertions see what
 * the handlers did, including toasts and dialogs. confirm presses the positive button of the
 * latest dialog, so it must come right after the click that opens one. The sync test checks files
 * in a "Dropbox" folder under the app's files directory. nmeaField reads private NmeaService
 * fields by reflection to confirm that settings reached the service.
 */
package com.bralero.fieldtracer.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralero.fieldtracer.NmeaViewer;
import com.bralero.fieldtracer.PreferenceKeys;
import com.bralero.fieldtracer.R;
import com.bralero.fieldtracer.ServiceHost;
import com.bralero.services.nmea.NmeaService;
import com.dropbox.sync.android.DbxAuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The Settings screen as menu > Settings starts it, its tabs and what they store. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preference file the screen writes to. The tests read it straight after each click.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(PreferenceKeys.PREFERENCES_FILE, Context.MODE_PRIVATE);
    private NmeaService nmea;
    private Activity activity;

    @Before
    public void bindServices() throws Exception {
        // Each test gets a new host. The service instance kept here is the one nmeaField inspects.
        nmea = new ServiceHost().get(NmeaService.class);
    }

    private void open(String tab) {
        // visible() runs after setup(), so the views are attached before the tests click them.
        activity = Robolectric.buildActivity(Settings.class, new Intent(app, Settings.class).putExtra("tab", tab))
                .setup().visible().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void syncLinksSavesLabelsMovesTheDatabaseAndRestoresSamples() throws Exception {
        // Link starts DbxAuthActivity for a result. Returning RESULT_OK to Settings finishes
        // linking, relabels the button and raises a sample-data prompt.
        open("sync");
        assertEquals("Link with Dropbox", text(R.id.ButtonDropboxAuth));
        click(R.id.ButtonDropboxAuth);
        Intent link = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DbxAuthActivity.class.getName(), link.getComponent().getClassName());
        Robolectric.buildActivity(DbxAuthActivity.class).create();
        shadowOf(activity).receiveResult(link, Activity.RESULT_OK, null);
        idle();
        assertEquals("Unlink from Dropbox", text(R.id.ButtonDropboxAuth));
        // Accepting the prompt copies the sample client, farm and field tree into the Dropbox
        // folder and stores the sample field as the default field.
        confirm(); // "Yes" to sample data
        File dropbox = new File(app.getFilesDir(), "Dropbox");
        File grid = new File(dropbox, "Sample Client/Sample Farm/Sample Field Soil Sampling/Grid.shp");
        assertTrue(grid.isFile());
        assertEquals("Sample Field Soil Sampling", prefs.getString(PreferenceKeys.DEFAULT_FIELD_KEY, null));

        // With the grid file deleted, Restore Sample Database must put it back.
        grid.delete();
        click(R.id.ButtonRestoreSampleDatabase);
        confirm();
        assertTrue(grid.isFile());

        ((EditText) activity.findViewById(R.id.EditTextClient)).setText("Grower");
        ((EditText) activity.findViewById(R.id.EditTextFarm)).setText("Section");
        ((EditText) activity.findViewById(R.id.EditTextField)).setText("Plot");
        // Saving stores the three typed labels under the client, farm and field label keys.
        click(R.id.ButtonSaveCFF);
        assertEquals("Grower", prefs.getString(PreferenceKeys.LABEL_CLIENT_KEY, null));
        assertEquals("Section", prefs.getString(PreferenceKeys.LABEL_FARM_KEY, null));
        assertEquals("Plot", prefs.getString(PreferenceKeys.LABEL_FIELD_KEY, null));

        File db = app.getDatabasePath("fieldtracer.db");
        db.getParentFile().mkdirs();
        // 3000 zero bytes followed by a final 7, so a truncated or zeroed copy would not match.
        byte[] uploaded = new byte[3000];
        uploaded[2999] = 7;
        Files.write(db.toPath(), uploaded);
        // Uploading must copy the local database byte for byte into the Dropbox folder.
        click(R.id.ButtonUploadDatabase);
        confirm();
        assertArrayEquals(uploaded, Files.readAllBytes(new File(dropbox, "fieldtracer.db").toPath()));
        // Overwriting the local file with one byte means only a real download can make it match
        // again.
        Files.write(db.toPath(), new byte[] {1});
        click(R.id.ButtonDownloadDatabase);
        confirm();
        assertArrayEquals(uploaded, Files.readAllBytes(db.toPath()));
        assertEquals("fieldtracer.db downloaded.", ShadowToast.getTextOfLatestToast());

        // a failed download keeps the local copy
        new File(dropbox, "fieldtracer.db").delete();
        click(R.id.ButtonDownloadDatabase);
        confirm();
        assertArrayEquals(uploaded, Files.readAllBytes(db.toPath()));
        assertEquals("Download failed.", ShadowToast.getTextOfLatestToast());

        // Unlinking takes no confirmation. The download after it is refused at once with a toast.
        click(R.id.ButtonDropboxAuth);
        assertEquals("Link with Dropbox", text(R.id.ButtonDropboxAuth));
        click(R.id.ButtonDownloadDatabase);
        assertEquals("Dropbox account not linked.  Please sync manually later.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Goes through Number so int and double fields can both be compared as doubles.
     */
    private double nmeaField(String name) throws Exception {
        java.lang.reflect.Field field = NmeaService.class.getDeclaredField(name);
        field.setAccessible(true);
        return ((Number) field.get(nmea)).doubleValue();
    }

    @Test
    public void gpsStepsStoresAndSetsTheNmeaService() throws Exception {
        prefs.edit().putInt(PreferenceKeys.GPS_MINIMUM_DISTANCE_KEY, 10).commit();
        open("gps");
        assertEquals("10 feet", text(R.id.TextViewGpsDistance));
        // 10 feet is expected to reach the service as 10 × 0.3048 = 3.048 metres.
        assertEquals(10 * 0.3048, nmeaField("minDistance"), 1e-9);

        click(R.id.ButtonIncreaseGpsDistance);
        assertEquals("11 feet", text(R.id.TextViewGpsDistance));
        assertEquals(11, prefs.getInt(PreferenceKeys.GPS_MINIMUM_DISTANCE_KEY, -1));
        // One step up gives 11 feet, which is stored and sent as 3.3528 metres.
        assertEquals(11 * 0.3048, nmeaField("minDistance"), 1e-9);

        click(R.id.ButtonIncreaseGpsTime);
        click(R.id.ButtonIncreaseGpsTime);
        click(R.id.ButtonDecreaseGpsTime);
        // Up, up, down ends at 1, so the time starts at 0 (0→1→2→1).
        assertEquals("1 second", text(R.id.TextViewGpsTime));
        assertEquals(1, prefs.getInt(PreferenceKeys.GPS_MINIMUM_TIME_KEY, -1));
        assertEquals(1, nmeaField("intervalSeconds"), 0);
        click(R.id.ButtonDecreaseGpsTime);
        click(R.id.ButtonDecreaseGpsTime);
        // Two more steps down stop at 0 (1→0→0), so the time does not go negative.
        assertEquals("0 seconds", text(R.id.TextViewGpsTime));

        click(R.id.ButtonDecreaseGpsOffset);
        click(R.id.ButtonDecreaseGpsOffset);
        // From 0, two steps down give -2, shown as feet left; three steps up then give +1, shown
        // in the singular as "1 foot right".
        assertEquals("2 feet left", text(R.id.TextViewGpsOffset));
        assertEquals(-2, prefs.getInt(PreferenceKeys.GPS_OFFSET_KEY, 0));
        click(R.id.ButtonIncreaseGpsOffset);
        click(R.id.ButtonIncreaseGpsOffset);
        click(R.id.ButtonIncreaseGpsOffset);
        assertEquals("1 foot right", text(R.id.TextViewGpsOffset));

        click(R.id.ButtonViewNmea);
        assertEquals(NmeaViewer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mapControlsStoreTheirSettings() {
        open("map");
        click(R.id.CheckBoxAutoCenterMap);
        // Auto-center defaults to true, so one click stores false. The radar box defaults to
        // false, so one click stores true.
        assertFalse(prefs.getBoolean(PreferenceKeys.AUTO_CENTER_MAP_KEY, true));
        click(R.id.CheckBoxWeatherRadarOverlay);
        assertTrue(prefs.getBoolean(PreferenceKeys.WEATHER_RADAR_KEY, false));
        click(R.id.RadioButtonMapTypeTerrain);
        assertEquals("Terrain", prefs.getString(PreferenceKeys.MAP_TYPE_KEY, null));

        click(R.id.ButtonIncreaseZoomLevel);
        // One step up stores 16, so the zoom started at 15.
        assertEquals(16, prefs.getInt(PreferenceKeys.ZOOM_LEVEL_KEY, -1));
        for (int i = 0; i < 8; i++) {
            click(R.id.ButtonIncreaseZoomLevel);
        }
        // Eight more steps would reach 24, but the label stops at 21.
        assertEquals("21", text(R.id.TextViewZoomLevel));

        ((Spinner) activity.findViewById(R.id.SpinnerPolygonColor)).setSelection(4);
        ((Spinner) activity.findViewById(R.id.SpinnerLineColor)).setSelection(0);
        idle();
        // Spinner position 4 stores Color.GREEN along with the index. Position 0 stores colour
        // value 0 and index 0.
        assertEquals(Color.GREEN, prefs.getInt(PreferenceKeys.POLYGON_COLOR_KEY, -1));
        assertEquals(4, prefs.getInt(PreferenceKeys.POLYGON_COLOR_INDEX_KEY, -1));
        assertEquals(0, prefs.getInt(PreferenceKeys.LINE_COLOR_KEY, -1));
        assertEquals(0, prefs.getInt(PreferenceKeys.LINE_COLOR_INDEX_KEY, -1));

        Button up = (Button) activity.findViewById(R.id.ButtonIncreaseUtmZone);
        // Manual zone buttons are disabled while the zone is automatic. Unchecking the box stores
        // false and enables them.
        assertFalse(up.isEnabled());
        click(R.id.CheckBoxAutoUtmZone);
        assertFalse(prefs.getBoolean(PreferenceKeys.AUTO_UTM_ZONE_KEY, true));
        assertTrue(up.isEnabled());
        click(R.id.ButtonIncreaseUtmZone);
        // One step up stores 15, so the zone started at 14.
        assertEquals(15, prefs.getInt(PreferenceKeys.UTM_ZONE_KEY, -1));
        for (int i = 0; i < 6; i++) {
            click(R.id.ButtonDecreaseUtmZone);
        }
        // Six steps down would reach 9, but the label stops at 10.
        assertEquals("10", text(R.id.TextViewUtmZone));
    }
}
