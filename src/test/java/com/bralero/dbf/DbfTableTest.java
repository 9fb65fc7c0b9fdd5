/*
 * Robolectric round-trip tests of DbfTable. file() assembles a table image from descriptors and
 * fixed-width records, importRecords loads it into a FieldDatabase under a table id, and writeTo
 * rebuilds the bytes from that same database for an exact comparison. They pin the record layout,
 * width cutting, decimal points under a comma locale, and failure on a broken stream.
 */
package com.bralero.dbf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentValues;

import com.bralero.fieldtracer.FieldDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DbfTableTest {

    /**
     * Each descriptor is 32 bytes: the ASCII name from byte 0, zero-padded because the array
     * starts zeroed, then the type letter at 11, the width at 16 and the decimal count at 17.
     * Names must fit in 11 bytes.
     */
    private static byte[] descriptor(String name, char type, int length, int decimals) {
        byte[] d = new byte[32];
        System.arraycopy(name.getBytes(StandardCharsets.US_ASCII), 0, d, 0, name.length());
        d[11] = (byte) type;
        d[16] = (byte) length;
        d[17] = (byte) decimals;
        return d;
    }

    /** A file in the form writeTo gives: a C(6), an N(7,2) and an I(4) field; the middle record is deleted. */
    private static byte[] file(String... records) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // records.length is written here as one byte. Each record string must be 18 characters:
        // one flag character (a space or '*') followed by the 6-, 7- and 4-wide fields.
        out.write(new byte[]{0x03, 0x57, 0x01, 0x1b, (byte) records.length, 0, 0, 0, (byte) 129, 0, 18, 0});
        byte[] rest = new byte[20];
        rest[17] = 0x57;
        out.write(rest);
        out.write(descriptor("NAME", 'C', 6, 0));
        out.write(descriptor("2DEPTH", 'N', 7, 2));
        out.write(descriptor("COUNT", 'I', 4, 0));
        // With 32 header bytes and three 32-byte descriptors before it, this byte makes the
        // records start at offset 129.
        out.write(0x0d);
        for (String r : records) {
            // windows-1252 gives one byte per character, so "café" takes four bytes and the 6-wide
            // field stays 6 bytes.
            out.write(r.getBytes(Charset.forName("windows-1252")));
        }
        return out.toByteArray();
    }

    @Test
    public void importedTableIsWrittenOutAgain() throws Exception {
        FieldDatabase db = new FieldDatabase(RuntimeEnvironment.getApplication());
        new DbfTable(file("  north  12.50  17", "* south   3.00   2", "   east   0.25  40"))
                .importRecords(db, 40);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new DbfTable(40, 3, db).writeTo(out, db);
        // the deleted record keeps its place, now as blanks
        assertArrayEquals(file("  north  12.50  17", "                  ", "   east   0.25  40"), out.toByteArray());

        // a field equal to an earlier one shares its column; the name starting with a digit gets FT
        new DbfTable(file("   west  -1.75   5")).importRecords(db, 90);
        // loadFields returns the definitions in file order, so index 1 is the 2DEPTH field.
        ArrayList fields = DbfField.loadFields(90, db);
        assertEquals("FT2DEPTH0", ((DbfField) fields.get(1)).getRecordColumnName());
        // a recorded row, as the point screen builds it (GpsFieldDefinitions)
        ArrayList row = new ArrayList();
        row.add(new DbfField("Sample_ID", "C", 12, 0, 3));
        row.add(new DbfField("Speed", "N", 7, 2, 1, 1.5));
        row.add(new DbfField("GPS Status", "N", 1, 2, 4));
        for (Object f : row) {
            ((DbfField) f).saveField(db, 91);
        }
        DbfRecordWriter.insertRecord(row, 91, db);
        out.reset();
        new DbfTable(91, 1, db).writeTo(out, db);
        // Offset 130 skips 129 bytes of header, descriptors and end byte, plus the record's flag
        // byte. The expected text is "3" right-aligned in 12, 1.5 as "1.50" in 7, and "4" in 1.
        assertEquals("           3   1.504", new String(out.toByteArray(), 32 * 4 + 2, 20, StandardCharsets.US_ASCII));
    }

    @Test
    public void writtenRecordsKeepTheirWidthsAccentsAndDecimalPoints() throws Exception {
        FieldDatabase db = new FieldDatabase(RuntimeEnvironment.getApplication());
        // The default locale is restored in finally so that GERMANY, whose decimal separator is a
        // comma, does not carry into other tests.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            new DbfTable(file("   café  12.50  17", "  north   3.00   2")).importRecords(db, 60);
            ContentValues longer = new ContentValues();
            // The column name of the 6-wide C field is looked up, then that column is given a
            // 9-character value.
            longer.put(((DbfField) DbfField.loadFields(60, db).get(0)).getRecordColumnName(), "northwest");
            // externalId 61 is the second imported record, as the changed second record in the
            // expected output shows.
            db.getDatabase().update("dbfRecords", longer, "externalId = ?", new String[]{"61"});

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new DbfTable(60, 2, db).writeTo(out, db);
            // The 9-character value is cut to its first 6 characters, and 3.00 keeps its point
            // despite the German locale.
            assertArrayEquals(file("   café  12.50  17", " northw   3.00   2"), out.toByteArray());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aStreamThatFailsPartwayFailsTheWrite() throws Exception {
        FieldDatabase db = new FieldDatabase(RuntimeEnvironment.getApplication());
        new DbfTable(file("  north  12.50  17", "  south   3.00   2")).importRecords(db, 70);
        // Only write(int) is overridden, and OutputStream's array writes call it once per byte, so
        // every byte is counted whichever write method writeTo uses.
        OutputStream full = new OutputStream() {
            private int written;

            @Override
            public void write(int b) throws IOException {
                // the disk fills up in the first record
                if (++written > 140) {
                    // The 129 bytes of header and descriptors pass, so the 141st byte, which is
                    // the 12th of the first 18-byte record, throws.
                    throw new IOException("No space left on device");
                }
            }
        };
        // reported to the caller, so a cut file is not taken for a whole one
        assertThrows(IOException.class, () -> new DbfTable(70, 2, db).writeTo(full, db));
    }
}
