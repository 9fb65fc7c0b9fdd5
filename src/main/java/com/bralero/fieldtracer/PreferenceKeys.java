/*
 * Holds the keys and fallback values for the app's "Preferences" SharedPreferences file. Each
 * *_KEY is passed to a getter or editor, and the matching *_DEFAULT is passed as the getter's
 * fallback. So a default's type must match the getter that reads its key. Splash reads
 * IS_GOOGLE_PLAY_VERSION, LICENSE_TYPE and LICENSE_EXPIRATION to build its license line.
 */
package com.bralero.fieldtracer;

import android.graphics.Color;

public final class PreferenceKeys {

	/**
	 * Splash opens this file with mode 0, which is private to the app.
	 */
	public static String
			PREFERENCES_FILE = "Preferences";
	public static String
			AUTO_CENTER_MAP_KEY = "AutoCenterMap";
	public static boolean
			AUTO_CENTER_MAP_DEFAULT = true;
	public static String
			AUTO_UTM_ZONE_KEY = "AutoUtmZone";
	public static boolean
			AUTO_UTM_ZONE_DEFAULT = true;
	public static String 
			CONNECTED_DEVICE_ADDRESS_KEY = "ConnectedDeviceAddress";
	public static String 
			CONNECTED_DEVICE_ADDRESS_DEFAULT = "";
	public static String 
			CONNECTED_DEVICE_NAME_KEY = "ConnectedDeviceName";
	public static String 
			CONNECTED_DEVICE_NAME_DEFAULT = "";
	public static String
			DEFAULT_CLIENT_KEY = "DefaultClient";
	public static String
			DEFAULT_CLIENT_DEFAULT = "Sample Client";
	public static String
			DEFAULT_FARM_KEY = "DefaultFarm";
	public static String
			DEFAULT_FARM_DEFAULT = "Sample Farm";
	public static String
			DEFAULT_FIELD_KEY = "DefaultField";
	public static String
			DEFAULT_FIELD_DEFAULT = "Sample Field";
	public static String 
			GPS_MINIMUM_DISTANCE_KEY = "GpsMinimumDistance";
	public static int 
			GPS_MINIMUM_DISTANCE_DEFAULT = 0;
	public static String 
			GPS_MINIMUM_TIME_KEY = "GpsMinimumTime";
	public static int 
			GPS_MINIMUM_TIME_DEFAULT = 0;
	public static String 
			GPS_OFFSET_KEY = "GpsOffset";	
	/**
	 * When this is true, Splash adds a demo-use line before the license text.
	 */
	public static String 
			IS_GOOGLE_PLAY_VERSION_KEY = "IsGooglePlayVersion";
	public static boolean 
		IS_GOOGLE_PLAY_VERSION_DEFAULT = false;
	/**
	 * These six keys have no defaults in this class.
	 */
	public static String
			LABEL_CLIENT_KEY = "LableClient", 
			CLIENT_KEY = "Client",
			LABEL_FARM_KEY = "LableFarm",
			FARM_KEY = "Farm",
			LABEL_FIELD_KEY = "LableField", 
			FIELD_KEY = "Field";
	/**
	 * Latitude and longitude are stored as strings, so readers must parse them into numbers.
	 */
	public static String
			LAST_LAT_KEY = "LastLat";
	public static String
			LAST_LAT_DEFAULT = "46.0151";
	public static String
			LAST_LON_KEY = "LastLon";
	public static String
			LAST_LON_DEFAULT = "-96.1077";	
	/**
	 * Splash parses this value with LicensingService.storedDateFormat. If the value does not
	 * parse, the ParseException is swallowed and the expiration line is left unset.
	 */
	public static String 
			LICENSE_EXPIRATION_KEY = "LicenseExpiration";
	public static String 
			LICENSE_EXPIRATION_DEFAULT = "2000-01-01";
	public static String 
			LICENSE_LAST_VERIFIED_KEY = "LicenseLastVerified";
	public static String 
			LICENSE_LAST_VERIFIED_DEFAULT = "2000-01-01";
	/**
	 * The limits a verified license grants, written by LicensingService.storeLicenseLimits.
	 */
	public static String
			LICENSE_POLYGON_LIMIT_KEY = "LicensePolygonLimit",
			LICENSE_POINT_LIMIT_KEY = "LicensePointLimit",
			LICENSE_LINE_LIMIT_KEY = "LicenseLineLimit",
			LICENSE_LAYER_LIMIT_KEY = "LicenseLayerLimit",
			LICENSE_FIELD_LIMIT_KEY = "LicenseFieldLimit";
	public static String 
			LICENSE_TOKEN_KEY = "LicenseToken";
	public static String 
			LICENSE_TOKEN_DEFAULT = "";
	/**
	 * Splash shows a license line only for "Full", "Demo" or "Lite". The "Invalid" default takes
	 * the other branch.
	 */
	public static String 
			LICENSE_TYPE_KEY = "LicenseType";
	public static String 
			LICENSE_TYPE_DEFAULT = "Invalid";
	public static String 
			LICENSE_VERIFICATION_SPAN_KEY = "LicenseVerificationSpan";
	public static int 
			LICENSE_VERIFICATION_SPAN_DEFAULT = 3000;
	public static String
			LINE_COLOR_KEY = "LineColor";
	/**
	 * The color is an ARGB int from android.graphics.Color and is separate from the stored index
	 * below, so changing one does not update the other.
	 */
	public static int
			LINE_COLOR_DEFAULT = Color.BLUE;
	public static String
			LINE_COLOR_INDEX_KEY = "LineColorIndex";
	public static int
			LINE_COLOR_INDEX_DEFAULT = 2,
			LINE_COLOR_NONE = 0;
	public static String 
			MAP_TYPE_KEY = "MapType";
	public static String 
			MAP_TYPE_DEFAULT = "Hybrid";
	public static String
			WEATHER_RADAR_KEY = "WeatherRadar";
	public static boolean
			WEATHER_RADAR_DEFAULT = false;
	public static String 
			MAX_CLIENTS_KEY = "MaxClients";
	public static int 
			MAX_CLIENTS_DEFAULT = 0;
	public static String 
			MAX_FARMS_PER_CLIENT_KEY = "MaxFarmsPerClient";
	public static int 
			MAX_FARMS_PER_CLIENT_DEFAULT = 0;
	public static String 
			MAX_FIELDS_PER_FARM_KEY = "MaxFieldsPerFarm";
	public static int 
			MAX_FIELDS_PER_FARM_DEFAULT = 0;
	public static String 
			MAX_FILES_PER_FIELD_KEY = "MaxFilesPerField";
	public static int 
			MAX_FILES_PER_FIELD_DEFAULT = 0;
	public static String 
			MAX_OVERLAYS_PER_FIELD_KEY = "MaxOverlaysPerField";
	public static int 
		MAX_OVERLAYS_PER_FIELD_DEFAULT = 0;
	public static String 
			MAX_SHAPES_PER_FIELD_KEY = "MaxShapesPerField";
	public static int 
			MAX_SHAPES_PER_FIELD_DEFAULT = 0;
	public static String
			POLYGON_COLOR_KEY = "PolygonColor";
	public static int
			POLYGON_COLOR_DEFAULT = Color.RED;
	public static String
			POLYGON_COLOR_INDEX_KEY = "PolygonColorIndex";
	public static int
			POLYGON_COLOR_INDEX_DEFAULT = 6,
			POLYGON_COLOR_NONE = 0;
	public static String 
			USE_BLUETOOTH_LOCATION_KEY = "UseBluetoothLocation";
	public static boolean 
			USE_BLUETOOTH_LOCATION_DEFAULT = false;
	public static String 
			UTM_ZONE_KEY = "UtmZone";
	public static int 
			UTM_ZONE_DEFAULT = 14;
	/**
	 * Names in these two declarations pair by position: ZOOM_LEVEL_KEY with ZOOM_LEVEL_DEFAULT,
	 * and DBF_DB_VERSION_KEY with DBF_DB_VERSION_DEFAULT.
	 */
	public static String
			ZOOM_LEVEL_KEY = "ZoomLevel",
			DBF_DB_VERSION_KEY = "DbfDbVersion";
	public static int
			ZOOM_LEVEL_DEFAULT = 15,
			DBF_DB_VERSION_DEFAULT = 0;
}
