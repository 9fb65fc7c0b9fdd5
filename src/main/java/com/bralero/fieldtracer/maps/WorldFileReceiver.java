/*
 * First step of overlay loading: each world file broadcast starts an OverlayImageRequestTask on a
 * new thread, which requests the matching image through MapActivity's Dbx service.
 */
package com.bralero.fieldtracer.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WorldFileReceiver extends BroadcastReceiver {
    final MapActivity activity;

    WorldFileReceiver(MapActivity mapActivity) {
        this.activity = mapActivity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        new Thread(new OverlayImageRequestTask(this, intent)).start();
    }
}
