/*
 * Drives SelectLayers in two ways. Opened from the chooser, it lists the field's layer files and
 * lets rows be checked, toggled and moved before handing the list to the map screen. Reopened with
 * a list a map screen sends back, it shows that list unchanged and forwards it to the screen its
 * mode names. FIELD, fieldWith, chooser and click come from MapLoadActionChooserTest.
 */
package com.bralero.fieldtracer;

import static com.bralero.fieldtracer.MapLoadActionChooserTest.FIELD;
import static com.bralero.fieldtracer.MapLoadActionChooserTest.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralero.fieldtracer.maps.PolygonActivity;
import com.bralero.fieldtracer.maps.SelectLayersActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The layer list: the field's layer files, checks, toggle all, moves, and the map screen it hands them to. */
@RunWith(RobolectricTestRunner.class)
public class SelectLayersTest {

    /** The row's view as the list shows it. */
    private static View row(SelectLayers layers, int position, int id) {
        // Asks the adapter for a fresh row view with nothing to recycle; clicks on it go through
        // the adapter's own listeners, so they change its state.
        return layers.adapter.getView(position, null, layers.listView).findViewById(id);
    }

    @Test
    public void fieldLayersAreListedCheckedToggledMovedAndHandedToTheMap() throws Exception {
        // Five files go in, but only the two shape files and the .jgw are listed; the .dbf and
        // .jpg are left out.
        ServiceHost host = MapLoadActionChooserTest.fieldWith("Boundary.dbf", "Boundary.shp", "Rows.SHP", "photo.jgw", "photo.jpg");
        MapLoadActionChooser chooser = MapLoadActionChooserTest.chooser(host);
        click(chooser, "Select layers");
        // Only create() runs, so the click on the next line lands before the file list has
        // arrived.
        ActivityController<SelectLayers> opening = Robolectric.buildActivity(SelectLayers.class, shadowOf(chooser).getNextStartedActivity()).create();
        click(opening.get(), "Toggle all"); // before the file list has arrived: nothing happens
        // The rest of the lifecycle is run by hand after that early click.
        SelectLayers layers = opening.start().postCreate(null).resume().visible().get();
        // The file list arrives through the services, so the host runs before the list and the Go
        // button are read.
        host.run(200);
        assertTrue(layers.goButton.isClickable());
        assertEquals(Arrays.asList("Boundary.shp", "Rows.SHP", "photo.jgw"), layers.adapter.getNames());
        assertArrayEquals(new boolean[] {false, false, false}, layers.adapter.getCheckedItems());

        ((View) row(layers, 0, R.id.CheckBoxLayer).getParent()).performClick();
        click(layers, "Toggle all");
        assertArrayEquals(new boolean[] {false, true, true}, layers.adapter.getCheckedItems());
        // Up on the top row changes nothing; down on row 1 swaps Rows.SHP and photo.jgw; up on row
        // 1 then swaps photo.jgw and Boundary.shp. Each check moves with its name, giving [true,
        // false, true].
        row(layers, 0, R.id.ButtonMoveUp).performClick();
        row(layers, 1, R.id.ButtonMoveDown).performClick();
        row(layers, 1, R.id.ButtonMoveUp).performClick();
        ArrayList<String> moved = new ArrayList<String>(Arrays.asList("photo.jgw", "Boundary.shp", "Rows.SHP"));
        assertEquals(moved, layers.adapter.getNames());
        assertArrayEquals(new boolean[] {true, false, true}, layers.adapter.getCheckedItems());

        // With no mode, Go opens SelectLayersActivity with the names and checks in their current
        // order and finishes this screen.
        click(layers, "Go to map");
        Intent map = shadowOf(layers).getNextStartedActivity();
        assertEquals(SelectLayersActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(FIELD, map.getStringExtra("PathToField"));
        assertEquals(moved, map.getStringArrayListExtra("names"));
        assertArrayEquals(new boolean[] {true, false, true}, map.getBooleanArrayExtra("itemCheckList"));
        assertTrue(layers.isFinishing());
    }

    @Test
    public void listSentBackFromAMapIsShownAsItWasAndGoesToTheScreenItsModeNames() {
        ArrayList<String> names = new ArrayList<String>(Arrays.asList("b.shp", "a.shp"));
        // The extras a map screen sends back: a mode, a shape name, and the list with its checks.
        Intent back = new Intent(RuntimeEnvironment.getApplication(), SelectLayers.class).putExtra("mode", "Polygon")
                .putExtra("PathToField", FIELD).putExtra("name", "Boundary")
                .putStringArrayListExtra("names", names).putExtra("itemCheckList", new boolean[] {true, false});
        SelectLayers layers = Robolectric.buildActivity(SelectLayers.class, back).setup().get();
        // The list keeps the order it was sent in: b.shp first.
        assertEquals("b.shp", ((TextView) row(layers, 0, R.id.TextViewName)).getText().toString());

        click(layers, "Go to map");
        Intent map = shadowOf(layers).getNextStartedActivity();
        // The Polygon mode leads to PolygonActivity, and the shape name travels with the list.
        assertEquals(PolygonActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Boundary", map.getStringExtra("name"));
        assertEquals(FIELD, map.getStringExtra("PathToField"));
        assertEquals(names, map.getStringArrayListExtra("names"));
        assertArrayEquals(new boolean[] {true, false}, map.getBooleanArrayExtra("itemCheckList"));
    }
}
