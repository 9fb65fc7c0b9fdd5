/*
 * Runs when the user confirms a device in the connect dialog. It stops any scan, records the
 * chosen device in preferences, restores the scan button and starts the connection through the
 * shared Bluetooth service.
 */
package com.bralero.fieldtracer.settings;

import android.content.DialogInterface;

import com.bralero.fieldtracer.PreferenceKeys;

final class ConnectConfirmListener implements android.content.DialogInterface.OnClickListener {
    final DeviceItemClickListener owner;
    /**
     * Name and address come from the list entry that DeviceItemClickListener parsed.
     */
    private final String deviceName, deviceAddress;

    ConnectConfirmListener(DeviceItemClickListener owner, String name, String address) {
        this.owner = owner;
        deviceName = name;
        deviceAddress = address;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        // Discovery is cancelled before connecting, which also ends a scan that is still running.
        owner.owner.bluetoothAdapter.cancelDiscovery();
        android.content.SharedPreferences.Editor editor = owner.owner.prefs.edit();
        // The name is committed before connect is called, so ConnectionStateReceiver reads this
        // device's name when it builds its status text.
        editor.putString(PreferenceKeys.CONNECTED_DEVICE_NAME_KEY, deviceName);
        editor.putString(PreferenceKeys.CONNECTED_DEVICE_ADDRESS_KEY, deviceAddress);
        editor.commit();
        // The button is restored here because a cancelled scan may not reach
        // DiscoveryFinishedReceiver, which would otherwise reset it.
        owner.owner.scanButton.setText("Scan for devices");
        owner.owner.scanButton.setEnabled(true);
        owner.owner.device = owner.owner.bluetoothAdapter.getRemoteDevice(deviceAddress);
        BluetoothFragment.bluetoothService.connect(owner.owner.device);
    }
}
