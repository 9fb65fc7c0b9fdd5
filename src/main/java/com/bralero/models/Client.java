/*
 * Client record in the clients table, found by name until it has a database id. save inserts the
 * row on its first call and reads the new id back by name, while later calls update the row by
 * that id. loadId fills the id from an existing row with the same name.
 */
package com.bralero.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralero.common.DatabaseAccess;

public final class Client {

    private String name;
    private int id = -1;

    public Client(String name) {
        this.name = name;
    }

    public final void save(DatabaseAccess db) {
        if (id == -1) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            db.getDatabase().insert("clients", null, values);

            // The id is looked up by name and taken from the first matching row; if no row
            // matches, id stays -1 and the next save inserts again.
            Cursor cursor = db.getDatabase().query("clients", new String[]{"id"}, "name = ?", new String[]{name}, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getInt(0);
            }
            cursor.close();
        } else {
            ContentValues values = new ContentValues();
            values.put("name", name);
            db.getDatabase().update("clients", values, "id = ?", new String[]{Integer.toString(id)});
        }
    }

    public final void loadId(DatabaseAccess db) {
        Cursor cursor = db.getDatabase().query("clients", new String[]{"id"}, "name = ?", new String[]{name}, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getInt(0);
        }
        cursor.close();
    }

    public final String getName() {
        return name;
    }

    public final int getId() {
        return id;
    }
}
