/*
 * Holds one tile's UTM grid settings and converts its corner and cell positions from easting and
 * northing to latitude and longitude. utmToLatLng does the inverse Transverse Mercator conversion,
 * using the ellipsoid axes and scale factor declared at the end of the class. getCorner, getCell
 * and getCellCenter pass it offsets of whole cells. The corner and the last requested cell are
 * cached, and gridConvergence gives an angle at the corner.
 */
package com.bralero.models;

import com.google.android.gms.maps.model.LatLng;

public final class UtmTile {
	public static String bmpFormat = "BMP";
	public static String jpgFormat = "JPG";
	public static String pngFormat = "PNG";
	
	public static String overlayKey = "imageOverlays";
	
	private String name;
	private int state;
	private double cellWidth;
	private double cellHeight;
	private double northing;
	private double easting;
	private double gridWidth;
	private double gridHeight;
	private String sourceName;
	private int quality;
	private byte[] imageBytes;
	private String format;
	private int status;
	
	private LatLng cachedCorner;
	private LatLng cachedCell;
	private int cachedColumn;
	private int cachedRow;
	
	private boolean ready = false;
	
	private Field field = null;
	
	public UtmTile(
		String name, 
		double cellWidth,
		double cellHeight,
		double easting,
		double northing,
		double gridWidth,
		double gridHeight,
		String sourceName,
		int quality,
		String format
	) {
		this.name = name;
		this.state = 0;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.easting = easting;
		this.northing = northing;
		this.gridWidth = gridWidth;
		this.gridHeight = gridHeight;
		this.sourceName = sourceName;
		this.quality = quality;
		this.imageBytes = null;
		this.format = format;
		this.status = 0;
	}
	
	// Angle in degrees derived from the corner's footprint latitude and easting
	public double gridConvergence() {
		// The footprint latitude here comes from a northing shifted by 10000000 and a fixed
		// series, whereas utmToLatLng derives its series terms from the axes.
		double mu = (northing - 10000000) / utmScaleFactor * Math.PI / 20003931.45;
		double fprime = 0.0025188260048184374 * Math.sin(2 * mu) + mu + 3.7009475839265625e-06 * Math.sin(4 * mu)
			+ 7.149895300000001e-07 * Math.sin(6 * mu) / 96;
		fprime = Math.sin(mu * 8) * 8.722433490000001e-09 / 512 + fprime;
		double tan = Math.tan(fprime);
		return (easting - 500000) / utmScaleFactor / (semiMajorAxis / Math.sqrt(1 - Math.pow(Math.sin(fprime), 2) * 0.006694380023))
			* -tan / Math.PI * 180;
	}
	
	private static LatLng utmToLatLng(double easting, double northing, int zone)
	{
		// x drops the 500000 false easting and both coordinates divide out the scale factor; no
		// offset is taken off northing here.
		double x = (easting - 500000) / utmScaleFactor;
		double y = northing / utmScaleFactor;
		// Central meridian of the zone, in degrees before conversion: zone 1 gives -177 and zone
		// 33 gives 15.
		double centralMeridian = Math.toRadians(zone * 6 - 183);
		
		//Calculate Footprint Latitude
		double n = (semiMajorAxis - semiMinorAxis) / (semiMajorAxis + semiMinorAxis);
		double mu = y / ((semiMajorAxis + semiMinorAxis) / 2 * (1 + Math.pow(n, 2) / 4 + Math.pow(n, 4) / 64));
		double bigJ = 3 * n / 2 + -27 * Math.pow(n, 3) / 32 + 269 * Math.pow(n, 5) / 512;
		double bigK = 21 * Math.pow(n, 2) / 16 + -55 * Math.pow(n, 4) / 32;
		double bigL = 151 * Math.pow(n, 3) / 96 + -417 * Math.pow(n, 5) / 128;
		double bigM = Math.pow(n, 4) * 1097 / 512;
		double fprime = bigJ * Math.sin(2 * mu) + mu + bigK * Math.sin(4 * mu) + Math.sin(6 * mu) * bigL;
		fprime = Math.sin(mu * 8) * bigM + fprime;
		
		// Second eccentricity squared; together with c1, the radius term n1 and t1 (tan squared),
		// it drives the latitude series up to x^8 and the longitude series up to x^7.
		double e1Sq = (Math.pow(semiMajorAxis, 2) - Math.pow(semiMinorAxis, 2)) / Math.pow(semiMinorAxis, 2);
		double cos = Math.cos(fprime);
		double c1 = e1Sq * Math.pow(cos, 2);
		double n1 = Math.pow(semiMajorAxis, 2) / (semiMinorAxis * Math.sqrt(1 + c1));
		double tan = Math.tan(fprime);
		double t1 = tan * tan;
		double t2 = t1 * t1;
		double n1Pow2 = n1 * n1;
		double n1Pow3 = n1Pow2 * n1;
		double n1Pow4 = n1Pow3 * n1;
		double n1Pow5 = n1Pow4 * n1;
		double n1Pow6 = n1Pow5 * n1;
		double n1Pow7 = n1Pow6 * n1;
		
		double latitude = fprime + (-1 - c1) * (tan / (2 * n1Pow2)) * (x * x)
			+ tan / (24 * n1Pow4) * (5 + 3 * t1 + 6 * c1 - 6 * t1 * c1 - 3 * (c1 * c1) - 9 * t1 * (c1 * c1)) * Math.pow(x, 4)
			+ (c1 * (162 * t1) + (-61 - 90 * t1 - 45 * t2 - 107 * c1)) * (tan / (720 * n1Pow6)) * Math.pow(x, 6)
			+ tan / (n1 * n1Pow7 * 40320) * (t1 * t2 * 1575 + (1385 + 3633 * t1 + 4095 * t2)) * Math.pow(x, 8);
		
		double longitude = centralMeridian + 1 / (n1 * cos) * x
			+ 1 / (6 * n1Pow3 * cos) * (-1 - 2 * t1 - c1) * Math.pow(x, 3)
			+ 1 / (120 * n1Pow5 * cos) * (5 + 28 * t1 + 24 * t2 + 6 * c1 + 8 * t1 * c1) * Math.pow(x, 5);
		longitude = Math.pow(x, 7) * (1 / (cos * (5040 * n1Pow7)) * (-61 - 662 * t1 - 1320 * t2 - 720 * (t2 * t1))) + longitude;
		
		//Convert to Degrees
		latitude = Math.toDegrees(latitude);
		longitude = Math.toDegrees(longitude);
		
		return new LatLng(latitude, longitude);
	}
	
	public LatLng getCorner(int zone) {
		LatLng corner;
		
		// Cached on the first call, so the zone passed then decides every later result, and later
		// zone arguments are ignored.
		if(cachedCorner == null)
			cachedCorner = corner = utmToLatLng(this.easting, this.northing, zone);
		else
			corner = cachedCorner;
		
		return corner;
	}
	
	public LatLng getCell(int column, int row, int zone) {
		LatLng cell;
		
		// One-entry cache keyed on column and row but not zone: calling getCell(2, 3, z) twice
		// computes once, and getCell(2, 4, z) then replaces the entry.
		if(cachedCell == null || column != cachedColumn || row != cachedRow) {
			cell = utmToLatLng(this.easting + this.cellWidth * column, this.northing + this.cellHeight * row, zone);
			cachedCell = cell;
			cachedColumn = column;
			cachedRow = row;
		}
		else {
			cell = cachedCell;
		}
		
		return cell;
	}
	
	/**
	 * Not cached: averages, in degrees, the corner with the point that lies column cells east and
	 * row cells north, so column 1 and row 1 give the middle of the first cell.
	 */
	public LatLng getCellCenter(int column, int row, int zone) {
		LatLng corner = utmToLatLng(this.easting, this.northing, zone);
		LatLng adjacent = utmToLatLng(this.easting + this.cellWidth * column, this.northing + this.cellHeight * row, zone);
		
		double lat = (corner.latitude + adjacent.latitude) / 2;
		double lon = (corner.longitude + adjacent.longitude) / 2;
		
		return new LatLng(lat, lon);
	}
	
	/**
	 * Public and mutable, so changing it changes every conversion; the axes below feed n, e1Sq and
	 * the radius terms.
	 */
	public static double utmScaleFactor = 0.9996;
	private static double semiMinorAxis = 6356752.314;
	private static double semiMajorAxis = 6378137;  
}
