package com.bralero.fieldtracer.maps;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Broadcasts NotifyRenderComplete with no extras through the activity of the import task's
 * receiver.
 */
final class RenderCompleteTask implements Runnable {
    final FileImportTask owner;

    RenderCompleteTask(FileImportTask fileImportTask) {
        this.owner = fileImportTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Intent intent = new Intent("NotifyRenderComplete");
        LocalBroadcastManager.getInstance(this.owner.receiver.activity).sendBroadcast(intent);
    }
}
