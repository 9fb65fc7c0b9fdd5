/*
 * Holds a single GPS fix that belongs to a shape, stored in the gpsPoints table with latitude and
 * longitude as integer millionths of a degree. New points are built from coordinates, optionally
 * with an NMEA fix, and written once with saveBasic or saveFull. The static loaders read a shape's
 * points back, either as GpsPoint objects carrying the stored timestamp or as map LatLng values.
 * The shared dateFormat both writes and parses the datetime text, so the two stay in step.
 */
package com.bralero.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralero.common.DatabaseAccess;
import com.bralero.services.nmea.NmeaData;
import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class GpsPoint {

    public static String tableName = "gpsPoints";
    /**
     * Stored timestamps keep millisecond precision.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private int latitude;
    private int longitude;
    private Date dateTime;
    private int shapeId;
    /**
     * Set after the first save call, so later calls to saveBasic or saveFull insert no second row.
     */
    private boolean saved;
    private double altitude;
    private double speed;
    private double heading;
    private int gpsStatus;
    private double hdop;
    private double vdop;
    private double pdop;

    public GpsPoint(int latitude, int longitude, int shapeId) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.shapeId = shapeId;
    }

    /**
     * A recorded point: also takes the altitude, speed, heading, status and dilution of its fix,
     * which saveFull writes.
     */
    public GpsPoint(int latitude, int longitude, int shapeId, NmeaData fix) {
        this(latitude, longitude, shapeId);
        this.altitude = fix.getAltitude();
        this.speed = fix.getSpeed();
        this.heading = fix.getCourse();
        // Stores the numeric code of the fix quality, not the quality object itself.
        this.gpsStatus = fix.getFixQuality().code;
        this.hdop = fix.getHdop();
        this.vdop = fix.getVdop();
        this.pdop = fix.getPdop();
    }

    /**
     * Used only by the loaders, to carry the timestamp read from the table.
     */
    private GpsPoint(int latitude, int longitude, Date dateTime, int shapeId) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.dateTime = dateTime;
        this.shapeId = shapeId;
    }

    public final void saveBasic(DatabaseAccess db) {
        if (!saved) {
            ContentValues values = new ContentValues();
            values.put("latitude", latitude);
            values.put("longitude", longitude);
            // The timestamp is the time of saving; it is not taken from any fix.
            values.put("datetime", dateFormat.format(new Date()));
            values.put("shapeId", shapeId);
            db.getDatabase().insert(tableName, null, values);
        }
        saved = true;
    }

    public final void saveFull(DatabaseAccess db) {
        // Same guard as saveBasic; for points built with the three-argument constructor, the
        // values copied from a fix stay at 0.
        if (!saved) {
            ContentValues values = new ContentValues();
            values.put("latitude", latitude);
            values.put("longitude", longitude);
            values.put("datetime", dateFormat.format(new Date()));
            values.put("shapeId", shapeId);
            values.put("altitude", altitude);
            values.put("speed", speed);
            values.put("heading", heading);
            values.put("gpsStatus", gpsStatus);
            values.put("hdop", hdop);
            values.put("vdop", vdop);
            values.put("pdop", pdop);
            db.getDatabase().insert(tableName, null, values);
        }
        saved = true;
    }

    public static List loadFirstForShape(DatabaseAccess db, int shapeId) {
        List points = new ArrayList();
        // No ordering is given, so the point is whichever row SQLite returns first; the list holds
        // at most one point.
        Cursor cursor = db.getDatabase().query(tableName, new String[]{"latitude", "longitude", "dateTime"},
                "shapeId = ?", new String[]{Integer.toString(shapeId)}, null, null, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // A timestamp that fails to parse is only logged, which leaves the list empty.
            try {
                points.add(new GpsPoint(cursor.getInt(0), cursor.getInt(1), dateFormat.parse(cursor.getString(2)), shapeId));
            } catch (ParseException e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        cursor.close();
        return points;
    }

    public static List loadForShape(DatabaseAccess db, int shapeId) {
        List points = new ArrayList();

        // Ordered by id ascending; a row whose timestamp fails to parse is skipped, and the
        // remaining rows are still returned.
        Cursor cursor = db.getDatabase().query(tableName, new String[]{"latitude", "longitude", "dateTime"},
                "shapeId = ?", new String[]{Integer.toString(shapeId)}, null, null, "id ASC");
        int count = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0; i < count; i++) {
            try {
                points.add(new GpsPoint(cursor.getInt(0), cursor.getInt(1), dateFormat.parse(cursor.getString(2)), shapeId));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }
        cursor.close();

        return points;
    }

    public static List loadForShapeOrdered(DatabaseAccess db, int shapeId) {
        List points = new ArrayList();

        // Runs the same query and loop as loadForShape, including the ordering by id.
        Cursor cursor = db.getDatabase().query(tableName, new String[]{"latitude", "longitude", "dateTime"},
                "shapeId = ?", new String[]{Integer.toString(shapeId)}, null, null, "id ASC");
        int count = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0; i < count; i++) {
            try {
                points.add(new GpsPoint(cursor.getInt(0), cursor.getInt(1), dateFormat.parse(cursor.getString(2)), shapeId));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }

        cursor.close();
        return points;
    }

    public static List loadLatLngs(DatabaseAccess db, int shapeId) {
        List latLngs = new ArrayList();

        Cursor cursor = db.getDatabase().query(tableName, new String[]{"latitude", "longitude"},
                "shapeId = ?", new String[]{Integer.toString(shapeId)}, null, null, "id ASC");
        int count = cursor.getCount();
        cursor.moveToFirst();

        for (int i = 0; i < count; i++) {
            // Divides by 1,000,000 to get degrees: for example, 45123456 becomes 45.123456. The
            // cast to double keeps the fraction that integer division would drop.
            latLngs.add(new LatLng((double)cursor.getInt(0) / 1000000, (double)cursor.getInt(1) / 1000000));
            cursor.moveToNext();
        }
        cursor.close();

        return latLngs;
    }

    public final int getLatitude() {
        return latitude;
    }

    public final int getLongitude() {
        return longitude;
    }

}
