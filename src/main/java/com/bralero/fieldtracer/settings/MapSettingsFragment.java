/*
 * Builds the map settings tab by reading each stored map preference into its checkbox, radio
 * group, spinner or counter label, then attaching one listener object to each of the ten controls.
 * The listeners hold this fragment and use its package-visible fields, such as prefs, the counters
 * and their labels. Click listeners such as UtmZoneIncreaseClickListener change a counter and then
 * call a static update method, which clamps it, commits it and redraws its label. onCreateView
 * must run before any listener fires, because it assigns prefs and every view.
 */
package com.bralero.fieldtracer.settings;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralero.fieldtracer.PreferenceKeys;
import com.bralero.fieldtracer.R;
import com.google.analytics.tracking.android.EasyTracker;

public final class MapSettingsFragment extends Fragment {

    /**
     * Shared with the listener classes, which write their changes through it; assigned in
     * onCreateView, so it is null before the view is built.
     */
    SharedPreferences prefs;
    CheckBox autoCenterMapBox;
    private RadioGroup mapTypeGroup;
    CheckBox weatherRadarBox;
    private Button zoomOutButton;
    private Button zoomInButton;
    TextView zoomLevelText;
    /**
     * Copy of the stored zoom level, brought into 0..21 by updateZoomLevel.
     */
    int zoomLevel;
    private Spinner polygonColorSpinner;
    private Spinner lineColorSpinner;
    CheckBox autoUtmZoneBox;
    private Button utmZoneDecreaseButton;
    private Button utmZoneIncreaseButton;
    TextView utmZoneText;
    /**
     * Copy of the stored UTM zone, brought into 10..19 by updateUtmZone;
     * UtmZoneIncreaseClickListener raises it before making that call.
     */
    int utmZone;

    /**
     * Count of map type changes, read by countMapTypeChange; it starts at zero for each new
     * fragment instance.
     */
    int mapTypeChangeCount = 0;

    public final void onStart() {
        super.onStart();
        // Reports to Google Analytics that the host activity has started; onStop makes the
        // matching activityStop call.
        EasyTracker.getInstance(getActivity())
                .activityStart(getActivity());
    }

    public final void onStop() {
        super.onStop();
        EasyTracker.getInstance(getActivity())
                .activityStop(getActivity());
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.settingstabmap, container, false);

        // Must be assigned before the listeners are attached below, because each listener writes
        // through fragment.prefs.
        prefs = getActivity().getSharedPreferences(PreferenceKeys.PREFERENCES_FILE, Context.MODE_PRIVATE);

        autoCenterMapBox = (CheckBox) v.findViewById(R.id.CheckBoxAutoCenterMap);
        weatherRadarBox = (CheckBox) v.findViewById(R.id.CheckBoxWeatherRadarOverlay);
        mapTypeGroup = (RadioGroup) v.findViewById(R.id.RadioGroupMapType);

        zoomOutButton = (Button) v.findViewById(R.id.ButtonDecreaseZoomLevel);
        zoomInButton = (Button) v.findViewById(R.id.ButtonIncreaseZoomLevel);
        zoomLevelText = (TextView) v.findViewById(R.id.TextViewZoomLevel);

        polygonColorSpinner = (Spinner) v.findViewById(R.id.SpinnerPolygonColor);
        lineColorSpinner = (Spinner) v.findViewById(R.id.SpinnerLineColor);

        autoUtmZoneBox = (CheckBox) v.findViewById(R.id.CheckBoxAutoUtmZone);
        utmZoneDecreaseButton = (Button) v.findViewById(R.id.ButtonDecreaseUtmZone);
        utmZoneIncreaseButton = (Button) v.findViewById(R.id.ButtonIncreaseUtmZone);
        utmZoneText = (TextView) v.findViewById(R.id.TextViewUtmZone);

        // Controls are filled from preferences before any listener is attached, so these
        // setChecked and check calls do not write anything back.
        autoCenterMapBox.setChecked(prefs.getBoolean(PreferenceKeys.AUTO_CENTER_MAP_KEY, PreferenceKeys.AUTO_CENTER_MAP_DEFAULT));
        weatherRadarBox.setChecked(prefs.getBoolean(PreferenceKeys.WEATHER_RADAR_KEY, PreferenceKeys.WEATHER_RADAR_DEFAULT));
        autoUtmZoneBox.setChecked(prefs.getBoolean(PreferenceKeys.AUTO_UTM_ZONE_KEY, PreferenceKeys.AUTO_UTM_ZONE_DEFAULT));
        // A stored type that matches none of the four names, such as the "OSM" written by
        // countMapTypeChange, leaves no radio button checked.
        if (prefs.getString(PreferenceKeys.MAP_TYPE_KEY, PreferenceKeys.MAP_TYPE_DEFAULT).equals("Roads"))
            mapTypeGroup.check(R.id.RadioButtonMapTypeRoads);
        else if (prefs.getString(PreferenceKeys.MAP_TYPE_KEY, PreferenceKeys.MAP_TYPE_DEFAULT).equals("Satellite"))
            mapTypeGroup.check(R.id.RadioButtonMapTypeSatellite);
        else if (prefs.getString(PreferenceKeys.MAP_TYPE_KEY, PreferenceKeys.MAP_TYPE_DEFAULT).equals("Terrain"))
            mapTypeGroup.check(R.id.RadioButtonMapTypeTerrain);
        else if (prefs.getString(PreferenceKeys.MAP_TYPE_KEY, PreferenceKeys.MAP_TYPE_DEFAULT).equals("Hybrid"))
            mapTypeGroup.check(R.id.RadioButtonMapTypeHybrid);
        // A stored or default zoom level is shown as it is, without clamping, until
        // updateZoomLevel runs.
        zoomLevel = prefs.getInt(PreferenceKeys.ZOOM_LEVEL_KEY, PreferenceKeys.ZOOM_LEVEL_DEFAULT);
        zoomLevelText.setText(Integer.toString(zoomLevel));

        utmZone = prefs.getInt(PreferenceKeys.UTM_ZONE_KEY, PreferenceKeys.UTM_ZONE_DEFAULT);
        utmZoneText.setText(Integer.toString(utmZone));
        // Needs the two UTM buttons found above; while automatic zone is on, both stay disabled.
        updateUtmZoneButtons();

        // Both spinners use the same color_choices array, so a stored index refers to the same
        // entry in either one.
        ArrayAdapter<CharSequence> polygonColorAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.color_choices, android.R.layout.simple_spinner_dropdown_item);
        polygonColorSpinner.setAdapter(polygonColorAdapter);
        ArrayAdapter<CharSequence> lineColorAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.color_choices, android.R.layout.simple_spinner_dropdown_item);
        lineColorSpinner.setAdapter(lineColorAdapter);
        // Restores the positions that the colour listeners saved under the index keys.
        polygonColorSpinner.setSelection(prefs.getInt(PreferenceKeys.POLYGON_COLOR_INDEX_KEY, PreferenceKeys.POLYGON_COLOR_INDEX_DEFAULT), true);
        lineColorSpinner.setSelection(prefs.getInt(PreferenceKeys.LINE_COLOR_INDEX_KEY, PreferenceKeys.LINE_COLOR_INDEX_DEFAULT), true);

        polygonColorSpinner.setOnItemSelectedListener(new PolygonColorSelectedListener(this));
        lineColorSpinner.setOnItemSelectedListener(new LineColorSelectedListener(this));
        autoCenterMapBox.setOnCheckedChangeListener(new AutoCenterMapCheckListener(this));
        weatherRadarBox.setOnCheckedChangeListener(new WeatherRadarCheckListener(this));
        autoUtmZoneBox.setOnCheckedChangeListener(new AutoUtmZoneCheckListener(this));
        // Unlike the other listeners, this one also receives the inflated view.
        mapTypeGroup.setOnCheckedChangeListener(new MapTypeChangeListener(this, v));
        zoomOutButton.setOnClickListener(new ZoomLevelDecreaseClickListener(this));
        zoomInButton.setOnClickListener(new ZoomLevelIncreaseClickListener(this));
        utmZoneDecreaseButton.setOnClickListener(new UtmZoneDecreaseClickListener(this));
        utmZoneIncreaseButton.setOnClickListener(new UtmZoneIncreaseClickListener(this));
        return v;
    }

    // Switches the map type to OSM once the counter passes 15
    static void countMapTypeChange(MapSettingsFragment fragment) {
        // The count belongs to this fragment instance, so it restarts when the fragment is
        // recreated; the 16th call and every later one writes OSM.
        fragment.mapTypeChangeCount++;
        if (fragment.mapTypeChangeCount > 15) {
            SharedPreferences.Editor editor = fragment.prefs.edit();
            editor.putString(PreferenceKeys.MAP_TYPE_KEY, "OSM");
            editor.commit();
        }
    }

    static void updateZoomLevel(MapSettingsFragment fragment) {
        // Clamps to 0..21 before saving: for example, 22 becomes 21 and -1 becomes 0, so the
        // committed value and the label match.
        if (fragment.zoomLevel <= 0) fragment.zoomLevel = 0;
        else if (fragment.zoomLevel > 21) fragment.zoomLevel = 21;

        SharedPreferences.Editor editor = fragment.prefs.edit();
        editor.putInt(PreferenceKeys.ZOOM_LEVEL_KEY, fragment.zoomLevel);
        editor.commit();
        fragment.zoomLevelText.setText(Integer.toString(fragment.zoomLevel));
    }

    final void updateUtmZoneButtons() {
        // An absent key counts as automatic here; only when the stored flag is false can the zone
        // be changed by hand.
        if (prefs.getBoolean(PreferenceKeys.AUTO_UTM_ZONE_KEY, true)) {
            utmZoneDecreaseButton.setEnabled(false);
            utmZoneIncreaseButton.setEnabled(false);
        } else {
            utmZoneDecreaseButton.setEnabled(true);
            utmZoneIncreaseButton.setEnabled(true);
        }
    }

    static void updateUtmZone(MapSettingsFragment fragment) {
        // Clamps to zones 10..19 before committing and relabelling: for example, 20 becomes 19 and
        // 9 becomes 10.
        if (fragment.utmZone < 10) fragment.utmZone = 10;
        else if (fragment.utmZone > 19) fragment.utmZone = 19;

        SharedPreferences.Editor editor = fragment.prefs.edit();
        editor.putInt(PreferenceKeys.UTM_ZONE_KEY, fragment.utmZone);
        editor.commit();
        fragment.utmZoneText.setText(Integer.toString(fragment.utmZone));
    }

}
