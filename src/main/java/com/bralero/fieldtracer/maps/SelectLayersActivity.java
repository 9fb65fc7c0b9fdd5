/*
 * Map screen for the field's selected layers. onCreate registers the file, shape, world-file and
 * overlay receivers inherited from MapActivity plus its own service-bound and render-complete
 * receivers, then binds services. zoomFit fits the camera to everything added to boundsBuilder and
 * stores the resulting centre; when that fails it falls back to the stored centre. selectLayers
 * reopens the layer picker with the same names and ticks and closes this screen. navigateToCenter
 * and createGrid act on the visible centre and the layer bounds.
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

public class SelectLayersActivity extends MapActivity {

    /**
     * Receivers are removed in finish rather than only in onDestroy, so after selectLayers calls
     * finish no broadcast reaches this screen while it is being torn down.
     */
    @Override // android.app.Activity
    public void finish() {
        super.finish();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.serviceBoundReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.filesReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.shapeFileReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.worldFileReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.overlayFileReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.renderCompleteReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A screen destroyed without finish (a rotation) removes the same receivers here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.serviceBoundReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.filesReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.shapeFileReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.worldFileReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.overlayFileReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.renderCompleteReceiver);
    }

    private BroadcastReceiver renderCompleteReceiver = new SelectLayersZoomReceiver(this);

    private BroadcastReceiver serviceBoundReceiver = new SelectLayersFileLoadReceiver(this);

    @Override // com.bralero.fieldtracer.maps.MapActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_all_layers);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.serviceBoundReceiver, new IntentFilter("NotifyServiceBound"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.filesReceiver, new IntentFilter("NotifyGetFiles"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.shapeFileReceiver, new IntentFilter("NotifyGetShapeFileContents"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.worldFileReceiver, new IntentFilter("NotifyGetOverlayWorldFileContents"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.overlayFileReceiver, new IntentFilter("NotifyGetOverlayFileContents"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.renderCompleteReceiver, new IntentFilter("NotifyRenderComplete"));
        bindServices();
    }

    public void zoomFit() {
        try {
            // LatLngBounds.Builder.build throws IllegalStateException when no point was included.
            // moveCamera with newLatLngBounds throws the same exception if the map is not laid out
            // yet. Both cases end in the fallback below. Padding 0 fits the bounds edge to edge.
            this.map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(this.boundsBuilder.build(), 0));
            // The centre is stored as strings, and the fallback parses them back with
            // Double.parseDouble.
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putString(PreferenceKeys.LAST_LAT_KEY, Double.toString(this.map.getCameraPosition().target.latitude));
            editor.putString(PreferenceKeys.LAST_LON_KEY, Double.toString(this.map.getCameraPosition().target.longitude));
            // commit writes synchronously, so the stored centre is saved before zoomFit returns.
            editor.commit();
        } catch (IllegalStateException e) {
            // Nothing on the map yet: fall back to the last stored position
            if (!this.preferences.getBoolean(PreferenceKeys.AUTO_CENTER_MAP_KEY, PreferenceKeys.AUTO_CENTER_MAP_DEFAULT)) {
                // With auto-centre on, the camera is left where it is. Otherwise, a stored 52.1,
                // 5.2 with zoom setting 15 animates the camera to that point at zoom 15. The
                // stored strings must parse as doubles.
                this.map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(this.preferences.getString(PreferenceKeys.LAST_LAT_KEY, PreferenceKeys.LAST_LAT_DEFAULT)), Double.parseDouble(this.preferences.getString(PreferenceKeys.LAST_LON_KEY, PreferenceKeys.LAST_LON_DEFAULT))), this.preferences.getInt(PreferenceKeys.ZOOM_LEVEL_KEY, PreferenceKeys.ZOOM_LEVEL_DEFAULT)));
            }
        }
    }

    /**
     * The names and itemCheckList extras of the launching intent are passed on unchanged, so the
     * picker opens with the same list and ticks. This screen then finishes, which also removes its
     * receivers.
     */
    public void selectLayers(View view) {
        Intent intent = new Intent(this, SelectLayers.class);
        intent.putExtra("PathToField", this.pathToField);
        intent.putExtra("names", getIntent().getStringArrayListExtra("names"));
        intent.putExtra("itemCheckList", getIntent().getBooleanArrayExtra("itemCheckList"));
        startActivity(intent);
        finish();
    }

    /**
     * Click target for the layout; the fit itself is done by zoomFit().
     */
    public void zoomFit(View view) {
        zoomFit();
    }

    public void navigateToCenter(View view) {
        // The centre is read when the button is pressed and kept in final strings. OK therefore
        // uses that point even if the map moves while the dialog is open.
        final String latitude = Double.toString(this.map.getCameraPosition().target.latitude);
        final String longitude = Double.toString(this.map.getCameraPosition().target.longitude);
        new AlertDialog.Builder(this).setTitle("Start navigation").setMessage("Navigate to center of visible map?").setPositiveButton("OK", new NavigationClickListener(this, latitude, longitude)).setNegativeButton("No", new SelectLayersClickListener(this)).show();
    }

    public void createGrid(View view) {
        try {
            // An empty builder throws IllegalStateException here, and the toast below is shown
            // instead of a grid.
            LatLngBounds bounds = this.boundsBuilder.build();
            // The bounds are passed as east and west longitudes, then north and south latitudes,
            // in that order.
            List<PolygonShape> gridCells = PolygonShape.createGrid(this.databaseHelper, "Grid", this.fieldModel, bounds.northeast.longitude, bounds.southwest.longitude, bounds.northeast.latitude, bounds.southwest.latitude);
            for (PolygonShape polygonShape : gridCells) {
                PolygonOptions polygonOptions = new PolygonOptions();
                polygonOptions.addAll(polygonShape.getVertices(this.databaseHelper));
                // Each cell is drawn with its stored vertices at z-index 2, above map shapes with
                // a lower z-index.
                this.map.addPolygon(polygonOptions).setZIndex(2.0f);
            }
        } catch (IllegalStateException e) {
            Toast.makeText(this, "No objects on map to overlay grid on.", Toast.LENGTH_LONG).show();
        }
    }
}
