/*
 * Copies the sample files to Dropbox after confirmation. It checks for a Dropbox file system
 * first.
 */
package com.bralero.fieldtracer.settings;

import android.content.DialogInterface;
import android.widget.Toast;

final class SampleDataConfirmListener implements android.content.DialogInterface.OnClickListener {

    final SampleDataClickListener owner;

    SampleDataConfirmListener(SampleDataClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        // A null file system is treated as an unlinked account. In that case no copy is tried and
        // a short toast is shown.
        if (owner.owner.fileSystem != null) {
            com.bralero.fieldtracer.samples.SampleFileCopier.copySampleFiles(owner.owner.fileSystem, owner.owner.getActivity());
        } else {
            Toast.makeText(owner.owner.getActivity(), "Dropbox account not linked.", Toast.LENGTH_SHORT).show();
        }
    }
}
