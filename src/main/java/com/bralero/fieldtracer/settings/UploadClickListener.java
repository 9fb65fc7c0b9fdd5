/*
 * Shows the local database size and asks the user to confirm before uploading it.
 */
package com.bralero.fieldtracer.settings;

import android.view.View;

final class UploadClickListener implements android.view.View.OnClickListener {

    final SyncFragment owner;

    UploadClickListener(SyncFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        long bytes = owner.getActivity().getApplicationContext().getDatabasePath("fieldtracer.db").length();
        // The size is divided by 1000, not 1024. 20480 bytes shows as "20.48 KB", and a missing
        // file has length 0 and shows "0.00 KB".
        float kilobytes = bytes / 1000F;
        (new android.app.AlertDialog.Builder(owner.getActivity())).setTitle("Confirm...").setMessage(String.format("Really upload the %.2f KB file?", new Object[] {
            Float.valueOf(kilobytes)
        })).setPositiveButton("Upload", new UploadConfirmListener(this)).setNegativeButton("Cancel", new UploadCancelListener(this)).show();
    }
}
