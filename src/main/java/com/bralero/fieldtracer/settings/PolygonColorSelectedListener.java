/*
 * Saves the polygon colour chosen in a map settings spinner into the fragment's preferences, both
 * as a colour int and as the spinner position.
 */
package com.bralero.fieldtracer.settings;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.bralero.fieldtracer.PreferenceKeys;

final class PolygonColorSelectedListener implements AdapterView.OnItemSelectedListener {
    final MapSettingsFragment fragment;

    PolygonColorSelectedListener(MapSettingsFragment fragment) {
        this.fragment = fragment;
    }

    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        SharedPreferences.Editor editor = fragment.prefs.edit();
        // With the fragment's ArrayAdapter, the id equals the position, so the first entry stores
        // the no-colour value; any other entry's text goes through Color.parseColor, which throws
        // on text it cannot parse.
        if (id == 0)
            editor.putInt(PreferenceKeys.POLYGON_COLOR_KEY, PreferenceKeys.POLYGON_COLOR_NONE);
        else
            editor.putInt(PreferenceKeys.POLYGON_COLOR_KEY, Color.parseColor(parent.getItemAtPosition(pos).toString()));
        editor.putInt(PreferenceKeys.POLYGON_COLOR_INDEX_KEY, pos);
        editor.commit();
    }

    public final void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }
}
