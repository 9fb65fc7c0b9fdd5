/*
 * Raises the fragment's UTM zone by one on each click; updateUtmZone then caps it at 19, saves it
 * and refreshes the label.
 */
package com.bralero.fieldtracer.settings;

import android.view.View;

final class UtmZoneIncreaseClickListener implements View.OnClickListener {

    final MapSettingsFragment fragment;

    UtmZoneIncreaseClickListener(MapSettingsFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        fragment.utmZone++;
        MapSettingsFragment.updateUtmZone(fragment);
    }

}
