/*
 * Connects Splash to LicensingService. When the service connects, it is stored in
 * splash.licensingService and asked to show the license state in the splash's expiration, renewal
 * and connection TextViews. On disconnect the reference is cleared.
 */
package com.bralero.fieldtracer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class LicensingConnection implements ServiceConnection {
    final Splash splash;

    LicensingConnection(Splash mySplash) {
        splash = mySplash;
    }

    @Override
    public final void onServiceConnected(ComponentName className,
            IBinder service) {
        // Bound to LicensingService: keep the instance and show the license state
        splash.licensingService = ((LicensingBinder) service).getService();

        // These views are already set, because Splash looks them up in onCreate before it calls
        // bindService.
        splash.licensingService.displayLicenseStatus(splash.expirationInfo,
                splash.renewalInfo);
        
        splash.licensingService.showLicenseStatus(splash.expirationInfo, 
                splash.renewalInfo, splash.connectionInfo);
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        splash.licensingService = null;
    }
}
