/*
 * Stand-in for the Google Maps Android API v2 class com.google.android.gms.maps.model.UrlTileProvider
 * (not served by any registry): a tile source that names each tile's URL.
 */
package com.google.android.gms.maps.model;

import java.net.URL;

public abstract class UrlTileProvider implements TileProvider {
    private final int width;
    private final int height;

    /** width and height: the tiles' size in pixels. */
    public UrlTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The URL of the tile at x, y and zoom, or null when there is none. */
    public abstract URL getTileUrl(int x, int y, int zoom);
}
