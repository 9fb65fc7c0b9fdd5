package com.bralero.fieldtracer.settings;

import android.view.View;

/**
 * Steps time up by one.
 */
final class GpsRowIncrementClickListener implements android.view.View.OnClickListener {

    final GpsFragment owner;

    GpsRowIncrementClickListener(GpsFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        // Nothing bounds it here.
        owner.time++;
        GpsFragment.saveTime(owner);
    }
}
