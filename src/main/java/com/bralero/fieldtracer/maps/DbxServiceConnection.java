/*
 * Connects the map screens to the Dbx service. On connect it stores the service in MapActivity's
 * static slot and then sends the local NotifyServiceBound broadcast, so receivers registered for
 * that action can start their file requests. On disconnect it clears the slot.
 */
package com.bralero.fieldtracer.maps;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.bralero.services.dbx.DbxBinder;

final class DbxServiceConnection implements ServiceConnection {
    final MapActivity activity;

    DbxServiceConnection(MapActivity mapActivity) {
        this.activity = mapActivity;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The service is stored before the broadcast is sent, so handlers of NotifyServiceBound
        // already find MapActivity.dbxService set.
        MapActivity.setDbxService(((DbxBinder) iBinder).getService());
        Intent intent = new Intent("NotifyServiceBound");
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        MapActivity.setDbxService(null);
    }
}
