/*
 * Checkbox listener that writes the weather radar setting into the owning MapSettingsFragment's
 * prefs whenever a box it is registered on changes. The stored value always comes from the
 * fragment's weatherRadarBox, so that box's state is what gets saved even if the listener sits on
 * another button.
 */
package com.bralero.fieldtracer.settings;

import android.widget.CompoundButton;

import com.bralero.fieldtracer.PreferenceKeys;

/**
 * Stores the weather radar checkbox under PreferenceKeys.WEATHER_RADAR_KEY.
 */
final class WeatherRadarCheckListener implements CompoundButton.OnCheckedChangeListener {

    final MapSettingsFragment owner;

    WeatherRadarCheckListener(MapSettingsFragment owner) {
        this.owner = owner;
    }

    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Reads the box itself rather than flag; commit() writes synchronously before returning.
        android.content.SharedPreferences.Editor editor = owner.prefs.edit();
        editor.putBoolean(PreferenceKeys.WEATHER_RADAR_KEY, owner.weatherRadarBox.isChecked());
        editor.commit();
    }
}
