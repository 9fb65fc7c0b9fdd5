/*
 * Defines the SQLite schema for clients, farms, fields, shapes with their GPS points, and DBF
 * field definitions and records, and hands the writable database to DatabaseAccess users.
 * SQLiteOpenHelper runs onCreate once, on the first getWritableDatabase call when the file does
 * not exist yet. open, upgrade and getDatabase all go through that call, so whichever of them
 * comes first creates the tables.
 */
package com.bralero.fieldtracer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bralero.common.DatabaseAccess;

/**
 * The app's database, fieldtracer.db. getDatabase() opens it when it is not open, so it may be
 * called before open() and after close(). dbfRecords gets one column per DBF field from DbfField.
 */
public final class FieldDatabase extends SQLiteOpenHelper implements DatabaseAccess {

    public FieldDatabase(Context context) {
        // Version 1 is passed to SQLiteOpenHelper, which compares it with the version stored in
        // the file when the database is opened.
        super(context, "fieldtracer.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE clients (id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE farms (id INTEGER PRIMARY KEY, name TEXT, clientId INTEGER)");
        db.execSQL("CREATE TABLE fields (id INTEGER PRIMARY KEY, name TEXT, farmId INTEGER)");
        // AUTOINCREMENT gives shapes ids that are never reused, unlike the plain INTEGER PRIMARY
        // KEY of the other tables, and syncStatus starts at 0 for each new row.
        db.execSQL("CREATE TABLE shapes (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, nameIndex INTEGER, part INTEGER, type TEXT,"
                + " fieldId INTEGER, sampleId TEXT, syncStatus INTEGER DEFAULT 0)");
        // latitude and longitude are INTEGER columns, unlike the REAL columns for altitude, speed
        // and the other measures.
        db.execSQL("CREATE TABLE gpsPoints (id INTEGER PRIMARY KEY, latitude INTEGER, longitude INTEGER, datetime TEXT,"
                + " shapeId INTEGER, altitude REAL, speed REAL, heading REAL, gpsStatus INTEGER, hdop REAL, vdop REAL, pdop REAL)");
        db.execSQL("CREATE TABLE dbfFields (id INTEGER PRIMARY KEY, name TEXT, type TEXT, length INTEGER,"
                + " decimalPlaces INTEGER, fOrder INTEGER, recordColumnName TEXT)");
        // Links a DBF field to an external id; the table has no key, so the same pair can be
        // stored more than once.
        db.execSQL("CREATE TABLE dbfFieldToExternalRels (externalId INTEGER, dbfFieldId INTEGER)");
        db.execSQL("CREATE TABLE dbfRecords (externalId INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    public void open() {
        getWritableDatabase();
    }

    /**
     * Reopens the database after close(), creating or upgrading its schema as needed.
     */
    public void upgrade() {
        getWritableDatabase();
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }
}
