/*
 * Click handler that raises MapSettingsFragment's zoomLevel by one and then calls
 * MapSettingsFragment.updateZoomLevel with the fragment, which therefore reads the stepped value.
 */
package com.bralero.fieldtracer.settings;

import android.view.View;

/**
 * Steps zoomLevel up by one.
 */
final class ZoomLevelIncreaseClickListener implements android.view.View.OnClickListener {

    final MapSettingsFragment owner;

    ZoomLevelIncreaseClickListener(MapSettingsFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        // Nothing bounds the value here.
        owner.zoomLevel++;
        MapSettingsFragment.updateZoomLevel(owner);
    }
}
