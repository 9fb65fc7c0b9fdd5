/*
 * Stand-in for the Google Maps Android API v2 class com.google.android.gms.maps.model.MarkerOptions
 * (not served by any registry): holds what is set for a marker to be added.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
