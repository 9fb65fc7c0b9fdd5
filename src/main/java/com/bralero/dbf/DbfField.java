/*
 * Represents one column of a dBASE-style table: it parses and writes the 32-byte field descriptor,
 * stores the column definition in dbfFields with its own column in dbfRecords, and can carry one
 * record's value for that column. DbfTable turns each descriptor into a field with the byte
 * constructor, then saveField stores or reuses the definition and links it to an external id, and
 * loadFields rebuilds the linked fields with their column names.
 */
package com.bralero.dbf;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralero.common.DatabaseAccess;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DbfField {

    /**
     * Type letters grouped by the SQLite column type they map to; callers choose the column type
     * and value getter by membership, and a letter in none of the lists gets no dbfRecords column.
     */
    public static final List textTypes = Arrays.asList("C", "D", "T", "M", "G");
    public static final List integerTypes = Arrays.asList("I");
    public static final List realTypes = Arrays.asList("Y", "N", "F", "B");

    private String name;
    private String type;
    private int length;
    private int decimalPlaces;

    private int fOrder;

    private int fieldId;
    /**
     * Column of dbfRecords holding this field's values; null until saveField or loadFields sets
     * it.
     */
    private String recordColumnName;


    /**
     * One record's value, read by DbfRecordWriter through the getter matching the type.
     */
    private String textValue;
    private int intValue;
    private double doubleValue;


    /**
     * Reads a 32-byte descriptor: name in bytes 0 to 9, type letter in byte 11, length in byte 16
     * and decimal places in byte 17.
     */
    public DbfField(byte[] bytes, int order) {

        fOrder = order;

        int index = 0;

        byte[] nameBytes = new byte[10];
        for (int i = 0; i < 10; i++) {
            nameBytes[i] = bytes[index];
            index++;
        }
        index++;

        try {
            // trim also drops the zero padding, as it removes every character up to U+0020.
            name = new String(nameBytes, "UTF-8").trim();
            type = new String(new byte[]{bytes[index]}, "UTF-8");
            index++;
        } catch (UnsupportedEncodingException e) {
            // fail silently -- ok
        }

        index += 4;

        byte[] lengthBytes = new byte[4];
        // The byte fills the lowest place of a big-endian int, so it reads unsigned: 0xFF gives
        // 255, not -1.
        lengthBytes[3] = bytes[index];
        length = ByteBuffer.wrap(lengthBytes).getInt();

        byte[] decimalPlacesBytes = new byte[4];
        decimalPlacesBytes[3] = bytes[index + 1];
        decimalPlaces = ByteBuffer.wrap(decimalPlacesBytes).getInt();

    }

    private DbfField(int id, String name, String type, int length, int decimalPlaces, int fOrder, String recordColumnName) {
        fieldId = id;
        this.name = name;
        this.type = type;
        this.length = length;
        this.decimalPlaces = decimalPlaces;
        this.fOrder = fOrder;
        this.recordColumnName = recordColumnName;
    }

    public DbfField(String label, String type, int length, int order, int intValue) {
        name = label;
        this.type = type;
        this.length = length;
        decimalPlaces = 0;
        this.fOrder = order;
        this.intValue = intValue;
        // DbfRecordWriter takes a text field's value from textValue and a real field's from doubleValue.
        this.textValue = Integer.toString(intValue);
        doubleValue = intValue;
    }

    /**
     * Only doubleValue is filled; textValue stays null and intValue 0, which DbfRecordWriter
     * stores if the type is a text or integer letter.
     */
    public DbfField(String label, String type, int length, int decimalPlaces, int order, double doubleValue) {
        name = label;
        this.type = type;
        this.length = length;
        this.decimalPlaces = decimalPlaces;
        this.fOrder = order;
        this.doubleValue = doubleValue;
    }

    /**
     * Writes the layout the byte constructor reads, with the name cut or zero-padded to 10 ASCII
     * bytes and every unused byte zero; only the low byte of length survives, so 300 would be
     * written as 44.
     */
    public byte[] toBytes() {
        byte[] bytes = new byte[32];
        try {
            for (int i = 0; i < 10; i++) {
                if (i < name.length()) {
                    bytes[i] = name.getBytes("US-ASCII")[i];
                } else {
                    bytes[i] = 0x00;
                }
            }
            bytes[10] = 0x00;

            bytes[11] = type.getBytes("US-ASCII")[0];

            bytes[12] = 0x00;

            bytes[13] = 0x00;
            bytes[14] = 0x00;
            bytes[15] = 0x00;

            bytes[16] = ByteBuffer.allocate(4).putInt(length).array()[3];
            bytes[17] = ByteBuffer.allocate(4).putInt(decimalPlaces).array()[3];

            for (int i = 18; i < 32; i++) {
                bytes[i] = 0x00;
            }
        } catch (UnsupportedEncodingException e) {
            // fail silently -- ok
        }
        return bytes;
    }

    /**
     * Reuses the id and record column of a dbfFields row matching all five attributes, or else
     * inserts a new row under a free column name and adds that column to dbfRecords. Either way it
     * then links the field to externalId in dbfFieldToExternalRels, so a second call for the same
     * id adds a second link.
     */
    public void saveField(DatabaseAccess da, int externalId) {

        String[] idAndColumn = new String[]{"id, recordColumnName"};
        String[] fieldVals = new String[]{name, type, Integer.toString(length), Integer.toString(decimalPlaces), Integer.toString(fOrder)};

        Cursor c = da.getDatabase().query("dbfFields", idAndColumn,
                "name = ? AND type = ? AND length = ? AND decimalPlaces = ? AND fOrder = ?",
                fieldVals, null, null, null);

        if (c.getCount() <= 0) {
            c.close();
            int index = 0;
            // Tries prefix0, prefix1 and so on until one is unused; a field AMOUNT whose AMOUNT0
            // is taken gets AMOUNT1.
            while (true) {
                c = da.getDatabase().query("dbfFields", new String[]{"COUNT (recordColumnName)"},
                        "recordColumnName = ?", new String[]{columnPrefix() + Integer.toString(index)},
                        null, null, null);
                c.moveToFirst();
                if (c.getInt(0) == 0) {
                    break;
                } else {
                    c.close();
                    index++;
                }
            }
            c.close();

            recordColumnName = columnPrefix() + Integer.toString(index);
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("type", type);
            values.put("length", length);
            values.put("decimalPlaces", decimalPlaces);
            values.put("fOrder", fOrder);
            values.put("recordColumnName", recordColumnName);

            fieldId = (int) da.getDatabase().insert("dbfFields", null, values);

            // the column name comes from the imported file, so it is quoted as an identifier
            String quotedColumn = "\"" + recordColumnName.replace("\"", "\"\"") + "\"";
            if (textTypes.contains(type)) {
                da.getDatabase().execSQL("ALTER TABLE dbfRecords ADD COLUMN " + quotedColumn + " TEXT;");
            } else if (integerTypes.contains(type)) {
                da.getDatabase().execSQL("ALTER TABLE dbfRecords ADD COLUMN " + quotedColumn + " INTEGER;");
            } else if (realTypes.contains(type)) {
                da.getDatabase().execSQL("ALTER TABLE dbfRecords ADD COLUMN " + quotedColumn + " REAL;");
            }

        } else {
            // The cursor's columns are id then recordColumnName.
            c.moveToFirst();
            fieldId = c.getInt(0);
            recordColumnName = c.getString(1);
            c.close();

        }
        c.close();

        ContentValues values = new ContentValues();
        values.put("externalId", externalId);
        values.put("dbfFieldId", fieldId);
        da.getDatabase().insert("dbfFieldToExternalRels", null, values);
    }

    /**
     * Rebuilds the fields linked to externalId, without record values. Link ids are read first and
     * each field is then fetched by id, so the list follows the order the link rows come back in,
     * and is empty when nothing is linked.
     */
    public static ArrayList loadFields(int externalId, DatabaseAccess da) {

        ArrayList fieldIds = new ArrayList();

        Cursor c = da.getDatabase().query("dbfFieldToExternalRels", new String[]{"dbfFieldId"},
                "externalId = ?", new String[]{Integer.toString(externalId)}, null, null, null);
        int count = c.getCount();
        c.moveToFirst();
        for (int i = 0; i < count; i++) {
            fieldIds.add(c.getInt(0));
            c.moveToNext();
        }
        c.close();

        ArrayList fields = new ArrayList();

        for (Object fieldId : fieldIds) {

            c = da.getDatabase().query("dbfFields", new String[]{"name", "type",
                            "length", "decimalPlaces", "fOrder", "recordColumnName"},
                    "id = ?", new String[]{Integer.toString((int) fieldId)},
                    null, null, "fOrder");

            c.moveToFirst();
            fields.add(new DbfField(
                    (int) fieldId, c.getString(0), c.getString(1), c.getInt(2),
                    c.getInt(3), c.getInt(4), c.getString(5)
            ));
            c.close();
        }

        return fields;

    }

    /**
     * Drops spaces and puts FT in front of names starting with a digit or with FT, so 1A gives
     * FT1A while a field named FT1A gives FTFT1A.
     */
    private String columnPrefix() {
        String result = name.replace(" ", "");

        if (name.startsWith("0") || name.startsWith("1") || name.startsWith("2") ||
                name.startsWith("3") || name.startsWith("4") || name.startsWith("5")
                || name.startsWith("6") || name.startsWith("7") || name.startsWith("8")
                || name.startsWith("9") || name.startsWith("FT")) {
            result = "FT" + result;
        }
        return result;
    }

    public String getType() {
        return type;
    }

    public int getLength() {
        return length;
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    public String getRecordColumnName() {
        return recordColumnName;
    }

    public String getTextValue() {
        return textValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public double getDoubleValue() {
        return doubleValue;
    }

}
