/*
 * Adds each device reported by a discovery broadcast to the fragment's list.
 */
package com.bralero.fieldtracer.settings;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DeviceFoundReceiver extends BroadcastReceiver {

    final BluetoothFragment owner;

    DeviceFoundReceiver(BluetoothFragment owner) {
        super();
        this.owner = owner;
    }

    public final void onReceive(Context context, Intent intent) {
        BluetoothDevice bluetoothdevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Each entry has the form "name\naddress", which DeviceItemClickListener splits apart
        // again. String.valueOf turns a device with no name into the text "null".
        owner.deviceAdapter.add((new StringBuilder(String.valueOf(bluetoothdevice.getName()))).append("\n").append(bluetoothdevice.getAddress()).toString());
    }
}
