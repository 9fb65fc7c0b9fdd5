package com.bralero.fieldtracer.maps;

import java.net.MalformedURLException;
import java.net.URL;

final class NoaaRadarTileSource extends
        com.google.android.gms.maps.model.o {

    final MapActivity activity;

    NoaaRadarTileSource(MapActivity activity) {

        super();
        this.activity = activity;
    }

    @Override
    public URL a_(int x, int y, int zoom) {

        URL tile = null;
        try {
            tile = new URL(
                    String.format(
                            "http://ridgewms.srh.noaa.gov/tc/tc.py/1.0.0/N0Q_0/%d/%d/%d.png",
                            zoom, x, y));
        } catch (MalformedURLException e) {
        }
        return tile;
    }
}
