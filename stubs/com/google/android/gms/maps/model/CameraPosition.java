/*
 * Stand-in for the Google Maps Android API v2 class com.google.android.gms.maps.model.CameraPosition
 * (not served by any registry): where the camera looks, at which zoom, tilt and bearing.
 */
package com.google.android.gms.maps.model;

/**
 * Positions compare by identity here; the Maps class compares them by their four values.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
