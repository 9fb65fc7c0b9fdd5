/*
 * Builds the ordered list of DBF attribute columns for one GPS sample. Each column pairs a name, a
 * type letter and size arguments with the sample's value. Each call makes a new list, stores it in
 * the shared static field and returns it, so the class holds only the most recent list.
 */
package com.bralero.fieldtracer.fields;

import com.bralero.dbf.DbfField;

import java.util.ArrayList;

public final class GpsFieldDefinitions {

	private static ArrayList fieldList;
	
	public static ArrayList buildGpsFields(double latitude,
			                               double longitude,
									       int sampleId,
									       double altitude,
									       double speed,
									       double heading,
									       int fixQuality,
									       double hdop,
									       double vdop,
									       double pdop) {
		
		fieldList = new ArrayList();
		
		// The last int before each value runs from 0 to 9 in list order. The int-valued columns,
		// Sample_ID and GPS Status, take one size argument fewer than the double-valued ones.
		fieldList.add(new DbfField("Latitude", "N", 11, 11, 0, latitude));
		fieldList.add(new DbfField("Longitude", "N", 11, 11, 1, longitude));
		fieldList.add(new DbfField("Sample_ID", "C", 12, 2, sampleId));
		fieldList.add(new DbfField("Altitude", "N", 7, 2, 3, altitude));
		fieldList.add(new DbfField("Speed", "N", 7, 2, 4, speed));
		fieldList.add(new DbfField("Heading", "N", 7, 2, 5, heading));
		fieldList.add(new DbfField("GPS Status", "N", 1, 6, fixQuality));
		fieldList.add(new DbfField("HDOP", "N", 4, 1, 7, hdop));
		fieldList.add(new DbfField("VDOP", "N", 4, 1, 8, vdop));
		fieldList.add(new DbfField("PDOP", "N", 4, 1, 9, pdop));
		
		return fieldList;
		
	}
	
}
