/*
 * Field record in the fields table, linked to a farm, and the entry point for reading the shapes
 * recorded on it. save runs through the farm and the client, so their ids are settled before
 * farmId is written. The list methods return one shape per distinct name among unsynced shapes of
 * one type, for showing names. The find methods return every shape of one type with a given name,
 * whatever its sync state, in nameIndex order. Every shape query filters on this field's id, so
 * the field must be saved or loaded first; while id is -1, they look for fieldId -1.
 */
package com.bralero.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralero.common.DatabaseAccess;

import java.util.ArrayList;
import java.util.List;

public final class Field {

    private String name;
    private Farm farm;
    private int id = -1;

    public Field(String name, Farm farm) {
        this.name = name;
        this.farm = farm;
    }

    public final void save(DatabaseAccess db) {
        // Saving the farm also saves its client, so this one call writes the whole chain before
        // farm.getId is read below.
        farm.save(db);

        if (id == -1) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("farmId", farm.getId());
            db.getDatabase().insert("fields", null, values);

            // The id is read back by name and farm, so two fields with the same name on one farm
            // resolve to whichever row comes back first.
            Cursor cursor = db.getDatabase().query("fields", new String[]{"id"}, "name = ? AND farmId = ?",
                    new String[]{name, Integer.toString(farm.getId())}, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getInt(0);
            }
            cursor.close();
        } else {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("farmId", farm.getId());
            db.getDatabase().update("fields", values, "id = ?", new String[]{Integer.toString(id)});
        }
    }

    public final void loadId(DatabaseAccess db) {
        Cursor cursor = db.getDatabase().query("fields", new String[]{"id"}, "name = ? AND farmId = ?",
                new String[]{name, Integer.toString(farm.getId())}, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getInt(0);
        }
        cursor.close();
    }

    public final int countNames(DatabaseAccess db) {
        // COUNT returns exactly one row, so moveToFirst below succeeds even when the field has no
        // shapes, and the result is then 0.
        Cursor cursor = db.getDatabase().query(Shape.tableName, new String[]{"COUNT (DISTINCT name)"},
                "fieldId = ?", new String[]{Integer.toString(id)},
                null, null, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();

        return count;
    }

    public final List listPolygons(DatabaseAccess db) {
        List kinds = new ArrayList();

        // Grouped by name with syncStatus 0, so three unsynced polygons named A give one entry;
        // its id comes from a row in that group, and nameIndex is fixed at 1.
        Cursor cursor = db.getDatabase().query(Shape.tableName, new String[]{"id", "name"}, "fieldId = ? AND type = ? AND syncStatus = 0",
                new String[]{Integer.toString(id), PolygonShape.polygonTypeKey}, "name", null, "name, nameIndex");
        int count = cursor.getCount();

        cursor.moveToFirst();
        // On an empty cursor, count is 0, so the loop is skipped and an empty list is returned.
        for (int i = 0; i < count; i++) {
            kinds.add(new PolygonShape(cursor.getInt(0), cursor.getString(1), 1, this));
            cursor.moveToNext();
        }

        cursor.close();
        return kinds;

    }

    /**
     * Same as listPolygons, but for lines.
     */
    public final List listLines(DatabaseAccess db) {
        List kinds = new ArrayList();

        Cursor cursor = db.getDatabase().query(Shape.tableName, new String[]{"id", "name"}, "fieldId = ? AND type = ? AND syncStatus = 0",
                new String[]{Integer.toString(id), LineShape.lineTypeKey}, "name", null, "name, nameIndex");
        int count = cursor.getCount();

        cursor.moveToFirst();
        for (int i = 0; i < count; i++) {
            kinds.add(new LineShape(cursor.getInt(0), cursor.getString(1), 1, this));
            cursor.moveToNext();
        }

        cursor.close();
        return kinds;
    }

    public final List listPoints(DatabaseAccess db) {
        List kinds = new ArrayList();

        // Points use the PointShape constructor that takes no index, unlike polygons and lines.
        Cursor cursor = db.getDatabase().query(Shape.tableName, new String[]{"id", "name"}, "fieldId = ? AND type = ? AND syncStatus = 0",
                new String[]{Integer.toString(id), PointShape.pointTypeKey}, "name", null, "name, nameIndex");
        int count = cursor.getCount();

        cursor.moveToFirst();
        for (int i = 0; i < count; i++) {
            kinds.add(new PointShape(cursor.getInt(0), cursor.getString(1), this));
            cursor.moveToNext();
        }

        cursor.close();
        return kinds;
    }

    public final List findPolygons(DatabaseAccess db, String targetName) {
        List kinds = new ArrayList();

        // There is no syncStatus filter here, so shapes with this name that are already synced are
        // included too, ordered by nameIndex.
        Cursor cursor = db.getDatabase().query(Shape.tableName, new String[]{"id", "name", "nameIndex"}, "fieldId = ? AND type = ? AND name = ?",
                new String[]{Integer.toString(id), PolygonShape.polygonTypeKey, targetName}, null, null, "nameIndex");
        int count = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0; i < count; i++) {
            kinds.add(new PolygonShape(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), this));
            cursor.moveToNext();
        }
        cursor.close();
        return kinds;
    }

    public final List findLines(DatabaseAccess db, String targetName) {
        List kinds = new ArrayList();
        // Same query and loop as findPolygons, but for the line type.
        Cursor cursor = db.getDatabase().query(Shape.tableName, new String[]{"id", "name", "nameIndex"}, "fieldId = ? AND type = ? AND name = ?",
                new String[]{Integer.toString(id), LineShape.lineTypeKey, targetName}, null, null, "nameIndex");
        int count = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0; i < count; i++) {
            kinds.add(new LineShape(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), this));
            cursor.moveToNext();
        }
        cursor.close();
        return kinds;
    }

    public final List findSamples(DatabaseAccess db, String targetName) {
        List kinds = new ArrayList();

        // Also reads sampleId as text and passes it, with nameIndex, to the point constructor.
        Cursor cursor = db.getDatabase().query(Shape.tableName, new String[]{"id", "name", "nameIndex", "sampleId"},
                "fieldId = ? AND type = ? AND name = ?",
                new String[]{Integer.toString(id), PointShape.pointTypeKey, targetName}, null, null, "nameIndex");
        int count = cursor.getCount();

        cursor.moveToFirst();
        for (int i = 0; i < count; i++) {
            kinds.add(new PointShape(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3), this));
            cursor.moveToNext();
        }

        cursor.close();
        return kinds;
    }

    public final String getName() {
        return name;
    }

    public final int getId() {
        return id;
    }

    public final Farm getFarm() {
        return farm;
    }
}
