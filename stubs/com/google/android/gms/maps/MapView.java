/*
 * Stand-in for the Google Maps Android API v2 class com.google.android.gms.maps.MapView (not served by
 * any registry): the view a layout holds for the map. It draws nothing; getMap() gives the map it holds.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * getMap never gives null here and needs no lifecycle calls forwarded, unlike the Maps API.
 */
public class MapView extends View {
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final GoogleMap getMap() {
        return map;
    }
}
