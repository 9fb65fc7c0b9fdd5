/*
 * Listener for MapSettingsFragment's auto UTM zone checkbox. Like the auto-center listener, it
 * reads the box itself rather than the flag argument, so it belongs on autoUtmZoneBox.
 */
package com.bralero.fieldtracer.settings;

import android.widget.CompoundButton;

import com.bralero.fieldtracer.PreferenceKeys;

/**
 * Stores the auto UTM zone setting, then refreshes the zone buttons.
 */
final class AutoUtmZoneCheckListener implements CompoundButton.OnCheckedChangeListener {

    final MapSettingsFragment owner;

    AutoUtmZoneCheckListener(MapSettingsFragment owner) {
        this.owner = owner;
    }

    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        android.content.SharedPreferences.Editor editor = owner.prefs.edit();
        editor.putBoolean(PreferenceKeys.AUTO_UTM_ZONE_KEY, owner.autoUtmZoneBox.isChecked());
        editor.commit();
        // This runs after commit, so the refresh already sees the stored value.
        owner.updateUtmZoneButtons();
    }
}
