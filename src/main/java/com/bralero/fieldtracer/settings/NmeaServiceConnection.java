/*
 * Binds the Bluetooth fragment to the NMEA service and publishes it through BluetoothFragment's
 * static field. It then starts reception if the checkbox is ticked and applies the stored distance
 * and interval settings.
 */
package com.bralero.fieldtracer.settings;

import android.content.ComponentName;
import android.os.IBinder;

import com.bralero.fieldtracer.PreferenceKeys;
import com.bralero.services.nmea.NmeaBinder;

final class NmeaServiceConnection implements android.content.ServiceConnection {

    final BluetoothFragment owner;

    NmeaServiceConnection(BluetoothFragment owner) {
        this.owner = owner;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // The static field is set first, because the calls below and BluetoothCheckListener both
        // read the service from it.
        BluetoothFragment.setNmeaService(((NmeaBinder) ibinder).getService());
        // This applies a checkbox change that BluetoothCheckListener could not act on while no
        // service was bound.
        if (owner.locationCheckBox.isChecked()) {
            BluetoothFragment.nmeaService.startReceiving();
        }
        BluetoothFragment.nmeaService.setMinDistance(owner.prefs.getInt(PreferenceKeys.GPS_MINIMUM_DISTANCE_KEY, PreferenceKeys.GPS_MINIMUM_DISTANCE_DEFAULT));
        BluetoothFragment.nmeaService.setIntervalSeconds(owner.prefs.getInt(PreferenceKeys.GPS_MINIMUM_TIME_KEY, PreferenceKeys.GPS_MINIMUM_TIME_DEFAULT));
    }

    public final void onServiceDisconnected(ComponentName componentname) {
        BluetoothFragment.setNmeaService(null);
    }
}
