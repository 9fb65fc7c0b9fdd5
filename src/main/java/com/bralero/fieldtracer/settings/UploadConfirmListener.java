/*
 * After confirmation, uploads the local database through ShapefileSync using the sync fragment's
 * Dropbox file system.
 */
package com.bralero.fieldtracer.settings;

import android.content.DialogInterface;

import com.bralero.fieldtracer.ShapefileSync;

final class UploadConfirmListener implements android.content.DialogInterface.OnClickListener {

    final UploadClickListener owner;

    UploadConfirmListener(UploadClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        ShapefileSync.uploadDatabase(owner.owner.getActivity().getApplicationContext(), owner.owner.fileSystem);
    }
}
