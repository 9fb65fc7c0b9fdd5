/*
 * Map tile provider for 256-by-256 pixel tiles that builds each radar tile's URL from the zoom, x
 * and y values.
 */
package com.bralero.fieldtracer.maps;

import java.net.MalformedURLException;
import java.net.URL;

final class NoaaRadarTileSource extends
        com.google.android.gms.maps.model.UrlTileProvider {

    final MapActivity activity;

    NoaaRadarTileSource(MapActivity activity) {

        super(256, 256);
        this.activity = activity;
    }

    @Override
    public URL getTileUrl(int x, int y, int zoom) {

        URL tile = null;
        try {
            // The format order is zoom, x, y, e.g. zoom 5, x 8, y 11 gives .../N0Q_0/5/8/11.png.
            tile = new URL(
                    String.format(
                            "http://ridgewms.srh.noaa.gov/tc/tc.py/1.0.0/N0Q_0/%d/%d/%d.png",
                            zoom, x, y));
        } catch (MalformedURLException e) {
        }
        // If the URL could not be built, the caught MalformedURLException leaves tile as null and
        // null is returned.
        return tile;
    }
}
