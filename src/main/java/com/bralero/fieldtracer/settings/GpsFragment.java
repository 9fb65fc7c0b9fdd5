/*
 * Edits three GPS settings: minimum distance in feet, minimum time in seconds, and a left/right
 * offset in feet. Each is held in an int field, persisted in shared preferences and shown as a
 * text label. onCreateView starts the NMEA service, binds it through the application context,
 * loads the three values and attaches the button listeners, each of which is given the fragment.
 * The static save methods clamp, persist and relabel a value after its field has changed;
 * saveDistance and saveTime also pass the value to the static nmeaService. onDestroy unbinds
 * through the same application context.
 */
package com.bralero.fieldtracer.settings;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bralero.fieldtracer.PreferenceKeys;
import com.bralero.fieldtracer.R;
import com.bralero.services.nmea.NmeaService;
import com.google.analytics.tracking.android.EasyTracker;

public class GpsFragment extends Fragment {
    private Button viewNmeaButton;
    private Button decreaseDistanceButton;
    private Button increaseDistanceButton;
    TextView distanceText;
    /**
     * Minimum distance in feet. saveDistance clamps it to 0 or more before storing it.
     */
    int distance;
    private Button decreaseTimeButton;
    private Button increaseTimeButton;
    TextView timeText;
    int time;
    private Button decreaseOffsetButton;
    private Button increaseOffsetButton;
    TextView offsetText;
    /**
     * Signed offset in feet: negative means left, positive means right, and 0 means no offset. It
     * is never clamped.
     */
    int offset;
    SharedPreferences prefs;
    private boolean nmeaBound;
    private final ServiceConnection nmeaConnection = new GpsServiceConnection(this);
    /**
     * Static, so the service passed to setNmeaService is shared by every GpsFragment instance.
     */
    static NmeaService nmeaService;

    public GpsFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(getActivity()).activityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker tracker = EasyTracker.getInstance(getActivity());
        tracker.activityStop(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settingstabgps, container, false);

        // start NMEA service and bind it
        Intent startServiceIntent = new Intent(this.getActivity().getBaseContext(), NmeaService.class);
        this.getActivity().startService(startServiceIntent);
        // The bind goes through the application context, and onDestroy unbinds through the same
        // context. Android requires the unbind to use the context that did the bind.
        this.getActivity().getApplicationContext().bindService(new Intent(this.getActivity(), NmeaService.class), nmeaConnection, Context.BIND_AUTO_CREATE);
        nmeaBound = true;

        viewNmeaButton = (Button) view.findViewById(R.id.ButtonViewNmea);
        decreaseDistanceButton = (Button) view.findViewById(R.id.ButtonDecreaseGpsDistance);
        increaseDistanceButton = (Button) view.findViewById(R.id.ButtonIncreaseGpsDistance);
        distanceText = (TextView) view.findViewById(R.id.TextViewGpsDistance);
        decreaseTimeButton = (Button) view.findViewById(R.id.ButtonDecreaseGpsTime);
        increaseTimeButton = (Button) view.findViewById(R.id.ButtonIncreaseGpsTime);
        timeText = (TextView) view.findViewById(R.id.TextViewGpsTime);
        decreaseOffsetButton = (Button) view.findViewById(R.id.ButtonDecreaseGpsOffset);
        increaseOffsetButton = (Button) view.findViewById(R.id.ButtonIncreaseGpsOffset);
        offsetText = (TextView) view.findViewById(R.id.TextViewGpsOffset);

        prefs = this.getActivity().getSharedPreferences(PreferenceKeys.PREFERENCES_FILE, Context.MODE_PRIVATE);

        distance = prefs.getInt(PreferenceKeys.GPS_MINIMUM_DISTANCE_KEY, PreferenceKeys.GPS_MINIMUM_DISTANCE_DEFAULT);

        // Uses the singular label only for exactly 1. Any other value, including 0, uses the
        // plural, e.g. 5 gives "5 feet".
        if (distance == 1) {
            distanceText.setText("1 foot");
        } else {
            distanceText.setText(String.format("%s feet", distance));
        }

        time = prefs.getInt(PreferenceKeys.GPS_MINIMUM_TIME_KEY, PreferenceKeys.GPS_MINIMUM_TIME_DEFAULT);

        if (time == 1) {
            timeText.setText("1 second");
        } else {
            timeText.setText(String.format("%s seconds", time));
        }

        // When no offset is stored, the default is the literal 0, so the label starts as "No
        // offset".
        offset = prefs.getInt(PreferenceKeys.GPS_OFFSET_KEY, 0);

        // The branches cover every int. For example, -3 gives "3 feet left" through Math.abs, -1
        // gives "1 foot left", 1 gives "1 foot right" and 4 gives "4 feet right".
        if (offset == 0) {
            offsetText.setText("No offset");
        } else if (offset < -1) {
            offsetText.setText(String.format("%s feet left", Math.abs(offset)));
        } else if (offset == -1) {
            offsetText.setText("1 foot left");
        } else if (offset == 1) {
            offsetText.setText("1 foot right");
        } else if (offset > 1) {
            offsetText.setText(String.format("%s feet right", offset));
        }

        // ----- configure button listeners -----

        decreaseDistanceButton.setOnClickListener(new DistanceDecreaseClickListener(this));
        increaseDistanceButton.setOnClickListener(new DistanceIncreaseClickListener(this));
        decreaseTimeButton.setOnClickListener(new TimeDecreaseClickListener(this));
        increaseTimeButton.setOnClickListener(new TimeIncreaseClickListener(this));
        decreaseOffsetButton.setOnClickListener(new OffsetDecreaseClickListener(this));
        increaseOffsetButton.setOnClickListener(new OffsetIncreaseClickListener(this));
        viewNmeaButton.setOnClickListener(new NmeaViewerClickListener(this));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (nmeaBound) {
            this.getActivity().getApplicationContext().unbindService(nmeaConnection);
            nmeaBound = false;
        }
    }

    public static void setNmeaService(NmeaService service) {
        nmeaService = service;
    }

    // store the minimum distance, pass it to the NMEA service and update its label
    static void saveDistance(GpsFragment fragment) {
        // Negative values are clamped to 0. For example, a decrement from 0 to -1 is stored, sent
        // to the service and labelled as 0 ("0 feet").
        if (fragment.distance <= 0) {
            fragment.distance = 0;
        }
        SharedPreferences.Editor editor = fragment.prefs.edit();
        editor.putInt(PreferenceKeys.GPS_MINIMUM_DISTANCE_KEY, fragment.distance);
        // commit writes synchronously, so the stored value is already persisted when the service
        // is updated on the next line.
        editor.commit();
        nmeaService.setMinDistance(fragment.distance);
        if (fragment.distance == 1) {
            fragment.distanceText.setText("1 foot");
        } else {
            fragment.distanceText.setText(String.format("%s feet", fragment.distance));
        }
    }

    // store the minimum time, pass it to the NMEA service and update its label
    static void saveTime(GpsFragment fragment) {
        // Same clamp as saveDistance: -1 becomes 0, which is then stored, sent through
        // setIntervalSeconds and labelled "0 seconds".
        if (fragment.time <= 0) {
            fragment.time = 0;
        }
        SharedPreferences.Editor editor = fragment.prefs.edit();
        editor.putInt(PreferenceKeys.GPS_MINIMUM_TIME_KEY, fragment.time);
        editor.commit();
        nmeaService.setIntervalSeconds(fragment.time);
        if (fragment.time == 1) {
            fragment.timeText.setText("1 second");
        } else {
            fragment.timeText.setText(String.format("%s seconds", fragment.time));
        }
    }

    // store the offset and update its label
    static void saveOffset(GpsFragment fragment) {
        // Unlike distance and time, the offset is neither clamped nor passed to nmeaService here.
        // It is only persisted and relabelled, using the same branches as onCreateView.
        SharedPreferences.Editor editor = fragment.prefs.edit();
        editor.putInt(PreferenceKeys.GPS_OFFSET_KEY, fragment.offset);
        editor.commit();
        if (fragment.offset == 0) {
            fragment.offsetText.setText("No offset");
        } else if (fragment.offset < -1) {
            fragment.offsetText.setText(String.format("%s feet left", Math.abs(fragment.offset)));
        } else if (fragment.offset == -1) {
            fragment.offsetText.setText("1 foot left");
        } else if (fragment.offset == 1) {
            fragment.offsetText.setText("1 foot right");
        } else if (fragment.offset > 1) {
            fragment.offsetText.setText(String.format("%s feet right", fragment.offset));
        }
    }
}
