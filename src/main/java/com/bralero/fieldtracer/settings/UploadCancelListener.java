/*
 * Cancel-button handler for the upload dialog; it does nothing, so the dialog just closes.
 */
package com.bralero.fieldtracer.settings;

import android.content.DialogInterface;

final class UploadCancelListener implements android.content.DialogInterface.OnClickListener {

    final UploadClickListener owner;

    UploadCancelListener(UploadClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
