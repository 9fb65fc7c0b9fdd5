/*
 * Bound Android service that keeps one NmeaData current from one of two line sources at a time.
 * After onCreate the platform NMEA listener feeds it. startReceiving swaps that listener for a
 * local broadcast receiver on NmeaLineAvailable, stopReceiving swaps back, and each switch starts
 * a fresh NmeaData. Both sources share the throttle state in the package-private fields, which
 * setIntervalSeconds and setMinDistance configure. Clients reach the service through the binder
 * from onBind.
 */
package com.bralero.services.nmea;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.bralero.fieldtracer.IgnoringLocationListener;

import java.util.ArrayList;
import java.util.Calendar;

public class NmeaService extends Service {

    private LocationManager locationManager = null;
    private NmeaSentenceListener nmeaListener;
    private final IBinder binder = new NmeaBinder(this);
    private ArrayList lines = new ArrayList();
    private boolean receiving = false;

    /**
     * Read and written by NmeaSentenceListener and NmeaLineReceiver. nextBroadcast and
     * lastLocation stay null until the first broadcast and are not reset when the source switches.
     */
    int intervalSeconds = 0;
    double minDistance = 0.0D;
    Calendar nextBroadcast;
    Location lastLocation;

    NmeaData nmeaData;
    private LocationListener locationListener = new IgnoringLocationListener(this);
    private final BroadcastReceiver lineReceiver = new NmeaLineReceiver(this);

    @Override
    public void onCreate() {
        locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
        // GPS updates are requested with zero time and distance thresholds for the service's
        // lifetime; onDestroy removes them.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0F, locationListener);

        nmeaListener = new NmeaSentenceListener(this);
        locationManager.addNmeaListener(nmeaListener);

        nmeaData = new NmeaData();
    }

    @Override
    public void onDestroy()
    {
        locationManager.removeUpdates(locationListener);
        locationManager.removeNmeaListener(nmeaListener);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(lineReceiver);
        super.onDestroy();
    }

    public final NmeaData getNmeaData()
    {
        return this.nmeaData;
    }

    public final void startReceiving() {

        // The flag makes repeated calls do nothing, so the receiver is registered at most once and
        // the listener removed once.
        if(receiving == false)
        {
            receiving = true;
            locationManager.removeNmeaListener(nmeaListener);
            // A new NmeaData also refills the static parser map, so lines buffered from the
            // previous source are dropped.
            nmeaData = new NmeaData();
            LocalBroadcastManager.getInstance(this).registerReceiver(lineReceiver, new IntentFilter("NmeaLineAvailable"));
        }
    }

    public final void stopReceiving() {

        if(receiving == true)
        {
            receiving = false;
            LocalBroadcastManager.getInstance(this).unregisterReceiver(lineReceiver);
            // As in startReceiving, the fresh NmeaData clears the buffered lines before the
            // platform listener resumes.
            nmeaData = new NmeaData();
            locationManager.addNmeaListener(nmeaListener);
        }
    }

    public final void setIntervalSeconds(int seconds){
        this.intervalSeconds = seconds;
    }

    /**
     * Takes feet, as the settings store it; kept in metres, since it is compared with
     * Location.distanceTo.
     */
    public final void setMinDistance(double distance) {
        // For example, 10 ft becomes 3.048 m.
        this.minDistance = distance * 0.3048D;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

}
