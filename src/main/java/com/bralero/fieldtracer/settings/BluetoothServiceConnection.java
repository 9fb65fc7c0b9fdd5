/*
 * Receives the BluetoothService binding for a BluetoothFragment. On connect it publishes the
 * service through the fragment's static setter, starts and binds the NMEA service, and reconnects
 * to the device address saved in preferences; if the saved address equals the default, it shows
 * "Not connected" instead. On disconnect it clears the static service reference.
 */
package com.bralero.fieldtracer.settings;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bralero.fieldtracer.PreferenceKeys;
import com.bralero.services.bt.BluetoothBinder;

final class BluetoothServiceConnection implements ServiceConnection {
	final BluetoothFragment fragment;

	BluetoothServiceConnection(BluetoothFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// The binder is cast to BluetoothBinder. The service must be published before the connect
		// call below, because that call reads the static bluetoothService field.
		BluetoothFragment.setBluetoothService(((BluetoothBinder) service).getService());

		// start NMEA service and bind it
		BluetoothFragment.startNmeaService(fragment);

		// connect to paired device
		String deviceAddress = fragment.prefs.getString(PreferenceKeys.CONNECTED_DEVICE_ADDRESS_KEY,
				PreferenceKeys.CONNECTED_DEVICE_ADDRESS_DEFAULT);

		// A stored address equal to the default value means no device is saved, so no connection
		// is attempted. The comparison uses equals, so the default must be a non-null string.
		if (!deviceAddress.equals(PreferenceKeys.CONNECTED_DEVICE_ADDRESS_DEFAULT)) {
			// Get the BluetoothDevice object and attempt connection
			fragment.device = fragment.bluetoothAdapter.getRemoteDevice(deviceAddress);

			// attempt to connect to the device
			BluetoothFragment.bluetoothService.connect(fragment.device);
		} else {
			fragment.connectedToText.setText("Not connected");
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		BluetoothFragment.setBluetoothService(null);
	}
}
