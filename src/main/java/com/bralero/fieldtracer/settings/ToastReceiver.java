/*
 * Shows the text carried in a broadcast as a short toast over the fragment's activity.
 */
package com.bralero.fieldtracer.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

final class ToastReceiver extends BroadcastReceiver {

    final BluetoothFragment owner;

    ToastReceiver(BluetoothFragment owner) {
        super();
        this.owner = owner;
    }

    public final void onReceive(Context context, Intent intent) {
        // A NullPointerException from building or showing the toast is caught and dropped, so the
        // broadcast ends without a toast.
        try {
            Toast.makeText(owner.getActivity(), intent.getStringExtra("Toast"), Toast.LENGTH_SHORT).show();
        } catch (NullPointerException nullpointerexception) {

        }
    }
}
