/*
 * Connects the map screens to the NMEA location service. On connect it stores the service in
 * MapActivity's static slot and applies the minimum distance and update interval from preferences.
 * On disconnect it clears the slot, which LocationReceiver checks before reading any data.
 */
package com.bralero.fieldtracer.maps;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bralero.fieldtracer.PreferenceKeys;
import com.bralero.services.nmea.NmeaBinder;

final class NmeaServiceConnection implements ServiceConnection {
    final MapActivity activity;

    NmeaServiceConnection(MapActivity mapActivity) {
        this.activity = mapActivity;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        MapActivity.setNmeaService(((NmeaBinder) iBinder).getService());
        // The settings are pushed on every connect, so a rebind picks up preferences changed in
        // the meantime.
        MapActivity.nmeaService.setMinDistance(this.activity.preferences.getInt(PreferenceKeys.GPS_MINIMUM_DISTANCE_KEY, PreferenceKeys.GPS_MINIMUM_DISTANCE_DEFAULT));
        MapActivity.nmeaService.setIntervalSeconds(this.activity.preferences.getInt(PreferenceKeys.GPS_MINIMUM_TIME_KEY, PreferenceKeys.GPS_MINIMUM_TIME_DEFAULT));
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        MapActivity.setNmeaService(null);
    }
}
