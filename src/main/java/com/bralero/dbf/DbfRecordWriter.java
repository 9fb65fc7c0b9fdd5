/*
 * Inserts one dbfRecords row from a list of DbfField objects, tagging it with externalId and
 * storing each value under the field's record column.
 */
package com.bralero.dbf;

import android.content.ContentValues;

import com.bralero.common.DatabaseAccess;

import java.util.ArrayList;

public final class DbfRecordWriter {

    public static void insertRecord(ArrayList fields, int externalId, DatabaseAccess da) {

        ContentValues values = new ContentValues();
        values.put("externalId", externalId);

        // The type lists pick which value getter is stored; a field whose type is in none of them
        // adds nothing to the row.
        for (Object field : fields) {
            if (DbfField.textTypes.contains(((DbfField) field).getType())) {
                values.put(((DbfField) field).getRecordColumnName(), ((DbfField) field).getTextValue());
            } else if (DbfField.integerTypes.contains(((DbfField) field).getType())) {
                values.put(((DbfField) field).getRecordColumnName(), ((DbfField) field).getIntValue());
            } else if (DbfField.realTypes.contains(((DbfField) field).getType())) {
                values.put(((DbfField) field).getRecordColumnName(), ((DbfField) field).getDoubleValue());
            }
        }
        da.getDatabase().insert("dbfRecords", null, values);

    }

}
