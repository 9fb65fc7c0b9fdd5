/*
 * Wraps a LicensingService so that a bound client can cast the IBinder to this type and call
 * getService to get the same instance.
 */
package com.bralero.fieldtracer;

import android.os.Binder;

/**
 * Returned from onBind so clients in the same process can call the service directly.
 */
public final class LicensingBinder extends Binder {

    final LicensingService service;

    public LicensingBinder(LicensingService service) {
        this.service = service;
    }

    public final LicensingService getService() {
        return this.service;
    }
}
