/*
 * Asks the user to confirm replacing the local database with the Dropbox copy, but only when an
 * account is linked.
 */
package com.bralero.fieldtracer.settings;

import android.view.View;
import android.widget.Toast;

final class DownloadClickListener implements android.view.View.OnClickListener {

    final SyncFragment owner;

    DownloadClickListener(SyncFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        // Without a linked account no dialog is built, so DownloadConfirmListener is never reached
        // and only a toast is shown.
        if (owner.accountManager.hasLinkedAccount()) {
            (new android.app.AlertDialog.Builder(owner.getActivity())).setTitle("Confirm...").setMessage(String.format("Really replace current database with downloaded database?", new Object[0])).setPositiveButton("Replace", new DownloadConfirmListener(this)).setNegativeButton("Cancel", new DownloadCancelListener(this)).show();
        } else {
            Toast.makeText(owner.getActivity(), "Dropbox account not linked.  Please sync manually later.", Toast.LENGTH_LONG).show();
        }
    }
}
