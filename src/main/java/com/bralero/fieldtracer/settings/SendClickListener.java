/*
 * Sends the typed licence key to the licensing service and refreshes the status views.
 */
package com.bralero.fieldtracer.settings;

import android.view.View;

final class SendClickListener implements android.view.View.OnClickListener {

    final OtherFragment owner;

    SendClickListener(OtherFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        owner.licensingService.setLicenseKey(owner.tokenEdit.getText().toString());
        owner.licensingService.showLicenseStatus(owner.expirationText, owner.renewalText, owner.connectionText);
    }
}
