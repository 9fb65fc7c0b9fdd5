/*
 * Connects the licensing screen to the licensing service. It hands the service the fragment's
 * views and shows the current licence status.
 */
package com.bralero.fieldtracer.settings;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bralero.fieldtracer.LicensingBinder;

final class OtherServiceConnection implements ServiceConnection {

    final OtherFragment owner;

    OtherServiceConnection(OtherFragment owner) {
        this.owner = owner;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // The service is kept on the fragment, where SendClickListener uses it.
        owner.licensingService = ((LicensingBinder) ibinder).getService();
        // bindViews first, so that displayLicenseStatus also fills the token box with the stored key.
        owner.licensingService.bindViews(owner.expirationText, owner.renewalText, owner.connectionText, owner.tokenEdit);
        // Only the expiration and renewal views are passed here; the connection view was supplied
        // through bindViews.
        owner.licensingService.displayLicenseStatus(owner.expirationText, owner.renewalText);
    }

    public final void onServiceDisconnected(ComponentName componentname) {
        owner.licensingService = null;
    }
}
