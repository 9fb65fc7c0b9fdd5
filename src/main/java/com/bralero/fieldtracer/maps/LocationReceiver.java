/*
 * Follows each new position from the NMEA service. With auto-centre on, it recentres the camera on
 * the position. Once locationReady is set it keeps the current zoom; before that it calls
 * initLocationCamera and uses the stored zoom level. It then adds or moves a single position
 * marker and shows fix quality and HDOP in accuracyText.
 */
package com.bralero.fieldtracer.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralero.fieldtracer.PreferenceKeys;
import com.bralero.services.nmea.NmeaData;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

final class LocationReceiver extends BroadcastReceiver {
    final MapActivity activity;

    LocationReceiver(MapActivity mapActivity) {
        this.activity = mapActivity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before the service is bound, or before it has any data, are
        // ignored.
        if (MapActivity.nmeaService == null || MapActivity.nmeaService.getNmeaData() == null) {
            return;
        }
        NmeaData nmeaData = MapActivity.nmeaService.getNmeaData();
        LatLng latLng = new LatLng(nmeaData.getLatitude(), nmeaData.getLongitude());
        if (this.activity.preferences.getBoolean(PreferenceKeys.AUTO_CENTER_MAP_KEY, PreferenceKeys.AUTO_CENTER_MAP_DEFAULT)) {
            if (this.activity.locationReady) {
                // Bearing and tilt are set to 0 on every update, so the camera stays north-up and
                // flat.
                this.activity.map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, this.activity.map.getCameraPosition().zoom, 0.0f, 0.0f)));
            } else {
                MapActivity.initLocationCamera(this.activity);
                this.activity.map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, this.activity.preferences.getInt(PreferenceKeys.ZOOM_LEVEL_KEY, PreferenceKeys.ZOOM_LEVEL_DEFAULT), 0.0f, 0.0f)));
            }
        }
        // The marker options are built only at the first position. After that the existing marker
        // is moved rather than a new one added.
        if (this.activity.markerOptions == null) {
            this.activity.markerOptions = new MarkerOptions();
            this.activity.markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker());
            this.activity.markerOptions.position(latLng);
        }
        if (this.activity.positionMarker == null) {
            this.activity.positionMarker = this.activity.map.addMarker(this.activity.markerOptions);
        } else {
            this.activity.positionMarker.setPosition(latLng);
        }
        // HDOP is rounded to one decimal, so 0.87 shows as HDOP: 0.9.
        this.activity.accuracyText.setText(String.format("GPS fix: %s\nHDOP: %.1f", nmeaData.getFixQuality().label, Double.valueOf(nmeaData.getHdop())));
    }
}
