package com.bralero.fieldtracer.settings;

import android.view.View;

/**
 * Steps distance up by one.
 */
final class GpsFieldIncrementClickListener implements android.view.View.OnClickListener {

    final GpsFragment owner;

    GpsFieldIncrementClickListener(GpsFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        // Nothing bounds the value here.
        owner.distance++;
        GpsFragment.saveDistance(owner);
    }
}
