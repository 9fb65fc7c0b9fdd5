/*
 * Shows NMEA output from NmeaService. onCreate starts the service, binds it through
 * NmeaServiceConnection and registers receivers for the "NmeaLinesAvailable" and
 * "GpsInfoAvailable" local broadcasts, and onDestroy reverses both steps. Two buttons get
 * listeners built with this activity, sharing its paused and showingParsed flags.
 */
package com.bralero.fieldtracer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bralero.services.nmea.NmeaService;

public class NmeaViewer extends Activity
{
    // local variables
    TextView rawLinesView;

    TextView parsedValuesView;

    Button pauseButton;

    Button showParsedButton;

    SharedPreferences prefs;

    /**
     * Both flags start false and are shared with the button listeners.
     */
    boolean paused = false;

    boolean showingParsed = false;

    /**
     * Static, so it is shared by every instance and set through setNmeaService.
     */
    static NmeaService nmeaService;

    private boolean serviceBound;

    private final ServiceConnection connection = new NmeaServiceConnection(this);

    // broadcast receivers
    private BroadcastReceiver linesReceiver = new NmeaLinesReceiver(this);

    private BroadcastReceiver gpsReceiver = new NmeaStatusReceiver(this);

    @Override
    public void onStart()
    {
        super.onStart();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(com.bralero.fieldtracer.R.layout.nmeaviewer);

        // bind to the NMEA service
        startService(new Intent(getBaseContext(), NmeaService.class));
        bindService(new Intent(this, NmeaService.class), connection, Context.BIND_AUTO_CREATE);
        // Set as soon as the bind is requested, not when it connects, so onDestroy unbinds exactly
        // once.
        serviceBound = true;
        prefs = getSharedPreferences(PreferenceKeys.PREFERENCES_FILE, Context.MODE_PRIVATE);

        // listen for NMEA string notifications
        LocalBroadcastManager.getInstance(this).registerReceiver(linesReceiver, new IntentFilter("NmeaLinesAvailable"));
        // Registered in onCreate and removed in onDestroy, so broadcasts still arrive while the
        // activity is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(gpsReceiver, new IntentFilter("GpsInfoAvailable"));

        // set up local variables
        rawLinesView = (TextView) findViewById(R.id.TextViewNmea);
        parsedValuesView = (TextView) findViewById(R.id.TextViewParsedValues);
        pauseButton = (Button) findViewById(R.id.ButtonPauseNmea);
        showParsedButton = (Button) findViewById(R.id.ButtonShowParsedValues);
        rawLinesView.setText("Waiting for first set of data...");
        pauseButton.setOnClickListener(new PauseToggleListener(this));
        showParsedButton.setOnClickListener(new ParsedValuesToggleListener(this));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(linesReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gpsReceiver);

        if(serviceBound)
        {
            unbindService(connection);
            serviceBound = false;
        }
    }

    public static void setNmeaService(NmeaService nmeaService)
    {
        NmeaViewer.nmeaService = nmeaService;
    }
}
