/*
 * Saves the auto-center map checkbox to the fragment's shared preferences each time it changes.
 * commit writes synchronously, so the value is stored by the time this returns.
 */
package com.bralero.fieldtracer.settings;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.bralero.fieldtracer.PreferenceKeys;

final class AutoCenterMapCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MapSettingsFragment host;

	AutoCenterMapCheckListener(MapSettingsFragment host) {
		this.host = host;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences.Editor editor = host.prefs.edit();
		// Reads autoCenterMapBox rather than isChecked, so this listener must be attached to that
		// box.
		editor.putBoolean(PreferenceKeys.AUTO_CENTER_MAP_KEY, host.autoCenterMapBox.isChecked());
		editor.commit();
	}
}
