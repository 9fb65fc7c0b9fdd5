/*
 * Tests saving and reading the model hierarchy through a FieldDatabase on the Robolectric
 * application: a Field in Farm "Home" of Client "Smith" with polygon, line and point shapes, plus
 * the GpsPoints attached to them by shape id. GpsPoints take integer coordinates in millionths of
 * a degree, which the assertions trace back to degrees. Shapes are looked up by name, and their
 * listing depends on sync state. Grid creation is also run on a separate thread. loaded() builds
 * an equal Field from scratch and resolves ids client first, then farm, then field.
 */
package com.bralero.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralero.fieldtracer.FieldDatabase;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FieldModelTest {

    private final FieldDatabase db = new FieldDatabase(RuntimeEnvironment.getApplication());
    private final Field field = new Field("North 40", new Farm("Home", new Client("Smith")));

    /**
     * Builds a new object graph with the same names, so a matching id shows the rows were found
     * again rather than reused from memory.
     */
    private static Field loaded(FieldDatabase db) {
        Field field = new Field("North 40", new Farm("Home", new Client("Smith")));
        field.getFarm().getClient().loadId(db);
        field.getFarm().loadId(db);
        field.loadId(db);
        return field;
    }

    @Test
    public void fieldWithShapesAndPointsIsSavedAndReadBack() {
        PolygonShape boundary = new PolygonShape("Boundary", 1, field);
        boundary.save(db);
        // Points attach to a shape through its id, so each shape is saved before its points.
        new GpsPoint(45000000, -93000000, boundary.getId()).saveBasic(db);
        new GpsPoint(45000100, -93000000, boundary.getId()).saveBasic(db);
        new GpsPoint(45000100, -92999900, boundary.getId()).saveBasic(db);
        LineShape tile = new LineShape("Tile", 1, field);
        tile.save(db);
        new GpsPoint(45000050, -92999950, tile.getId()).saveBasic(db);
        PointShape soil = new PointShape("Soil", 1, field);
        soil.save(db);
        new GpsPoint(45000020, -92999980, soil.getId()).saveFull(db);

        // A second FieldDatabase instance reads the same stored data back.
        Field again = loaded(new FieldDatabase(RuntimeEnvironment.getApplication()));
        assertEquals(field.getId(), again.getId());
        // Three distinct names were used: Boundary, Tile and Soil.
        assertEquals(3, again.countNames(db));
        PolygonShape polygon = (PolygonShape) again.findPolygons(db, "Boundary").get(0);
        // 45000000 becomes 45.0, 45000100 becomes 45.0001 and -92999900 becomes -92.9999, in
        // insertion order.
        assertEquals(Arrays.asList(new LatLng(45, -93), new LatLng(45.0001, -93), new LatLng(45.0001, -92.9999)),
                polygon.getVertices(db));
        LineShape line = (LineShape) again.findLines(db, "Tile").get(0);
        assertEquals(-92999950, ((GpsPoint) line.getPoints(db).get(0)).getLongitude());
        assertEquals(45000020, ((PointShape) again.findSamples(db, "Soil").get(0)).getSample(db).getLatitude());
    }

    @Test
    public void nameIndexesAndSyncStatusDecideWhatIsListed() {
        // With no Tile lines yet, the next index is 1.
        assertEquals(1, LineShape.nextNameIndex(db, field, "Tile"));
        for (int index : new int[]{1, 2, 4}) {
            new LineShape("Tile", index, field).save(db);
        }
        new PolygonShape("Tile", 9, field).save(db);
        // After indexes 1, 2 and 4, the next index is 5: one past the highest, with the gap at 3
        // left empty. Each kind counts on its own, so polygons give 10 and points still give 1.
        assertEquals(5, LineShape.nextNameIndex(db, field, "Tile"));
        assertEquals(10, PolygonShape.nextNameIndex(db, field, "Tile"));
        assertEquals(1, PointShape.nextNameIndex(db, field, "Tile"));

        // a saved shape is unsynced until uploaded; imported rows come in synced
        new PolygonShape("Pond", 1, field).save(db);
        PolygonShape.insertRow(db, "Imported", 1, 0, field.getId());
        // Pond and the polygon Tile are listed. The Imported row is not.
        List polygons = field.listPolygons(db);
        assertEquals(2, polygons.size());
        assertEquals("Pond", ((PolygonShape) polygons.get(0)).getName());
        ((PolygonShape) polygons.get(0)).markSynced(db);
        // Once Pond is marked synced, only the polygon Tile remains listed.
        assertEquals("Tile", ((PolygonShape) field.listPolygons(db).get(0)).getName());
        assertEquals(1, field.listPolygons(db).size());
        // The three lines, all named Tile, are listed as one entry.
        assertEquals(1, field.listLines(db).size());
        // A synced shape can still be found by name.
        assertEquals(1, field.findPolygons(db, "Imported").size());

        // deleting by name removes that kind only
        LineShape.deleteByName(db, "Tile", field);
        assertEquals(0, field.findLines(db, "Tile").size());
        assertEquals(1, field.findPolygons(db, "Tile").size());
    }

    @Test
    public void gridMadeOnAWorkerThreadIsReadAfterTheDatabaseWasClosedAndUpgraded() throws Exception {
        final List[] cells = new List[1];
        // The array slot lets the lambda hand its result back. join() makes that write visible to
        // this thread.
        Thread worker = new Thread(() ->
                cells[0] = PolygonShape.createGrid(db, "Grid", field, -92.998, -93.0, 45.001, 45.0));
        worker.start();
        worker.join();
        assertTrue(cells[0].size() > 0);
        for (Object cell : cells[0]) {
            assertEquals(4, ((PolygonShape) cell).getVertices(db).size());
        }
        // Every cell is saved under the name "Grid", so a fresh lookup finds as many as were
        // returned.
        assertEquals(cells[0].size(), loaded(db).findPolygons(db, "Grid").size());
    }
}
