/*
 * Stand-in for the Google Maps Android API v2 class com.google.android.gms.maps.CameraUpdate (not
 * served by any registry): a camera move, either to a position or to fit a box (see GoogleMap.moveCamera).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final CameraPosition position;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }
}
