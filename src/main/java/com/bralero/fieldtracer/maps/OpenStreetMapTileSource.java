/*
 * Map tile provider for 256-by-256 pixel tiles that builds each OpenStreetMap tile URL from the
 * zoom, x and y values.
 */
package com.bralero.fieldtracer.maps;

import java.net.MalformedURLException;
import java.net.URL;

final class OpenStreetMapTileSource extends
        com.google.android.gms.maps.model.UrlTileProvider {

    final MapActivity activity;

    OpenStreetMapTileSource(MapActivity activity) {

        super(256, 256);
        this.activity = activity;
    }

    @Override
    public URL getTileUrl(int x, int y, int zoom) {

        URL tile = null;
        try {
            // The format order is zoom, x, y, e.g. zoom 3, x 2, y 5 gives .../3/2/5.png.
            tile = new URL(String.format(
                    "https://a.tile.openstreetmap.org/%d/%d/%d.png",
                    zoom, x, y));
        } catch (MalformedURLException e) {
        }
        // If the URL could not be built, the caught exception leaves tile as null and null is
        // returned.
        return tile;
    }
}
