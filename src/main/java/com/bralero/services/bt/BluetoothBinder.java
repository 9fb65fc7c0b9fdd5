/*
 * Holds the BluetoothService it was made for, and getService returns that same instance every
 * time. A bound client casts its IBinder to this type to reach the service.
 */
package com.bralero.services.bt;

import android.os.Binder;

/**
 * Returned from onBind so clients in the same process can call the service directly.
 */
public final class BluetoothBinder extends Binder {

    final BluetoothService service;

    public BluetoothBinder(BluetoothService service) {
        this.service = service;
    }

    public final BluetoothService getService() {
        return this.service;
    }
}
