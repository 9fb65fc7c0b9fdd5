/*
 * Drives the two map screens, AllLayersActivity and SelectLayersActivity, under Robolectric
 * against sample field files in a linked Dropbox file system. Each test first writes any extra
 * files and preferences. Then open builds the screen by class name with the chooser's extras,
 * makes it visible and runs the service host so the Dropbox service answers and the layers load.
 * Only after that are the map's polygons, polylines, markers, overlays and camera read. Every
 * opened controller is kept in screens, and closeScreens finishes and destroys each one after the
 * test, so no broadcast receiver outlives it.
 */
package com.bralero.fieldtracer.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.bralero.fieldtracer.FieldDatabase;
import com.bralero.fieldtracer.R;
import com.bralero.fieldtracer.ServiceHost;
import com.bralero.fieldtracer.samples.SampleFileCopier;
import com.bralero.services.dbx.DbxService;
import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxAuthActivity;
import com.dropbox.sync.android.DbxFile;
import com.dropbox.sync.android.DbxFileSystem;
import com.dropbox.sync.android.DbxPath;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

    /**
     * Folder of the sample field relative to the Dropbox root, passed to both screens as the
     * PathToField extra.
     */
    static final String FIELD = "/Sample Client/Sample Farm/Sample Field Soil Sampling/";
    /**
     * NMEA GGA sentence at 4807.000 N, which is 48 degrees 7 minutes or 48.116667 degrees, with
     * fix quality 1 and HDOP 0.9; the GPS test expects the camera and the accuracy text to come
     * from these fields.
     */
    static final String GGA = "$GPGGA,123519.00,4807.000,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*62";
    /**
     * The same sentence one minute of latitude further north, 4808.000 N or 48.133333 degrees,
     * with its own time and checksum, so the second fix lands somewhere else.
     */
    static final String GGA_2KM_NORTH = "$GPGGA,123522.00,4808.000,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*65";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Opened by a literal file name, so the settings written here only reach the screens if they
     * read preferences under this same name.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    private DbxFileSystem fileSystem;
    private ServiceHost host;
    /**
     * Every controller made by open, in opening order; the rotation test removes the one it
     * destroys itself so closeScreens does not destroy it a second time.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

    /** Sample data in a linked Dropbox, with a line layer (Grid's parts as a polyline) and an image beside it. */
    @Before
    public void sampleData() throws Exception {
        Robolectric.buildActivity(DbxAuthActivity.class).setup();
        // The auth activity is set up first, then the file system is taken from the account
        // manager's linked account; the sample copier and every put below write through this one
        // file system.
        fileSystem = DbxFileSystem.forAccount(DbxAccountManager.getInstance(context, "", "").getLinkedAccount());
        SampleFileCopier.copySampleFiles(fileSystem, context);
        byte[] line = asset("grid.shp");
        // In a shapefile header, byte 32 is the low byte of the little-endian shape type, so
        // writing 3 (polyline) makes Rows.shp hold Grid's records read as lines; this is why the
        // tests count nine polylines beside nine polygons.
        line[32] = 3;
        put(FIELD + "Rows.shp", line);
        // A .bpw world file and a .bmp of the same base name form the single image layer that the
        // all-layers test expects as one ground overlay.
        put(FIELD + "Hills.bpw", asset("hills.bpw"));
        put(FIELD + "Hills.bmp", asset("hills.bmp"));
        host = new ServiceHost();
        // The screens before the map (main screen, chooser) have started the Dropbox service.
        host.get(DbxService.class).onStartCommand(new Intent(), 0, 1);
    }

    /** Closes the screens, so their receivers leave the app-wide broadcast manager. */
    @After
    public void closeScreens() {
        // Each screen is finished and then destroyed, so a receiver registered in one test cannot
        // react to broadcasts sent in the next.
        for (ActivityController<? extends Activity> screen : screens) {
            screen.get().finish();
            screen.destroy();
        }
    }

    @Test
    public void straightToMapDrawsEveryLayerInSettingColoursAndZoomsToFit() throws Exception {
        // Colours are stored before the screen opens, because they are read when the layers are
        // drawn; the checks below see them on every polygon stroke and on the line colour.
        prefs.edit().putInt("PolygonColor", Color.GREEN).putInt("LineColor", Color.YELLOW).commit();
        // An image the decoder cannot read (null, as on a phone) is left out; the load still ends and zooms to fit.
        put(FIELD + "Broken.bpw", asset("hills.bpw"));
        put(FIELD + "Broken.bmp", new byte[] {1, 2, 3});
        // With invalid image data disallowed, Robolectric's BitmapFactory returns null for the
        // three-byte Broken.bmp instead of a placeholder bitmap; the expectation of a single
        // ground overlay depends on this.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Activity screen = open("AllLayersActivity", new Intent().putExtra("PathToField", FIELD));
        GoogleMap map = map(screen);

        // Nine polygons from Grid, nine polylines from the relabelled Rows copy, five markers and
        // one image show that every layer in the folder is drawn.
        assertEquals(9, map.getPolygons().size());
        for (Polygon polygon : map.getPolygons()) {
            assertEquals(Color.GREEN, polygon.getStrokeColor());
        }
        assertEquals(9, map.getPolylines().size());
        assertEquals(Color.YELLOW, map.getPolylines().get(0).getColor());
        assertEquals(5, map.getMarkers().size());
        assertEquals(1, map.getGroundOverlays().size());
        GroundOverlay image = map.getGroundOverlays().get(0);
        // The overlay's position and width of about 320 come from the Hills world file; these
        // preferences also leave the map type hybrid.
        assertEquals(46.01, image.getPosition().latitude, 0.01);
        assertEquals(-96.11, image.getPosition().longitude, 0.01);
        assertEquals(320, image.getWidth(), 1);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());

        // After loading, the camera is fitted around the drawn layers, and its target latitude is
        // also saved as the LastLat string preference.
        CameraPosition camera = map.getCameraPosition();
        assertEquals(46.015, camera.target.latitude, 0.002);
        assertEquals(-96.108, camera.target.longitude, 0.002);
        assertTrue(camera.zoom > 14);
        assertEquals(camera.target.latitude, Double.parseDouble(prefs.getString("LastLat", "")), 1e-9);

        // Jumping to (0, 0) at zoom 3 and pressing zoom to fit must restore exactly the fitted
        // target and zoom, so the button repeats the fit done after loading.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 3));
        click(screen, R.string.map_zoom_fit);
        assertEquals(camera.target.latitude, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(camera.zoom, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void selectedLayersMapDrawsOnlyCheckedLayersInListOrderAndGoesBackToTheList() throws Exception {
        // Four names with their checked flags, in the form the chooser sends them; only Grid.shp
        // and Rows.shp, at positions 0 and 2, are checked.
        ArrayList<String> names = new ArrayList<String>(Arrays.asList("Grid.shp", "Sample Points.shp", "Rows.shp", "Hills.bpw"));
        boolean[] checked = {true, false, true, false};
        Activity screen = open("SelectLayersActivity", new Intent().putExtra("PathToField", FIELD)
                .putStringArrayListExtra("names", names).putExtra("itemCheckList", checked));
        GoogleMap map = map(screen);

        // Only the checked layers appear, and with four names the layer at position 0 lies at z 4
        // and the one at position 2 at z 2, so earlier names in the list draw above later ones.
        assertEquals(9, map.getPolygons().size());
        assertEquals(4f, map.getPolygons().get(0).getZIndex(), 0);
        assertEquals(9, map.getPolylines().size());
        assertEquals(2f, map.getPolylines().get(0).getZIndex(), 0);
        assertTrue(map.getMarkers().isEmpty());
        assertTrue(map.getGroundOverlays().isEmpty());

        // The select-layers button starts the list screen again with the same names and flags and
        // finishes the map, so the user's choices survive the trip back.
        click(screen, R.string.map_select_layers);
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(names, back.getStringArrayListExtra("names"));
        assertTrue(Arrays.equals(checked, back.getBooleanArrayExtra("itemCheckList")));
        assertTrue(screen.isFinishing());
    }

    /** Grid and navigation, on both screens: their own code. */
    @Test
    public void gridIsSavedAndDrawnAndNavigationOpensOnTheVisibleCentre() throws Exception {
        // The same selection extras go to both screens; each pass gets its own copy with
        // PathToField added.
        Intent selected = new Intent().putStringArrayListExtra("names", new ArrayList<String>(Arrays.asList("Grid.shp")))
                .putExtra("itemCheckList", new boolean[] {true});
        // The database keeps its rows across both passes, so the number of saved Grid polygons is
        // counted before each press and only the increase is compared.
        FieldDatabase database = new FieldDatabase(context);
        for (String name : new String[] {"AllLayersActivity", "SelectLayersActivity"}) {
            Activity screen = open(name, new Intent(selected).putExtra("PathToField", FIELD));
            GoogleMap map = map(screen);
            int before = map.getPolygons().size();
            long saved = DatabaseUtils.queryNumEntries(database.getDatabase(), "shapes", "name = 'Grid' AND type = ?",
                    new String[] {"polygon"});

            click(screen, R.string.map_create_grid);
            // The grid cells are appended after the polygons already drawn, the first at z 2, and
            // each cell is also stored as one polygon row named Grid in the shapes table.
            int cells = map.getPolygons().size() - before;
            assertTrue(cells > 4);
            assertEquals(2f, map.getPolygons().get(before).getZIndex(), 0);
            assertEquals(saved + cells, DatabaseUtils.queryNumEntries(database.getDatabase(), "shapes",
                    "name = 'Grid' AND type = ?", new String[] {"polygon"}));

            // The camera is read before the dialog opens because the navigation intent must carry
            // exactly this visible centre.
            CameraPosition camera = map.getCameraPosition();
            click(screen, R.string.map_navigate);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Navigate to center of visible map?", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The looper is idled after the confirmation so that any work the positive button
            // posted has run before the started intent is read.
            ShadowLooper.idleMainLooper();
            Intent navigation = shadowOf(screen).getNextStartedActivity();
            // The result is an ACTION_VIEW intent on a google.navigation URI holding the centre as
            // latitude,longitude, and the map screen finishes after starting it.
            assertEquals(Intent.ACTION_VIEW, navigation.getAction());
            assertEquals("google.navigation:q=" + camera.target.latitude + "," + camera.target.longitude,
                    navigation.getDataString());
            assertTrue(screen.isFinishing());
        }
    }

    /** A map destroyed without finish (a rotation) leaves no receiver behind: a later render moves nothing. */
    @Test
    public void mapDestroyedWithoutFinishNoLongerReceives() throws Exception {
        // A single checked Grid layer keeps the load small; each pass opens a screen and then
        // moves its camera to (0, 0), away from where a fit would place it.
        Intent selected = new Intent().putStringArrayListExtra("names", new ArrayList<String>(Arrays.asList("Grid.shp")))
                .putExtra("itemCheckList", new boolean[] {true});
        for (String name : new String[] {"AllLayersActivity", "SelectLayersActivity"}) {
            GoogleMap map = map(open(name, new Intent(selected).putExtra("PathToField", FIELD)));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 3));
            // The controller is taken out of screens and driven through pause, stop and destroy
            // without finish, the lifecycle of a rotation, so closeScreens never touches it again.
            screens.remove(screens.size() - 1).pause().stop().destroy();
            // NotifyRenderComplete goes through the app-wide local broadcast manager; if the
            // destroyed screen were still registered, handling it would move the camera off
            // latitude 0.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("NotifyRenderComplete"));
            ShadowLooper.idleMainLooper();
            assertEquals(0, map.getCameraPosition().target.latitude, 0);
        }
    }

    /** Nothing loaded: no grid but a message; zoom to fit goes to the last position at the set zoom level. */
    @Test
    public void emptyFieldGivesMessageForGridAndZoomFitsToLastPosition() throws Exception {
        // An empty folder under the sample farm leaves the screen nothing to load.
        fileSystem.createFolder(new DbxPath("/Sample Client/Sample Farm/Empty/"));
        // With AutoCenterMap off and ZoomLevel 12, the camera checked below, read without pressing
        // zoom to fit, is where the screen placed it after the empty load.
        prefs.edit().putBoolean("AutoCenterMap", false).putInt("ZoomLevel", 12).commit();
        Activity screen = open("AllLayersActivity", new Intent().putExtra("PathToField", "/Sample Client/Sample Farm/Empty/"));
        GoogleMap map = map(screen);

        // With no shapes on the map, the grid button only shows a toast and adds no polygon.
        click(screen, R.string.map_create_grid);
        assertEquals("No objects on map to overlay grid on.", ShadowToast.getTextOfLatestToast());
        assertTrue(map.getPolygons().isEmpty());
        CameraPosition camera = map.getCameraPosition();
        assertEquals(46.0151, camera.target.latitude, 1e-9);
        assertEquals(-96.1077, camera.target.longitude, 1e-9);
        assertEquals(12f, camera.zoom, 0);
    }

    @Test
    public void gpsFixMovesMarkerAndCameraWithMapSettingsHonoured() throws Exception {
        // OSM as map type and weather radar on become two tile overlays over a map of type none,
        // OpenStreetMap first and radar second; ZoomLevel 17 is the zoom used when the camera
        // follows a fix.
        prefs.edit().putString("MapType", "OSM").putBoolean("WeatherRadar", true).putInt("ZoomLevel", 17).commit();
        // The corn seed field is used here, and its marker count is noted so the GPS marker can be
        // found as the next index.
        Activity screen = open("AllLayersActivity", new Intent().putExtra("PathToField", "/Sample Client/Sample Farm/Sample Field Corn Seed/"));
        GoogleMap map = map(screen);
        assertEquals(GoogleMap.MAP_TYPE_NONE, map.getMapType());
        assertEquals(2, map.getTileOverlays().size());
        assertTrue(map.getTileOverlays().get(0).getTileProvider() instanceof OpenStreetMapTileSource);
        assertTrue(map.getTileOverlays().get(1).getTileProvider() instanceof NoaaRadarTileSource);
        int markers = map.getMarkers().size();

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The shadow location manager hands the NMEA line to the registered listeners, and
        // host.run gives the services time to pass the fix on to the screen.
        shadowOf(locationManager).simulateNmeaMessage(GGA, 0);
        host.run(100);
        // 4807.000 N converts to 48 + 7/60 = 48.116667 degrees; the camera centres there at zoom
        // 17 and exactly one marker is added.
        assertEquals(48.116667, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(17f, map.getCameraPosition().zoom, 0);
        assertEquals(markers + 1, map.getMarkers().size());
        assertEquals("GPS fix: GPS\nHDOP: 0.9", ((TextView) screen.findViewById(R.id.TextViewAccuracy)).getText().toString());

        // The second fix moves that same marker, and the camera with it, to 48 + 8/60 = 48.133333
        // degrees without adding another marker.
        shadowOf(locationManager).simulateNmeaMessage(GGA_2KM_NORTH, 0);
        host.run(100);
        assertEquals(48.133333, map.getMarkers().get(markers).getPosition().latitude, 1e-6);
        assertEquals(48.133333, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(markers + 1, map.getMarkers().size());
    }

    /** Starts a map screen as the chooser does and lets the services answer and the files load. */
    private Activity open(String screen, Intent intent) throws Exception {
        // The class is looked up by simple name in this package and set as the intent's component,
        // so one helper opens both map screens.
        Class<? extends Activity> cls = Class.forName("com.bralero.fieldtracer.maps." + screen).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent.setClassName(context, cls.getName()));
        screens.add(controller);
        // visible() attaches the window whose decor view click searches; host.run(1500) then gives
        // the services and file loads time to finish before the map is read.
        controller.setup().visible();
        host.run(1500);
        return controller.get();
    }

    private static GoogleMap map(Activity screen) {
        return ((MapView) screen.findViewById(R.id.map)).getMap();
    }

    /**
     * Finds a view by its shown text in the decor view rather than by id and clicks the first
     * match; if nothing matches, get(0) throws IndexOutOfBoundsException.
     */
    private static void click(Activity screen, int text) {
        ArrayList<View> found = new ArrayList<View>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private byte[] asset(String name) throws Exception {
        InputStream in = context.getAssets().open(name);
        // The buffer is sized from available() and filled by a single read call.
        byte[] bytes = new byte[in.available()];
        in.read(bytes);
        in.close();
        return bytes;
    }

    private void put(String path, byte[] bytes) throws Exception {
        // Creates the path through the Dropbox file system, writes every byte, and closes the
        // stream before the file.
        DbxFile file = fileSystem.create(new DbxPath(path));
        OutputStream out = file.getWriteStream();
        out.write(bytes);
        out.close();
        file.close();
    }
}
