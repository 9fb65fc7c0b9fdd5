/*
 * Stand-in for the Google Maps Android API v2 class com.google.android.gms.maps.model.GroundOverlay
 * (not served by any registry): an image the map keeps, centred on a position.
 */
package com.google.android.gms.maps.model;

public final class GroundOverlay {
    private final LatLng position;
    private final float width;

    public GroundOverlay(GroundOverlayOptions options) {
        this.position = options.getLocation();
        this.width = options.getWidth();
    }

    public LatLng getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }
}
