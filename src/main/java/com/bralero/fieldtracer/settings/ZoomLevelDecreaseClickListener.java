/*
 * Click handler that lowers MapSettingsFragment's zoomLevel by one and then calls
 * MapSettingsFragment.updateZoomLevel with the fragment, which therefore reads the stepped value.
 */
package com.bralero.fieldtracer.settings;

import android.view.View;

/**
 * Steps zoomLevel down by one.
 */
final class ZoomLevelDecreaseClickListener implements android.view.View.OnClickListener {

    final MapSettingsFragment owner;

    ZoomLevelDecreaseClickListener(MapSettingsFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        // Nothing bounds the value here.
        owner.zoomLevel--;
        MapSettingsFragment.updateZoomLevel(owner);
    }
}
