/*
 * Replaces the fragment's connection label with the device name carried in a broadcast,
 * overwriting any "Connected to:" text.
 */
package com.bralero.fieldtracer.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DeviceNameReceiver extends BroadcastReceiver {

    final BluetoothFragment owner;

    DeviceNameReceiver(BluetoothFragment owner) {
        super();
        this.owner = owner;
    }

    public final void onReceive(Context context, Intent intent) {
        owner.connectedToText.setText(intent.getStringExtra("DeviceName"));
    }
}
