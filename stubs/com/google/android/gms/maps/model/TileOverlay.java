/*
 * Stand-in for the Google Maps Android API v2 class com.google.android.gms.maps.model.TileOverlay
 * (not served by any registry): a layer of tiles the map keeps. getTileProvider() is the stand-in's own.
 */
package com.google.android.gms.maps.model;

public final class TileOverlay {
    private final TileProvider tileProvider;

    public TileOverlay(TileOverlayOptions options) {
        this.tileProvider = options.getTileProvider();
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
