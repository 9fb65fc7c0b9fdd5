package com.bralero.fieldtracer.maps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.bralero.fieldtracer.DropboxCredentials;
import com.bralero.fieldtracer.FieldDatabase;
import com.bralero.fieldtracer.PreferenceKeys;
import com.bralero.fieldtracer.R;
import com.bralero.models.Client;
import com.bralero.models.Farm;
import com.bralero.models.Field;
import com.bralero.services.dbx.DbxService;
import com.bralero.services.nmea.NmeaService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

/**
 * Base of the map screens. A screen calls super.onCreate, sets its layout, registers its receivers
 * and then calls bindServices. Each screen registers the receiver fields for the actions noted
 * beside them.
 */
public class MapActivity extends Activity {

	/**
	 * Static, set by the service connections; null until the service connects.
	 */
	static DbxService dbxService;
	static NmeaService nmeaService;

	GoogleMap map;
	/**
	 * Grows around everything the loaders draw; build() throws while it is empty.
	 */
	LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
	SharedPreferences preferences;
	FieldDatabase databaseHelper;
	Field fieldModel;
	String pathToField;
	String shapeName;
	boolean recording;
	ProgressDialog progressDialog;
	/**
	 * Files done, and files asked for; the load ends when they meet.
	 */
	int filesLoaded;
	int filesRequested;
	/**
	 * The UTM zone the image overlays' world files are read in.
	 */
	int utmZone;
	MarkerOptions markerOptions;
	/**
	 * The position marker.
	 */
	Marker positionMarker;
	boolean locationReady;
	TextView accuracyText;

	BroadcastReceiver filesReceiver = new FilesReceiver(this);              // "NotifyGetFiles"
	BroadcastReceiver shapeFileReceiver = new ShapeContentsReceiver(this);  // "NotifyGetShapeFileContents"
	BroadcastReceiver shapeImportReceiver = new ShapeImportReceiver(this);  // "NotifyGetShapeFileContentsForImport"
	BroadcastReceiver dbfImportReceiver = new DbfImportReceiver(this);      // "NotifyGetDBFFileContentsForImport"
	BroadcastReceiver worldFileReceiver = new WorldFileReceiver(this);      // "NotifyGetOverlayWorldFileContents"
	BroadcastReceiver overlayFileReceiver = new OverlayImageReceiver(this); // "NotifyGetOverlayFileContents"
	private BroadcastReceiver gpsReceiver = new LocationReceiver(this);

	private ServiceConnection dbxConnection = new DbxServiceConnection(this);
	private ServiceConnection nmeaConnection = new NmeaServiceConnection(this);

	public static void setDbxService(DbxService service) {
		dbxService = service;
	}

	public static void setNmeaService(NmeaService service) {
		nmeaService = service;
	}

	/**
	 * After this the following fixes keep the user's zoom.
	 */
	static void initLocationCamera(MapActivity activity) {
		activity.locationReady = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences(PreferenceKeys.PREFERENCES_FILE, Context.MODE_PRIVATE);
		pathToField = getIntent().getStringExtra("PathToField");
		shapeName = getIntent().getStringExtra("name");
		databaseHelper = new FieldDatabase(this);
		// "/client/farm/field/" splits into "", client, farm and field.
		String[] folders = pathToField.split("/");
		fieldModel = new Field(folders[3], new Farm(folders[2], new Client(folders[1])));
		fieldModel.save(databaseHelper);
	}

	/**
	 * Needs the layout set: finds the map, applies the map settings, starts and binds the Dropbox
	 * and NMEA services and follows the GPS position.
	 */
	void bindServices() {
		map = ((MapView) findViewById(R.id.map)).getMap();
		accuracyText = (TextView) findViewById(R.id.TextViewAccuracy);

		String mapType = preferences.getString(PreferenceKeys.MAP_TYPE_KEY, PreferenceKeys.MAP_TYPE_DEFAULT);
		if (mapType.equals("Roads"))
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		else if (mapType.equals("Satellite"))
			map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		else if (mapType.equals("Terrain"))
			map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
		else if (mapType.equals("Hybrid"))
			map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		else if (mapType.equals("OSM")) {
			map.setMapType(GoogleMap.MAP_TYPE_NONE);
			map.addTileOverlay(new TileOverlayOptions().tileProvider(new OpenStreetMapTileSource(this)));
		}
		if (preferences.getBoolean(PreferenceKeys.WEATHER_RADAR_KEY, PreferenceKeys.WEATHER_RADAR_DEFAULT)) {
			map.addTileOverlay(new TileOverlayOptions().tileProvider(new NoaaRadarTileSource(this)));
		}

		// The automatic zone is the one of the last map position.
		if (preferences.getBoolean(PreferenceKeys.AUTO_UTM_ZONE_KEY, PreferenceKeys.AUTO_UTM_ZONE_DEFAULT)) {
			utmZone = (int) Math.floor((Double.parseDouble(preferences.getString(PreferenceKeys.LAST_LON_KEY,
					PreferenceKeys.LAST_LON_DEFAULT)) + 180) / 6) + 1;
		} else {
			utmZone = preferences.getInt(PreferenceKeys.UTM_ZONE_KEY, PreferenceKeys.UTM_ZONE_DEFAULT);
		}

		Intent dropBoxIntent = new Intent(getBaseContext(), DbxService.class);
		dropBoxIntent.putExtra("AppKey", DropboxCredentials.APP_KEY);
		dropBoxIntent.putExtra("AppSecret", DropboxCredentials.APP_SECRET);
		startService(dropBoxIntent);
		bindService(new Intent(this, DbxService.class), dbxConnection, Context.BIND_AUTO_CREATE);

		startService(new Intent(getBaseContext(), NmeaService.class));
		bindService(new Intent(this, NmeaService.class), nmeaConnection, Context.BIND_AUTO_CREATE);

		LocalBroadcastManager.getInstance(this).registerReceiver(gpsReceiver, new IntentFilter("GpsInfoAvailable"));
	}

	/**
	 * Called after a shape is uploaded. The map layouts show no upload state beyond the buttons
	 * each screen sets itself, so there is nothing more to refresh.
	 */
	void updateUploadButton() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(gpsReceiver);
		unbindService(dbxConnection);
		unbindService(nmeaConnection);
	}
}
