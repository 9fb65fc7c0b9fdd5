package com.bralero.services.nmea;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Keeps the phone's GPS running so its NMEA sentences flow; the fixes themselves are ignored.
 */
final class GpsLocationListener implements LocationListener {

    final NmeaService service;

    GpsLocationListener(NmeaService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        // ignoring
    }

    @Override
    public void onProviderDisabled(String provider) {
        // ignoring
    }

    @Override
    public void onProviderEnabled(String provider) {
        // ignoring
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // ignoring
    }
}
