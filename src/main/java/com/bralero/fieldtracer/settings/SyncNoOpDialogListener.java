/*
 * Dialog button handler for the sync screen that does nothing when clicked.
 */
package com.bralero.fieldtracer.settings;

import android.content.DialogInterface;

final class SyncNoOpDialogListener implements android.content.DialogInterface.OnClickListener {

    final SyncFragment owner;

    SyncNoOpDialogListener(SyncFragment owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
