/*
 * Shows every layer of one field on a single map, using the receivers, bounds builder,
 * preferences, database helper and field model that it inherits from MapActivity. onCreate
 * registers six local-broadcast receivers and then binds the services. The service-bound and
 * render-complete receivers belong to this screen; the other four are inherited. zoomFit fits the
 * camera to everything that has been added to the bounds builder and saves the resulting center as
 * the last position. createGrid lays a database-backed grid of polygons over the same bounds.
 */
package com.bralero.fieldtracer.maps;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import com.bralero.fieldtracer.PreferenceKeys;
import com.bralero.fieldtracer.R;
import com.bralero.fieldtracer.SelectLayers;
import com.bralero.models.PolygonShape;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.List;

/**
 * Map screen for all of a field's layers; receivers are registered in onCreate and removed in
 * finish, or in onDestroy when the screen is destroyed without finish.
 */
public class AllLayersActivity extends MapActivity {
	
	/**
	 * Handles NotifyRenderComplete and is given this screen so it can reach the map.
	 */
	private BroadcastReceiver renderCompleteReceiver = new ZoomFitReceiver(this);
	/**
	 * Handles NotifyServiceBound and is given this screen.
	 */
	private BroadcastReceiver serviceBoundReceiver = new AllLayersRefreshReceiver(this);
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void finish() {
		super.finish();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceBoundReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(filesReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(shapeFileReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(worldFileReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(overlayFileReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(renderCompleteReceiver);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A screen destroyed without finish (a rotation) removes the same receivers here.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceBoundReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(filesReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(shapeFileReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(worldFileReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(overlayFileReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(renderCompleteReceiver);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_map_all_layers);
		
		// Registered before bindServices, so broadcasts that follow binding find a receiver. Each
		// filter needs a matching unregister in finish and in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				serviceBoundReceiver, new IntentFilter("NotifyServiceBound"));
		LocalBroadcastManager.getInstance(this).registerReceiver(
				filesReceiver, new IntentFilter("NotifyGetFiles"));
		LocalBroadcastManager.getInstance(this).registerReceiver(
				shapeFileReceiver, new IntentFilter("NotifyGetShapeFileContents"));
		LocalBroadcastManager.getInstance(this).registerReceiver(
				worldFileReceiver, new IntentFilter("NotifyGetOverlayWorldFileContents"));
		LocalBroadcastManager.getInstance(this).registerReceiver(
				overlayFileReceiver, new IntentFilter("NotifyGetOverlayFileContents"));
		LocalBroadcastManager.getInstance(this).registerReceiver(
				renderCompleteReceiver, new IntentFilter("NotifyRenderComplete"));
		
		bindServices();
		
	}
	
	public void zoomFit() {
		
		try {
			
			// Building bounds from an empty builder throws IllegalStateException, which sends a
			// map with nothing on it to the catch below. A padding of 0 fits the bounds to the
			// edges of the view.
			map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 0));
			
            SharedPreferences.Editor editor = preferences.edit();
            // Coordinates are stored as strings, and the catch below reads them back with
            // Double.parseDouble.
            editor.putString(PreferenceKeys.LAST_LAT_KEY, Double.toString(map.getCameraPosition().target.latitude));
            editor.putString(PreferenceKeys.LAST_LON_KEY, Double.toString(map.getCameraPosition().target.longitude));
            editor.commit();
			
		} catch (IllegalStateException e) {
			// nothing on the map to zoom to; center on the last saved position unless auto-centering is on
			if (!preferences.getBoolean(PreferenceKeys.AUTO_CENTER_MAP_KEY,
					PreferenceKeys.AUTO_CENTER_MAP_DEFAULT)) {
				
		        // Falls back to the last saved center at the saved zoom level, so a screen with no
		        // layers opens where the last fit left off.
		        map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory
		                .newLatLngZoom(new LatLng(Double.parseDouble(preferences.getString(PreferenceKeys.LAST_LAT_KEY,
								PreferenceKeys.LAST_LAT_DEFAULT)),
		                		      Double.parseDouble(preferences.getString(PreferenceKeys.LAST_LON_KEY,
								PreferenceKeys.LAST_LON_DEFAULT))),
		                		   preferences.getInt(PreferenceKeys.ZOOM_LEVEL_KEY,
										PreferenceKeys.ZOOM_LEVEL_DEFAULT)));
			}
		}

	}
	
	/**
	 * Opens layer selection for the same field and finishes this map, so it is not left on the
	 * back stack.
	 */
	public void selectLayers(View view) {
		Intent mapIntent = new Intent(this, SelectLayers.class);
		mapIntent.putExtra("PathToField", pathToField);
		startActivity(mapIntent);
		this.finish();
	}
	
	/**
	 * Button handler that runs the same fit as the render-complete path.
	 */
	public void zoomFit(View view) {
		
		zoomFit();
	}
	
	public void navigateToCenter(View view) {
		
		// The center is captured when the button is tapped, so OK navigates to the view as it was
		// then, even if the map moves while the dialog is open.
		String lat = Double.toString(map.getCameraPosition().target.latitude);
		String lon = Double.toString(map.getCameraPosition().target.longitude);		
		
		new AlertDialog.Builder(this)
			.setTitle("Start navigation")
			.setMessage("Navigate to center of visible map?")
			.setPositiveButton("OK", new AllLayersNavigationListener(this, lat, lon))
			.setNegativeButton("No", new AllLayersClickListener(this))
			.show();		
	
	}
	
	public void createGrid(View view) {
		
		try {
			
			// These are the same bounds zoomFit uses; an empty builder throws here and ends in the
			// toast below.
			LatLngBounds bounds = boundsBuilder.build();
			
			// The grid spans the bounds' corners, passing east and west longitudes, then north and
			// south latitudes, and is saved under the name "Grid" for this field.
			List<PolygonShape> gridPolygons = PolygonShape.createGrid(
					databaseHelper,
					"Grid",
					fieldModel,
					bounds.northeast.longitude,
					bounds.southwest.longitude,
					bounds.northeast.latitude,
					bounds.southwest.latitude);
			
			PolygonOptions polygonOptions;
			
	    	for (PolygonShape polygon : gridPolygons) {
	    		polygonOptions = new PolygonOptions();
	    		polygonOptions.addAll(polygon.getVertices(databaseHelper));
	    		// A z-index of 2 draws the grid cells above map shapes that have a lower z-index.
	    		map.addPolygon(polygonOptions).setZIndex(2f);	    		
	    	}			
	 	 	    	
		} catch (IllegalStateException e) {
			// no objects on the map to lay the grid over
			Toast.makeText(
			        AllLayersActivity.this,
			       "No objects on map to overlay grid on.",
			       Toast.LENGTH_LONG).show();
		}		
	
	}	
}
