/*
 * Stand-in for the Google Maps Android API v2 class com.google.android.gms.maps.model.BitmapDescriptor
 * (not served by any registry): the image of a marker or ground overlay; no bitmap means the default marker.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
