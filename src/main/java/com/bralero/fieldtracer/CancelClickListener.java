/*
 * The Cancel handler for AddClientFarmFieldDialog. onClick does nothing, so the dialog simply
 * closes and nothing is broadcast.
 */
package com.bralero.fieldtracer;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final AddClientFarmFieldDialog dialog;
    
    CancelClickListener(AddClientFarmFieldDialog mydialog) {
        dialog = mydialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Do nothing.
    }
}
