/*
 * Click handler that raises GpsFragment's time field by one and then calls GpsFragment.saveTime
 * with the fragment, after the change.
 */
package com.bralero.fieldtracer.settings;

import android.view.View;

/**
 * Steps time up by one.
 */
final class TimeIncreaseClickListener implements android.view.View.OnClickListener {

    final GpsFragment owner;

    TimeIncreaseClickListener(GpsFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        // Nothing bounds it here.
        owner.time++;
        GpsFragment.saveTime(owner);
    }
}
