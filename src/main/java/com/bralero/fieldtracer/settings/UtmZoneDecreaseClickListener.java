/*
 * Click handler that lowers MapSettingsFragment's utmZone by one and then calls
 * MapSettingsFragment.updateUtmZone with the fragment, which therefore reads the stepped value.
 */
package com.bralero.fieldtracer.settings;

import android.view.View;

/**
 * Steps utmZone down by one.
 */
final class UtmZoneDecreaseClickListener implements android.view.View.OnClickListener {

    final MapSettingsFragment owner;

    UtmZoneDecreaseClickListener(MapSettingsFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        // Nothing bounds the value here.
        owner.utmZone--;
        MapSettingsFragment.updateUtmZone(owner);
    }
}
