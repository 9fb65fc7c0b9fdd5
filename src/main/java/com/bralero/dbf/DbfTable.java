/*
 * Moves dBASE-style tables between a byte array, the dbfFields, dbfRecords and
 * dbfFieldToExternalRels tables, and an output stream. The byte-array constructor reads the header
 * sizes, then importRecords parses and saves the field descriptors and stores record i as a row
 * with externalId equal to the given id plus i. The database constructor loads the fields linked
 * to an id, and writeTo rebuilds header, descriptors and fixed-width records, reading record i
 * from the row with that id plus i.
 */
package com.bralero.dbf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.bralero.common.DatabaseAccess;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Locale;

public final class DbfTable {

    private byte[] data;

    private int externalId;

    /**
     * Written as header byte 0; only the database constructor sets it.
     */
    private byte fileType;
    private int recordCount;
    /**
     * Header date bytes; the byte-array constructor replaces them with input bytes 1 to 3.
     */
    private byte[] lastUpdateDate = new byte[]{0x57, 0x01, 0x1b};

    private int headerSize;
    private int recordSize;

    /**
     * Fields in descriptor order; empty after the byte-array constructor until importRecords fills
     * it.
     */
    private ArrayList fields = new ArrayList();

    /**
     * Record count is little-endian in bytes 4 to 7, and header and record size are little-endian
     * 16-bit values at 8 to 9 and 10 to 11; bytes 0x61 and 0x00 at 8 to 9 give a header size of
     * 97, that is 32 + 2 * 32 + 1 for two fields.
     */
    public DbfTable(byte[] inputData) {
        data = inputData;
        lastUpdateDate = new byte[]{data[1], data[2], data[3]};
        recordCount = ByteBuffer.wrap(new byte[] { data[7], data[6], data[5], data[4] } ).getInt();
        byte[] headerSizeBytes = new byte[4];
        headerSizeBytes[3] = data[8];
        headerSizeBytes[2] = data[9];
        headerSize = ByteBuffer.wrap(headerSizeBytes).getInt();
        byte[] recordSizeBytes = new byte[4];
        recordSizeBytes[3] = data[10];
        recordSizeBytes[2] = data[11];
        recordSize = ByteBuffer.wrap(recordSizeBytes).getInt();
    }

    public DbfTable(int xRefId, int records, DatabaseAccess da) {
        fileType = 0x03;

        externalId = xRefId;

        recordCount = records;

        fields = DbfField.loadFields(xRefId, da);

        // Byte one of each record is its deletion flag, so fields of length 10 and 8 give 19.
        recordSize = 1;
        for (Object field : fields) {
            recordSize += ((DbfField) field).getLength();
        }
    }

    /**
     * Needs the byte-array constructor's data, headerSize, recordSize and recordCount. Every
     * record not marked deleted becomes one dbfRecords row.
     */
    public void importRecords(DatabaseAccess da, int externalId) {
        //load fields
        int index = 32;
        int fieldOrder = 0;
        // Descriptors are read in 32-byte steps up to the terminator at headerSize - 1; with
        // headerSize 97 they start at 32 and 64 and the loop stops at 96.
        while (index < (headerSize - 1) && index + 32 <= data.length) {
            byte[] fieldByteValues = new byte[32];
            for (int i = 0; i < 32; i++) {
                fieldByteValues[i] = data[index];
                index++;
            }
            fields.add(new DbfField(fieldByteValues, fieldOrder));
            fieldOrder++;
        }

        for (Object field : fields) {
            ((DbfField) field).saveField(da, externalId);
        }

        index++;      //skip header terminator
        int xRefId = externalId;

        for (int i = 0; i < recordCount; i++) {
            // Stops early instead of reading past the end when data holds fewer records than
            // recordCount.
            if (recordSize < 1 || index < 0 || index + recordSize > data.length) {
                break;
            }
            byte[] recordBytes = new byte[recordSize];
            for (int j = 0; j < recordSize; j++) {
                recordBytes[j] = data[index];
                index++;
            }

            // records starting with '*' are marked as deleted
            if (recordBytes[0] != 0x2a) {
                ContentValues values = new ContentValues();
                values.put("externalId", xRefId);

                // Field values start after the flag byte and follow in descriptor order.
                int byteIndex = 1;
                for (Object field : fields) {
                    if (byteIndex + ((DbfField) field).getLength() > recordBytes.length) {
                        break;
                    }
                    try {
                        byte[] holdBytes = new byte[((DbfField) field).getLength()];
                        for (int k = 0; k < ((DbfField) field).getLength(); k++) {
                            holdBytes[k] = recordBytes[byteIndex];
                            byteIndex++;
                        }
                        // Decoded as windows-1252 and trimmed; a blank numeric field is stored as
                        // 0.
                        String val = (new String(holdBytes, "windows-1252")).trim();
                        if (DbfField.textTypes.contains(((DbfField) field).getType())) {
                            values.put(((DbfField) field).getRecordColumnName(), val);
                        } else if (DbfField.integerTypes.contains(((DbfField) field).getType())) {
                            values.put(((DbfField) field).getRecordColumnName(), val.isEmpty() ? Integer.parseInt("0") : Integer.parseInt(val));
                        } else if (DbfField.realTypes.contains(((DbfField) field).getType())) {
                            values.put(((DbfField) field).getRecordColumnName(), val.isEmpty() ? Double.parseDouble("0") : Double.parseDouble(val));
                        }
                    } catch (UnsupportedEncodingException e) {
                        // fail silently -- ok
                    }
                }
                da.getDatabase().insert("dbfRecords", null, values);
            }

            // The id advances for deleted records too, so a stored record at position i keeps
            // externalId + i for writeTo.
            xRefId = xRefId + 1;
        }

    }

    /**
     * Throws the stream's IOException, so a caller never takes a cut file for a whole one.
     */
    public void writeTo(OutputStream out, DatabaseAccess da) throws IOException {
        try {
            byte[] header = new byte[32];
            header[0] = fileType;
            header[1] = lastUpdateDate[0];
            header[2] = lastUpdateDate[1];
            header[3] = lastUpdateDate[2];
            // Byte 4 takes the lowest byte of the big-endian array and byte 7 the highest, giving
            // little-endian order.
            header[4] = ByteBuffer.allocate(4).putInt(recordCount).array()[3];
            header[5] = ByteBuffer.allocate(4).putInt(recordCount).array()[2];
            header[6] = ByteBuffer.allocate(4).putInt(recordCount).array()[1];
            header[7] = ByteBuffer.allocate(4).putInt(recordCount).array()[0];

            // 32 header bytes, 32 per descriptor and one terminator byte; two fields give 97.
            int localHeaderSize = ((fields.size() * 32) + 32 + 1);
            header[8] = ByteBuffer.allocate(4).putInt(localHeaderSize).array()[3];
            header[9] = ByteBuffer.allocate(4).putInt(localHeaderSize).array()[2];

            header[10] = ByteBuffer.allocate(4).putInt(recordSize).array()[3];
            header[11] = ByteBuffer.allocate(4).putInt(recordSize).array()[2];

            for (int i = 12; i < header.length; i++) {
                header[i] = 0x00;
            }
            header[29] = 0x57;

            out.write(header);

            for (Object field : fields) {
                out.write(((DbfField) field).toBytes());
            }

            out.write(0x0d);

            int recordExternalId = externalId;
            // Column order matches fields, so cursor index j belongs to field j.
            String[] allColumns = new String[fields.size()];
            for (int i = 0; i < fields.size(); i++) {
                allColumns[i] = ((DbfField) fields.get(i)).getRecordColumnName();
            }

            for (int i = 0; i < recordCount; i++) {
                Cursor c = null;
                try {
                    // A leading space marks the record as not deleted, unlike the '*'
                    // importRecords skips.
                    out.write(0x20);
                    c = da.getDatabase().query("dbfRecords",
                            allColumns, "externalId = ?", new String[]{Integer.toString(recordExternalId)},
                            null, null, null);
                    // With no row for this id the cursor is empty, each getter throws
                    // CursorIndexOutOfBoundsException and the value stays empty, so the record is
                    // written as spaces of full width.
                    c.moveToFirst();
                    for (int j = 0; j < fields.size(); j++) {
                        String valueToInsert = "";
                        if (DbfField.textTypes.contains(((DbfField) fields.get(j)).getType())) {
                            try {
                                valueToInsert = c.getString(j);
                            } catch (CursorIndexOutOfBoundsException e) {
                                //swallow it
                            }
                        } else if (DbfField.integerTypes.contains(((DbfField) fields.get(j)).getType())) {
                            try {
                                valueToInsert = Integer.toString(c.getInt(j));
                                // A longer number keeps its leading characters: 123456 in a field
                                // of length 4 is written as 1234.
                                if (valueToInsert.length() > ((DbfField) fields.get(j)).getLength()) {
                                    valueToInsert = valueToInsert.substring(0, ((DbfField) fields.get(j)).getLength());
                                }
                            } catch (CursorIndexOutOfBoundsException e) {
                                //swallow it
                            }
                        } else if (DbfField.realTypes.contains(((DbfField) fields.get(j)).getType())) {
                            try {
                                // Locale.US keeps a dot as decimal point; with 2 places and length
                                // 6, 3.14159 becomes 3.14 and is later padded to two spaces then
                                // 3.14.
                                valueToInsert = String.format(Locale.US, "%." + (((DbfField) fields.get(j)).getDecimalPlaces()) + "f", c.getDouble(j));
                                if (valueToInsert.length() > ((DbfField) fields.get(j)).getLength()) {
                                    valueToInsert = valueToInsert.substring(0, ((DbfField) fields.get(j)).getLength());
                                }
                            } catch (CursorIndexOutOfBoundsException e) {
                                //swallow it
                            }
                        }
                        // Right-aligns the value with spaces to the field width, cutting a longer text.
                        valueToInsert = String.format("%1$" + ((DbfField) fields.get(j)).getLength()
                                + "." + ((DbfField) fields.get(j)).getLength() + "s", valueToInsert);

                        // One byte a character, in the code page the header's byte 29 (0x57) names.
                        out.write(valueToInsert.getBytes("windows-1252"));



                    }
                    c.close();
                } catch (IOException e) {
                    if (c != null) {
                        c.close();
                    }
                    throw e;
                }
                recordExternalId++;
            }


        } catch (IOException e) {
            throw e;
        }

    }
}
