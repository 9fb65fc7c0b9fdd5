/*
 * Tests that a Group with a list of two Visits survives being written to an Android Parcel and
 * read back. The Parcel is rewound to position 0 before reading, because writing leaves the
 * position at the end. Scalar fields are compared one by one. The visits lists are compared with
 * List.equals, which compares elements in order using Visit.equals. The parcel is recycled only
 * after the read.
 */
package com.bralero.models.tracker;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    /**
     * Fills only the fields the comparison covers: id, count and coordinates.
     */
    private static Visit visit(int id, int count, double lat, double lon) {
        Visit v = new Visit();
        v.id = id;
        v.count = count;
        v.latitude = lat;
        v.longitude = lon;
        return v;
    }

    @Test
    public void groupWithVisitsComesBackFromAParcel() {
        Group g = new Group();
        g.groupId = 7;
        g.name = "North";
        g.sortOrder = 2;
        g.note = "wet corner";
        g.visits = new ArrayList(Arrays.asList(visit(1, 3, 41.5, -93.25), visit(2, 1, 41.75, -93.5)));

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(g, 0);
        parcel.setDataPosition(0);
        // Group's class loader is passed so the Parcelable can be found when reading.
        Group back = parcel.readParcelable(Group.class.getClassLoader());
        parcel.recycle();

        assertEquals(7, back.groupId);
        assertEquals("North", back.name);
        assertEquals(2, back.sortOrder);
        assertEquals("wet corner", back.note);
        assertEquals(g.visits, back.visits);
    }
}
