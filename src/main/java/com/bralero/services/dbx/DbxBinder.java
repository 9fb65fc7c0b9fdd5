/*
 * Binder that DbxService.onBind returns; getService gives back the service it was built for,
 * always the same instance.
 */
package com.bralero.services.dbx;

import android.os.Binder;

/**
 * Returned from onBind so clients in the same process can call the service directly.
 */
public final class DbxBinder extends Binder {

    final DbxService service;

    public DbxBinder(DbxService service) {
        this.service = service;
    }

    public final DbxService getService() {
        return this.service;
    }
}
