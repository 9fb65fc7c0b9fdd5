/*
 * Shows the most recent NMEA sentence from a broadcast, each broadcast replacing the previous one.
 */
package com.bralero.fieldtracer.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NmeaLineReceiver extends BroadcastReceiver {

    final BluetoothFragment owner;

    NmeaLineReceiver(BluetoothFragment owner) {
        super();
        this.owner = owner;
    }

    public final void onReceive(Context context, Intent intent) {
        // A broadcast without the extra shows "Data: null", because StringBuilder appends a null
        // string as that text.
        owner.dataText.setText((new StringBuilder("Data: ")).append(intent.getStringExtra("NmeaLineExtra")).toString());
    }
}
