/*
 * Turns a tapped device entry into a connect confirmation dialog.
 */
package com.bralero.fieldtracer.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class DeviceItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final BluetoothFragment owner;

    DeviceItemClickListener(BluetoothFragment owner) {
        this.owner = owner;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // The entry text is "name\naddress" as built by DeviceFoundReceiver.
        String text = ((TextView) view).getText().toString();
        String parts[] = text.split("\n");
        // The name is the first line. For "Tracker\n00:11:22:33:44:55" it is "Tracker".
        String name = parts[0];
        // the MAC address is the last 17 characters of the list entry
        String address = text.substring(-17 + text.length());
        (new android.app.AlertDialog.Builder(owner.getActivity())).setTitle("Confirm...").setMessage((new StringBuilder("Connect to ")).append(name).append("?").toString()).setPositiveButton("Yes", new ConnectConfirmListener(this, name, address)).setNegativeButton("No", new ConnectCancelListener(this)).show();
    }
}
