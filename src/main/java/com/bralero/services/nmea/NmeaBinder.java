/*
 * Binder that NmeaService.onBind returns, so a locally bound client can call getService to reach
 * the service.
 */
package com.bralero.services.nmea;

import android.os.Binder;

public final class NmeaBinder extends Binder {

    final NmeaService service;

    public NmeaBinder(NmeaService service) {
        this.service = service;
    }

    public final NmeaService getService() {
        return this.service;
    }
}
