/*
 * Turns connection-state broadcasts into the fragment's status label, and shows the device
 * controls only in state 3.
 */
package com.bralero.fieldtracer.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bralero.fieldtracer.PreferenceKeys;

final class ConnectionStateReceiver extends BroadcastReceiver {

    final BluetoothFragment owner;

    ConnectionStateReceiver(BluetoothFragment owner) {
        super();
        this.owner = owner;
    }

    public final void onReceive(Context context, Intent intent) {
        // A broadcast without the extra reads as 0 and is shown as not connected. Values not
        // listed below leave the view as it is.
        switch (intent.getIntExtra("MessageNewState", 0)) {
            case 0:
            case 1:
                owner.connectedToText.setText("Not connected");
                owner.controlsLayout.setVisibility(View.GONE);
                break;

            case 2:
                // The name is the one ConnectConfirmListener stored. If none was stored, the
                // preference default is shown.
                owner.connectedToText.setText((new StringBuilder("Connecting to: ")).append(owner.prefs.getString(PreferenceKeys.CONNECTED_DEVICE_NAME_KEY, PreferenceKeys.CONNECTED_DEVICE_NAME_DEFAULT)).toString());
                break;

            case 3:
                owner.connectedToText.setText((new StringBuilder("Connected to: ")).append(owner.prefs.getString(PreferenceKeys.CONNECTED_DEVICE_NAME_KEY, PreferenceKeys.CONNECTED_DEVICE_NAME_DEFAULT)).toString());
                // Only this state reveals the controls; states 0 and 1 hide them again.
                owner.controlsLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
