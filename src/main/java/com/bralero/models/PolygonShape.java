/*
 * Stores polygon shapes as rows of the shared shapes table whose type column is "polygon", and
 * builds grids of them over a bounding box. Save, nextNameIndex, insertRow, findId and
 * deleteByName follow the same row rules as the other shape types: id is -1 until the row is
 * inserted, and nameIndex counts up per name and field. createGrid opens the database, saves one
 * polygon and four corner GpsPoints per cell, then closes and upgrades it. Points come back either
 * cached through getPoints or fresh through getVertices.
 */
package com.bralero.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralero.common.DatabaseAccess;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public final class PolygonShape extends Shape {
	
	private int index;

	private List points;

	public static String boundaryLabel = "Boundary";
	public static byte polygonTypeCode = 5;
	
	final static String polygonTypeKey = "polygon";
	
	public PolygonShape(String name, int index, Field field) {
		this.id = -1;
		this.name = name;
		this.index = index;
		this.field = field;
	}
	
	public PolygonShape(int id, String name, int index, Field field) {
		this.id = id;
		this.name = name;
		this.index = index;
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
			values.put("type", polygonTypeKey);
			values.put("fieldId", getField().getId());
			databaseAccess.getDatabase().insert(Shape.tableName, null, values);
			
			cursor = databaseAccess.getDatabase().query(
				Shape.tableName, 
				new String[] {"id"},
				"name = ? AND nameIndex = ? AND fieldId = ? AND type = ?",
				new String[] {name, Integer.toString(index), Integer.toString(field.getId()), polygonTypeKey},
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
			new String[] {name, Integer.toString(field.getId()), polygonTypeKey}
		);
	}
	
	public static int nextNameIndex(DatabaseAccess databaseAccess, Field field, final String name) {
		Cursor cursor = databaseAccess.getDatabase().query(
			Shape.tableName, 
			new String[] {"nameIndex"}, 
			"fieldId = ? AND name = ? and type = ?", 
			new String[] { Integer.toString(field.getId()), name, polygonTypeKey}, 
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
	
	/**
	 * Writes the row already marked synced and returns nothing; call findId with the same name,
	 * nameIndex and field to get its id.
	 */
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
		values.put("type", polygonTypeKey);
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
			new String[] {name, Integer.toString(nameIndex), Integer.toString(fieldId), polygonTypeKey}, 
			null, null, null
		);
		
		int polygonId = -1;
		
		if(cursor.getCount() > 0) {
			cursor.moveToFirst();
			polygonId = cursor.getInt(0);
		}
		
		cursor.close();
		
		return polygonId;
	}
	
	public static List createGrid(
		DatabaseAccess databaseAccess, 
		String name, 
		Field field, 
		double maxLongitude, 
		double minLongitude, 
		double maxLatitude,
		double minLatitude
	) {
		// Cell height is fixed in latitude E6 units; the width starts as CellWidthM and is
		// converted below.
		final int CellHeightE6 = 548;
		final int CellWidthM = 200;
		
		double centerLatitude = (maxLatitude - minLatitude) / 2 + minLatitude;
		GeoPoint center = new GeoPoint(
			(int)(1E6 * centerLatitude), 
			(int)(1E6 * (minLongitude + ((maxLongitude - minLongitude) / 2)))
		);
		
		// Width in longitude E6 units grows as latitude moves away from zero: at centerLatitude 0
		// it is (int)(200 / 364310 * 1E6) = 548, and at 60 degrees, where the cosine is 0.5, it is
		// 1097.
		final int CellWidthE6 = (int)(CellWidthM 
			/ (Math.cos(centerLatitude * Math.PI / 180) * 364310) * 1E6);
		
		int cellTopLatitudeE6 = center.getLatitudeE6();
		int cellLeftLongitudeE6 = center.getLongitudeE6();
		
		// Rows are counted by stepping from the center up past maxLatitude, so the top edge
		// overshoots. For example, a center of 0 and maxLatitude * 1E6 = 1000 steps to 548 and
		// then 1096, giving 2 rows with cellTopLatitudeE6 at 1096.
		int rows = 0;
		while(cellTopLatitudeE6 < 1E6 * maxLatitude) {
			++rows;
			cellTopLatitudeE6 += CellHeightE6;
		}
		
		int cols = 0;
		while(cellLeftLongitudeE6 > 1E6 * minLongitude) {
			++cols;
			cellLeftLongitudeE6 -= CellWidthE6;
		}
		
		// The counts cover only center to edge, so doubling spans both sides; in the example, 4
		// rows run from 1096 down to -1096.
		rows = rows * 2;
		cols = cols * 2;
		
		databaseAccess.open();
		
		List shapes = new ArrayList();
		
		for(int r = 0; r < rows; ++r) {
			for(int c = 0; c < cols; ++c) {
				// nextNameIndex is read before each save, so the cells of one grid get consecutive
				// indexes above the highest one already stored for the name.
				PolygonShape cellShape = new PolygonShape(name, 
					nextNameIndex(databaseAccess, field, name), 
					field
				);
				cellShape.save(databaseAccess);
				
				//Add boundary
				int northWestLatitudeE6 = cellTopLatitudeE6 - CellHeightE6 * r;
				int northWestLongitudeE6 = cellLeftLongitudeE6 + CellWidthE6 * c;
				new GpsPoint(northWestLatitudeE6, northWestLongitudeE6, cellShape.getId())
					.saveBasic(databaseAccess);
				new GpsPoint(northWestLatitudeE6, northWestLongitudeE6 + CellWidthE6, cellShape.getId())
					.saveBasic(databaseAccess);
				new GpsPoint(northWestLatitudeE6 - CellHeightE6, northWestLongitudeE6 + CellWidthE6, cellShape.getId())
					.saveBasic(databaseAccess);
				new GpsPoint(northWestLatitudeE6 - CellHeightE6, northWestLongitudeE6, cellShape.getId())
					.saveBasic(databaseAccess);
				
				shapes.add(cellShape);
			}
		}
		
		databaseAccess.close();
		databaseAccess.upgrade();
		
		return shapes;
	}
	
	/**
	 * Loaded once through GpsPoint.loadForShapeOrdered using the id at that time, then cached.
	 */
	public List getPoints(DatabaseAccess databaseAccess) {
		if(points == null)
			points = GpsPoint.loadForShapeOrdered(databaseAccess, getId());
		return points;
	}
	
	/**
	 * Unlike getPoints this is not cached, so each call reads from the database.
	 */
	public List getVertices(DatabaseAccess databaseAccess) {
		return GpsPoint.loadLatLngs(databaseAccess, getId());
	}
	
	public int getIndex() {
		return index;
	}
}
