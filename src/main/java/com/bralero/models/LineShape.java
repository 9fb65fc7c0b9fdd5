/*
 * Stores line shapes as rows of the shared shapes table whose type column is "line", keyed by
 * name, nameIndex and field id. A new object carries id -1 until save inserts its row and reads
 * the generated id back; after that, save only updates the name. Static helpers work on rows
 * directly: nextNameIndex picks the next number for a name, insertRow and findId write and locate
 * rows already marked synced, and deleteByName drops every numbered row of a name.
 */
package com.bralero.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralero.common.DatabaseAccess;

import java.util.List;

public final class LineShape extends Shape {
	
	/**
	 * Written to both the nameIndex and part columns on insert, so rows saved here hold the same
	 * value in both.
	 */
	private int index;

	private List points;

	public static String lineLabel = "Line";
	public static byte lineTypeCode = 3;
	
	/**
	 * Value of the type column that tells lines apart from the other shapes in the same table;
	 * every query and delete here filters on it.
	 */
	final static String lineTypeKey = "line";
	
	public LineShape(String name, int index, Field field) {
		this.id = -1;
		this.name = name;
		this.index = index;
		this.field = field;
	}
	
	public LineShape(int id, String name, int index, Field field) {
		this.id = id;
		this.name = name;
		this.index = index;
		this.field = field;
	}
	
	public void save(DatabaseAccess databaseAccess) {
		// The field is saved first, before its id is read into the new row's fieldId.
		field.save(databaseAccess);
		
		Cursor cursor;
		if(id == -1) {
			ContentValues values = new ContentValues();
			values.put("name", getName());
			values.put("nameIndex", index);
			values.put("part", getIndex());
			values.put("type", lineTypeKey);
			values.put("fieldId", getField().getId());
			databaseAccess.getDatabase().insert(Shape.tableName, null, values);
			
			// The id is read back by name, nameIndex, field and type; if no row is found, id stays
			// -1 and the next save inserts again.
			cursor = databaseAccess.getDatabase().query(
				Shape.tableName, 
				new String[] {"id"},
				"name = ? AND nameIndex = ? AND fieldId = ? AND type = ?",
				new String[] {name, Integer.toString(index), Integer.toString(getField().getId()), lineTypeKey},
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
			new String[] {name, Integer.toString(field.getId()), lineTypeKey}
		);
	}
	
	/**
	 * Returns one more than the highest nameIndex for this name, type and field, or 1 when none
	 * exists; with indexes 1, 2 and 5 stored it returns 6, so gaps are not reused.
	 */
	public static int nextNameIndex(DatabaseAccess databaseAccess, Field field, final String name) {
		Cursor cursor = databaseAccess.getDatabase().query(
			Shape.tableName, 
			new String[] {"nameIndex"}, 
			"fieldId = ? AND name = ? and type = ?", 
			new String[] { Integer.toString(field.getId()), name, lineTypeKey}, 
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
	
	public static void insertRow(
		DatabaseAccess databaseAccess, 
		String name, 
		int nameIndex, 
		int index,
		int fieldId
	) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("nameIndex", nameIndex);
		values.put("part", index);
		values.put("type", "line");
		values.put("fieldId", fieldId);
		values.put("syncStatus", 1);
		databaseAccess.getDatabase().insert(Shape.tableName, null, values);
	}	
	
	public static int findId(
		DatabaseAccess databaseAccess, 
		String name, 
		int nameIndex, 
		int fieldId
	) {
		Cursor cursor = databaseAccess.getDatabase().query(
			Shape.tableName, 
			new String[] {"id"},
			"name = ? AND nameIndex = ? AND fieldId = ? AND type = ?",
			new String[] {name, Integer.toString(nameIndex), Integer.toString(fieldId), lineTypeKey}, 
			null, null, null
		);
		
		int lineId = -1;
		
		if(cursor.getCount() > 0) {
			cursor.moveToFirst();
			lineId = cursor.getInt(0);
		}
		
		cursor.close();
		
		return lineId;
	}
	
	/**
	 * Cached after the first call, so points added to the database later are not seen by this
	 * object.
	 */
	public List getPoints(DatabaseAccess databaseAccess) {
		if(points == null)
			points = GpsPoint.loadForShape(databaseAccess, getId());
		return points;
	}
	
	public int getIndex() {
		return index;
	}
}
