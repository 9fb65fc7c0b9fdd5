/*
 * Click handler that adds one to GpsFragment's distance field and then passes the fragment to the
 * static GpsFragment.saveDistance, so that call always sees the stepped value.
 */
package com.bralero.fieldtracer.settings;

import android.view.View;

/**
 * Steps distance up by one.
 */
final class DistanceIncreaseClickListener implements android.view.View.OnClickListener {

    final GpsFragment owner;

    DistanceIncreaseClickListener(GpsFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        // Nothing bounds the value here.
        owner.distance++;
        GpsFragment.saveDistance(owner);
    }
}
