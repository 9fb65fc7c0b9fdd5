/*
 * Farm record in the farms table, linked to its client through clientId. save first saves the
 * client so its id is known, then either inserts the farm and reads the id back by name and client
 * id, or updates the row when the farm already has an id. loadId finds an existing row the same
 * way.
 */
package com.bralero.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralero.common.DatabaseAccess;

public final class Farm {

    private String name;
    private Client client;
    private int id = -1;

    public Farm(String name, Client client) {
        this.name = name;
        this.client = client;
    }

    public final void save(DatabaseAccess db) {
        // This must come first: a new client's getId returns -1 until it is saved, and that -1
        // would be stored as clientId.
        client.save(db);
        if (id == -1) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("clientId", client.getId());
            db.getDatabase().insert("farms", null, values);

            Cursor cursor = db.getDatabase().query("farms", new String[]{"id"}, "name = ? AND clientId = ?",
                    new String[]{name, Integer.toString(client.getId())}, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getInt(0);
            }
            cursor.close();
        } else {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("clientId", client.getId());
            db.getDatabase().update("farms", values, "id = ?", new String[]{Integer.toString(id)});
        }
    }

    public final void loadId(DatabaseAccess db) {
        // Uses the client's current id, so the client's loadId or save must run first; otherwise
        // the query looks for clientId -1.
        Cursor cursor = db.getDatabase().query("farms", new String[]{"id"}, "name = ? AND clientId = ?",
                new String[]{name, Integer.toString(client.getId())}, null, null, null);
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

    public final Client getClient() {
        return client;
    }
}
