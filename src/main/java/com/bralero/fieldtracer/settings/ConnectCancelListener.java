/*
 * Negative-button handler for the device connect dialog; it does nothing, so "No" only closes the
 * dialog.
 */
package com.bralero.fieldtracer.settings;

import android.content.DialogInterface;

final class ConnectCancelListener implements android.content.DialogInterface.OnClickListener {

    final DeviceItemClickListener owner;

    ConnectCancelListener(DeviceItemClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
