package com.bralero.fieldtracer.settings;

import android.view.View;

/**
 * Steps zoomLevel down by one.
 */
final class DecrementPageClickListener implements android.view.View.OnClickListener {

    final MapSettingsFragment owner;

    DecrementPageClickListener(MapSettingsFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        // Nothing bounds the value here.
        owner.zoomLevel--;
        MapSettingsFragment.updateZoomLevel(owner);
    }
}
