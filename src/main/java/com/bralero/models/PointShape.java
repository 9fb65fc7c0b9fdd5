/*
 * Stores point shapes as rows of the shared shapes table whose type column is "point", each with a
 * sampleId column. Save inserts when id is -1 and reads the generated id back; otherwise it only
 * updates the name. Delete removes the shape row together with its GPS rows and DBF rows, and may
 * roll back the table's id counter. nextNameIndex and deleteByName work on all point rows of a
 * name in a field, and getSample loads and caches the shape's first GPS point.
 */
package com.bralero.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralero.common.DatabaseAccess;

import java.util.List;

public final class PointShape extends Shape {
	
	private int index;
	/**
	 * Never null: the constructors turn a null argument into an empty string, and save writes it
	 * to the sampleId column.
	 */
	private String sampleId;
	private List samples;
	
	public static String pointLabel = "Point";
	public static byte pointTypeCode = 1;
	
	final static String pointTypeKey = "point";
	
	public PointShape(String name, int index, Field field) {
		this.id = -1;
		this.name = name;
		this.index = index;
		this.sampleId = "";
		this.field = field;
	}
	
	/**
	 * With this form, index defaults to 1 and sampleId to an empty string.
	 */
	public PointShape(int id, String name, Field field) {
		this.id = id;
		this.name = name;
		this.index = 1;
		this.sampleId = "";
		this.field = field;
	}
	
	public PointShape(int id, String name, int index, String sampleId, Field field) {
		this.id = id;
		this.name = name;
		this.index = index;
		if(sampleId == null)
			this.sampleId = "";
		else
			this.sampleId = sampleId;
		this.field = field;
	}
	
	public void save(DatabaseAccess databaseAccess) {
		field.save(databaseAccess);

		Cursor cursor;
		if(id == -1) {
			ContentValues values = new ContentValues();
			values.put("name", getName());
			values.put("nameIndex", index);
			values.put("part", getIndex());
			values.put("sampleId", sampleId);
			values.put("type", pointTypeKey);
			values.put("fieldId", getField().getId());
			databaseAccess.getDatabase().insert(Shape.tableName, null, values);

			cursor = databaseAccess.getDatabase().query(
				Shape.tableName, 
				new String[] {"id"},
				"name = ? AND nameIndex = ? AND fieldId = ? AND type = ?",
				new String[] {name, Integer.toString(index), Integer.toString(getField().getId()), pointTypeKey},
				null, null, null
			);
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				id = cursor.getInt(0);
			}
			cursor.close();
		}
		else {
			ContentValues values = new ContentValues();
			values.put("name", getName());
			databaseAccess.getDatabase().update(tableName, values, "id = ?", new String[] {Integer.toString(getId())});
		}
	}
	
	public void delete(DatabaseAccess databaseAccess) {
		// One argument array is shared by all four deletes, and each of them matches on this
		// shape's id.
		String[] shapeId = new String[] {Integer.toString(id)};
		databaseAccess.getDatabase().delete(tableName, "id = ?", shapeId);
		// Its fix and DBF rows go too, and the next point takes this id again when it was the last
		// one given: an upload reads DBF rows by consecutive ids from its first point.
		databaseAccess.getDatabase().delete(GpsPoint.tableName, "shapeId = ?", shapeId);
		databaseAccess.getDatabase().delete("dbfRecords", "externalId = ?", shapeId);
		databaseAccess.getDatabase().delete("dbfFieldToExternalRels", "externalId = ?", shapeId);
		// sqlite_sequence is the table where SQLite keeps AUTOINCREMENT counters; the seq = ?
		// condition makes this a no-op unless id equals the table's current counter.
		databaseAccess.getDatabase().execSQL("UPDATE sqlite_sequence SET seq = seq - 1 WHERE name = ? AND seq = ?",
			new Object[] {tableName, id});
	}
	
	public void markSynced(DatabaseAccess databaseAccess) {
		ContentValues values = new ContentValues();
		values.put("syncStatus", 1);
		databaseAccess.getDatabase().update(Shape.tableName, values, "id = ?",
			new String[] {Integer.toString(getId())});
	}
	
	public static void deleteByName(DatabaseAccess databaseAccess, String name, Field field) {
		databaseAccess.getDatabase().delete(
			Shape.tableName, 
			"name = ? AND fieldId = ? AND type = ?", 
			new String[] { name, Integer.toString(field.getId()), pointTypeKey}
		);
	}
	
	/**
	 * Same rule as the other shape types: the highest nameIndex among point rows of this name and
	 * field, plus one, or 1 when there are none.
	 */
	public static int nextNameIndex(DatabaseAccess databaseAccess, Field field, final String name) {
		Cursor cursor = databaseAccess.getDatabase().query(
			Shape.tableName, 
			new String[] { "nameIndex"}, 
			"fieldId = ? AND name = ? and type = ?", 
			new String[] { Integer.toString(field.getId()), name, pointTypeKey}, 
			null, null, "nameIndex DESC"
		);
		
		int nextIndex;

		if (cursor.moveToFirst()) {
			nextIndex = cursor.getInt(0) + 1;
			cursor.close();
		}
		else {
			nextIndex = 1;
			cursor.close();
		}
		
		return nextIndex;
	}
	
	public int getIndex() {
		return index;
	}
	
	/**
	 * The first call loads the list through GpsPoint.loadFirstForShape and caches it; every call
	 * returns its first entry.
	 */
	public GpsPoint getSample(DatabaseAccess databaseAccess) {
		if(samples == null)
			samples = GpsPoint.loadFirstForShape(databaseAccess, getId());
		return (GpsPoint)samples.get(0);
	}
}
