/*
 * Binds the GPS fragment to the NMEA service. On connect it publishes the service through
 * GpsFragment's static field and applies the stored minimum distance and time interval to it.
 */
package com.bralero.fieldtracer.settings;

import android.content.ComponentName;
import android.os.IBinder;

import com.bralero.fieldtracer.PreferenceKeys;
import com.bralero.services.nmea.NmeaBinder;

final class GpsServiceConnection implements android.content.ServiceConnection {

    final GpsFragment owner;

    GpsServiceConnection(GpsFragment owner) {
        this.owner = owner;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        GpsFragment.setNmeaService(((NmeaBinder) ibinder).getService());
        // Both settings are read from preferences, falling back to the defaults in PreferenceKeys
        // when a key is missing.
        GpsFragment.nmeaService.setMinDistance(owner.prefs.getInt(PreferenceKeys.GPS_MINIMUM_DISTANCE_KEY, PreferenceKeys.GPS_MINIMUM_DISTANCE_DEFAULT));
        GpsFragment.nmeaService.setIntervalSeconds(owner.prefs.getInt(PreferenceKeys.GPS_MINIMUM_TIME_KEY, PreferenceKeys.GPS_MINIMUM_TIME_DEFAULT));
    }

    public final void onServiceDisconnected(ComponentName componentname) {
        // Clearing the static field lets other code see that no service is available.
        GpsFragment.setNmeaService(null);
    }
}
