package com.bralero.fieldtracer.maps;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Posted once, after the last tile is placed, to announce NotifyRenderComplete.
 */
final class RenderCompleteNotifier implements Runnable {
    final OverlayImageLoadTask loadTask;

    RenderCompleteNotifier(OverlayImageLoadTask overlayImageLoadTask) {
        this.loadTask = overlayImageLoadTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Intent intent = new Intent("NotifyRenderComplete");
        LocalBroadcastManager.getInstance(this.loadTask.receiver.activity).sendBroadcast(intent);
    }
}
