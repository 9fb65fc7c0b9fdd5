/*
 * Tests the screen offered for a chosen field. Polygon, Point and Line open SelectLayers only when
 * a licence verification is stored and the field's shape files stay under the licence's limit;
 * Measure, Straight to map and Select layers open their screens regardless. fieldWith links the
 * account, lays out files in the field's folder and builds a ServiceHost; chooser starts the
 * screen for that field; grant writes the licence records through LicensingService's static store
 * methods. SelectLayersTest reuses FIELD and these helpers.
 */
package com.bralero.fieldtracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.bralero.common.AppUtils;
import com.bralero.fieldtracer.maps.AllLayersActivity;
import com.dropbox.sync.android.DbxAuthActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The action chooser: the licence gate and its shape-file limit before Polygon/Point/Line, and the other buttons. */
@RunWith(RobolectricTestRunner.class)
public class MapLoadActionChooserTest {

    /**
     * A client/farm/field path; its folder sits under the files directory's Dropbox folder, where
     * the tests read the account's files.
     */
    static final String FIELD = "/Acme/North/Field 1";
    private ServiceHost host;

    /** Links Dropbox, puts the files into the field's folder and starts the services. */
    static ServiceHost fieldWith(String... files) throws Exception {
        // Linking comes before the ServiceHost is built, so its services see a linked account when
        // they are created.
        Robolectric.buildActivity(DbxAuthActivity.class).setup();
        File field = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Dropbox" + FIELD);
        field.mkdirs();
        for (String file : files) {
            // Empty files: only the names and extensions matter to these tests.
            new File(field, file).createNewFile();
        }
        return new ServiceHost();
    }

    /** Clicks the button showing the text, as the user would. */
    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches views whose text contains the given text, ignoring case, so
        // the first Button among them is clicked, even one whose label only contains the text.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Stores what a granted verification of this level stores. */
    private void grant(LicenseLevel level) {
        LicensingService service = host.get(LicensingService.class);
        // Stores a verification dated one year from now, in AppUtils' ISO date format.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        LicensingService.storeVerification(service, AppUtils.isoDateFormat.format(nextYear.getTime()));
        LicensingService.storeLicenseType(service, level);
        LicensingService.storeLicenseLimits(service, level);
    }

    private Intent clickAndTakeStarted(Activity chooser, String text) throws Exception {
        click(chooser, text);
        // The chooser's licence check waits on the licensing service, so the host runs 200 ms
        // before the started intent is read; it is null when nothing started.
        host.run(200);
        return shadowOf(chooser).getNextStartedActivity();
    }

    static MapLoadActionChooser chooser(ServiceHost host) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapLoadActionChooser.class).putExtra("PathToField", FIELD);
        MapLoadActionChooser chooser = Robolectric.buildActivity(MapLoadActionChooser.class, intent).setup().get();
        host.run(100);
        return chooser;
    }

    @Before
    public void setUp() throws Exception {
        // Two shape files, Boundary and Rows, the second with an upper-case extension, plus a
        // .dbf.
        host = fieldWith("Boundary.shp", "Boundary.dbf", "Rows.SHP");
    }

    @Test
    public void shapesOpenLayerSelectionOnlyWithAVerifiedLicenceAndUnderItsLimit() throws Exception {
        MapLoadActionChooser chooser = chooser(host);
        // With no stored licence the click starts nothing.
        assertNull("no licence", clickAndTakeStarted(chooser, "Polygon"));

        grant(LicenseLevel.DEMO); // 3 shape files a field: only existing names open
        // "rows" names the existing Rows.SHP only when case is ignored, so it reuses a file
        // instead of adding one to the field.
        chooser.polygonName.setText("rows");
        Intent polygon = clickAndTakeStarted(chooser, "Polygon");
        assertEquals(SelectLayers.class.getName(), polygon.getComponent().getClassName());
        assertEquals("Polygon", polygon.getStringExtra("mode"));
        assertEquals(FIELD, polygon.getStringExtra("PathToField"));
        assertEquals("rows", polygon.getStringExtra("name"));
        // One click started exactly one screen.
        assertNull("one answer opens one screen", shadowOf(chooser).getNextStartedActivity());
        assertNull("limit reached", clickAndTakeStarted(chooser, "Point"));

        // FULL lifts the limit that refused Point just above.
        grant(LicenseLevel.FULL);
        Intent point = clickAndTakeStarted(chooser, "Point");
        assertEquals("Point", point.getStringExtra("mode"));
        assertEquals("Point", point.getStringExtra("name"));
        Intent line = clickAndTakeStarted(chooser, "Line");
        assertEquals(SelectLayers.class.getName(), line.getComponent().getClassName());
        assertEquals("Line", line.getStringExtra("mode"));
    }

    @Test
    public void measureMapAndLayerButtonsOpenTheirScreensForTheField() throws Exception {
        MapLoadActionChooser chooser = chooser(host);
        Intent measure = clickAndTakeStarted(chooser, "Measure");
        assertEquals(SelectLayers.class.getName(), measure.getComponent().getClassName());
        assertEquals("Measure", measure.getStringExtra("mode"));
        assertEquals(FIELD, measure.getStringExtra("PathToField"));

        Intent map = clickAndTakeStarted(chooser, "Straight to map");
        assertEquals(AllLayersActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(FIELD, map.getStringExtra("PathToField"));

        Intent layers = clickAndTakeStarted(chooser, "Select layers");
        assertEquals(SelectLayers.class.getName(), layers.getComponent().getClassName());
        // Select layers sends no mode, which SelectLayersTest shows sends its list to
        // SelectLayersActivity.
        assertNull(layers.getStringExtra("mode"));
        assertEquals(FIELD, layers.getStringExtra("PathToField"));
    }
}
