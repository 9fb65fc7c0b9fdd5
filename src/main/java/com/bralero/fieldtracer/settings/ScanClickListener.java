/*
 * Starts a new device scan and puts the scan UI into its busy state.
 */
package com.bralero.fieldtracer.settings;

import android.view.View;

final class ScanClickListener implements android.view.View.OnClickListener {

    final BluetoothFragment owner;

    ScanClickListener(BluetoothFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        // Clearing first means the list and DiscoveryFinishedReceiver's empty check reflect only
        // this scan.
        owner.deviceAdapter.clear();
        BluetoothFragment.startDiscovery(owner);
        owner.scanButton.setText("Scanning...");
        owner.scanButton.setEnabled(false);
        owner.noDevicesText.setVisibility(View.GONE);
    }
}
