/*
 * Dialog click handler that passes the owning SyncFragment's fileSystem and activity to
 * SampleFileCopier.copySampleFiles. It ignores which dialog and button fired, so every button it
 * is set on starts the copy.
 */
package com.bralero.fieldtracer.settings;

import android.content.DialogInterface;

/**
 * Dialog button that writes the sample files with owner's fileSystem.
 */
final class SampleDataWriteListener implements android.content.DialogInterface.OnClickListener {

    final SyncFragment owner;

    SampleDataWriteListener(SyncFragment owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        // Passes fileSystem unchecked.
        com.bralero.fieldtracer.samples.SampleFileCopier.copySampleFiles(owner.fileSystem, owner.getActivity());
    }
}
