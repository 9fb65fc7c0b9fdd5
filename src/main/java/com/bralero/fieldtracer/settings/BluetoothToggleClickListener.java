/*
 * Toggles the Bluetooth adapter from a single button and keeps the button label matching the
 * action it will take next.
 */
package com.bralero.fieldtracer.settings;

import android.bluetooth.BluetoothAdapter;
import android.view.View;

final class BluetoothToggleClickListener implements android.view.View.OnClickListener {

    final BluetoothFragment owner;

    BluetoothToggleClickListener(BluetoothFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        // Disabling is done directly on the adapter. Enabling goes through the system request
        // activity, so the user can still refuse it.
        if (owner.bluetoothAdapter.isEnabled()) {
            owner.bluetoothAdapter.disable();
            owner.bluetoothToggleButton.setText("Enable Bluetooth");
        } else {
            android.content.Intent intent = new android.content.Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            owner.startActivity(intent);
            // The label changes as soon as the request is launched, before the user answers.
            owner.bluetoothToggleButton.setText("Disable Bluetooth");
        }
    }
}
