/*
 * Radio-group listener that stores the checked button's tag string under
 * PreferenceKeys.MAP_TYPE_KEY in the owning fragment's prefs and commits it at once.
 */
package com.bralero.fieldtracer.settings;

import android.view.View;
import android.widget.RadioGroup;

import com.bralero.fieldtracer.PreferenceKeys;

/**
 * Saves the map type chosen in a radio group.
 */
final class MapTypeChangeListener implements android.widget.RadioGroup.OnCheckedChangeListener {

    final MapSettingsFragment owner;
    /**
     * Root that the checked button is looked up in. checkedId is resolved against this view, not
     * against the radiogroup argument, so the buttons must lie inside it.
     */
    private final View view;

    MapTypeChangeListener(MapSettingsFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    public final void onCheckedChanged(RadioGroup radiogroup, int checkedId) {
        android.content.SharedPreferences.Editor editor = owner.prefs.edit();
        // Each radio button's tag must hold the map type string; checkedId is the checked button's id.
        editor.putString(PreferenceKeys.MAP_TYPE_KEY, (String) view.findViewById(checkedId).getTag());
        editor.commit();
        // The new type is committed before the count is stepped.
        MapSettingsFragment.countMapTypeChange(owner);
    }
}
