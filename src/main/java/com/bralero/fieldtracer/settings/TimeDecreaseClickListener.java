/*
 * Click handler that lowers GpsFragment's time field by one and then calls GpsFragment.saveTime
 * with the fragment, after the change.
 */
package com.bralero.fieldtracer.settings;

import android.view.View;

/**
 * Steps time down by one.
 */
final class TimeDecreaseClickListener implements android.view.View.OnClickListener {

    final GpsFragment owner;

    TimeDecreaseClickListener(GpsFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        // Nothing bounds it here.
        owner.time--;
        GpsFragment.saveTime(owner);
    }
}
