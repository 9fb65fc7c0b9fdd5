/*
 * Stand-in for the Google Maps Android API v2 class
 * com.google.android.gms.maps.model.GroundOverlayOptions (not served by any registry): holds what is set
 * for an image laid on the map.
 */
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    private LatLng location;
    private float width;
    private float height;
    private BitmapDescriptor image;
    private float bearing;
    private float zIndex;

    /** The image's centre, and its width and height in metres. */
    public GroundOverlayOptions position(LatLng location, float width, float height) {
        // Any values are taken here; Maps throws on a null centre, a negative width or height, or
        // a position set twice.
        this.location = location;
        this.width = width;
        this.height = height;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions bearing(float bearing) {
        this.bearing = bearing;
        return this;
    }

    public GroundOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public LatLng getLocation() {
        return location;
    }

    public float getWidth() {
        return width;
    }
}
