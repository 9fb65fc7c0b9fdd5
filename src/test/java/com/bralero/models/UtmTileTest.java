/*
 * Tests UTM-to-latitude/longitude conversion in UtmTile for northern zones. Each tile is built
 * with a UTM origin and per-axis cell sizes, and every other constructor argument is an empty
 * string or zero. The corner, any cell, or a cell's centre is converted for a given zone number
 * and compared to known coordinates within 1e-6 degrees.
 */
package com.bralero.models;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtmTileTest {
    /**
     * Tolerance in degrees for each coordinate.
     */
    private static final double E = 1e-6;

    /** A world file's UTM origin and cells become latitude/longitude (WGS84 UTM, northern zones). */
    @Test
    public void convertsUtmToLatLng() {
        // 45N 93W lies on zone 15's central meridian; 45.5N 92.2W is east of it.
        UtmTile tile = new UtmTile("", 10, -10, 500000, 4982950.400, 0, 0, "", 0, "");
        assertLatLng(45.0, -93.0, tile.getCorner(15));
        // Ten steps of 6250.1408 east and 5585.7336 north from the origin land on 45.5N 92.2W.
        UtmTile east = new UtmTile("", 6250.1408, 5585.7336, 500000, 4982950.400, 0, 0, "", 0, "");
        assertLatLng(45.5, -92.2, east.getCell(10, 10, 15));
        // Cell (0, 0) is the origin itself.
        assertLatLng(45.0, -93.0, east.getCell(0, 0, 15));
        // The centre is halfway between the corner and that cell.
        LatLng centre = east.getCellCenter(10, 10, 15);
        // (45.0 + 45.5) / 2 = 45.25 and (-93.0 + -92.2) / 2 = -92.6.
        assertEquals(45.25, centre.latitude, E);
        assertEquals(-92.6, centre.longitude, E);
        // Zone 14 (40N 97.5W), off its central meridian of 99W.
        assertLatLng(40.0, -97.5, new UtmTile("", 1, 1, 628042.122, 4428834.709, 0, 0, "", 0, "").getCorner(14));
    }

    private static void assertLatLng(double latitude, double longitude, LatLng actual) {
        assertEquals(latitude, actual.latitude, E);
        assertEquals(longitude, actual.longitude, E);
    }
}
