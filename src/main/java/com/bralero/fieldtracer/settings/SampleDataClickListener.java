/*
 * Asks the user to confirm before sample files are written to Dropbox.
 */
package com.bralero.fieldtracer.settings;

import android.view.View;

final class SampleDataClickListener implements android.view.View.OnClickListener {

    final SyncFragment owner;

    SampleDataClickListener(SyncFragment owner) {
        this.owner = owner;
    }

    /**
     * String.format with no arguments returns the message unchanged.
     */
    public final void onClick(View view) {
        (new android.app.AlertDialog.Builder(owner.getActivity())).setTitle("Confirm...").setMessage(String.format("Really write sample data to Dropbox?", new Object[0])).setPositiveButton("Write", new SampleDataConfirmListener(this)).setNegativeButton("Cancel", new SampleDataCancelListener(this)).show();
    }
}
