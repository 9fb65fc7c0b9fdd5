package com.bralero.fieldtracer.maps;

import java.net.MalformedURLException;
import java.net.URL;

final class OpenStreetMapTileSource extends
        com.google.android.gms.maps.model.o {

    final MapActivity activity;

    OpenStreetMapTileSource(MapActivity activity) {

        super();
        this.activity = activity;
    }

    @Override
    public URL a_(int x, int y, int zoom) {

        URL tile = null;
        try {
            tile = new URL(String.format(
                    "https://a.tile.openstreetmap.org/%d/%d/%d.png",
                    zoom, x, y));
        } catch (MalformedURLException e) {
        }
        return tile;
    }
}
