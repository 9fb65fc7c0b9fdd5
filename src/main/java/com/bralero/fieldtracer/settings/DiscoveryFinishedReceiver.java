/*
 * Ends the scan UI when discovery finishes. It hides the progress spinner, reports an empty result
 * and re-enables the scan button that ScanClickListener disabled.
 */
package com.bralero.fieldtracer.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class DiscoveryFinishedReceiver extends BroadcastReceiver {

    final BluetoothFragment owner;

    DiscoveryFinishedReceiver(BluetoothFragment owner) {
        super();
        this.owner = owner;
    }

    public final void onReceive(Context context, Intent intent) {
        owner.getActivity().setProgressBarIndeterminateVisibility(false);
        // "No devices" shows only when the scan found nothing.
        if (owner.deviceAdapter.getCount() == 0) {
            owner.noDevicesText.setVisibility(View.VISIBLE);
        }
        owner.scanButton.setText("Scan for devices");
        owner.scanButton.setEnabled(true);
    }
}
