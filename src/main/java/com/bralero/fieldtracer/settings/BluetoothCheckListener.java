/*
 * Keeps the NMEA service's reception in step with the Bluetooth location checkbox and saves the
 * checkbox state as a preference. When no service is bound yet, only the preference is written.
 */
package com.bralero.fieldtracer.settings;

import android.widget.CompoundButton;

import com.bralero.fieldtracer.PreferenceKeys;

final class BluetoothCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final BluetoothFragment owner;

    BluetoothCheckListener(BluetoothFragment owner) {
        this.owner = owner;
    }

    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // The service is read from the fragment's static field. Reception starts only when the
        // service exists and the box is ticked, and stops when the service exists and the box is
        // cleared.
        if (BluetoothFragment.nmeaService != null && owner.locationCheckBox.isChecked()) {
            // nmeaService is static and is set by NmeaServiceConnection, which applies the box
            // itself when the service connects.
            BluetoothFragment.nmeaService.startReceiving();
        } else if (BluetoothFragment.nmeaService != null) {
            BluetoothFragment.nmeaService.stopReceiving();
        }
        // The preference is written whether or not a service was there to update.
        android.content.SharedPreferences.Editor editor = owner.prefs.edit();
        editor.putBoolean(PreferenceKeys.USE_BLUETOOTH_LOCATION_KEY, owner.locationCheckBox.isChecked());
        editor.commit();
    }
}
