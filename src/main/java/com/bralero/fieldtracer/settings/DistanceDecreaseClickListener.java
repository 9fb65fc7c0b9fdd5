/*
 * Each click lowers GpsFragment's distance field by one, e.g. from 5 to 4, then passes the
 * fragment to saveDistance to store it.
 */
package com.bralero.fieldtracer.settings;

import android.view.View;

/**
 * Steps distance down by one.
 */
final class DistanceDecreaseClickListener implements android.view.View.OnClickListener {

    final GpsFragment owner;

    DistanceDecreaseClickListener(GpsFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        // Nothing bounds the value here.
        owner.distance--;
        GpsFragment.saveDistance(owner);
    }
}
