/*
 * Cancel-button handler for the database download dialog; it does nothing, so the dialog just
 * closes.
 */
package com.bralero.fieldtracer.settings;

import android.content.DialogInterface;

final class DownloadCancelListener implements android.content.DialogInterface.OnClickListener {

    final DownloadClickListener owner;

    DownloadCancelListener(DownloadClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
