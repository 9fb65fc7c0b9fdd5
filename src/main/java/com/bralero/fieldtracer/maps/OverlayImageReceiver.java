/*
 * Entry point for image broadcasts in MapActivity. Each intent, which carries the world file and
 * image bytes, goes to an OverlayImageLoadTask on a new thread, and the task reports back through
 * this receiver's activity.
 */
package com.bralero.fieldtracer.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OverlayImageReceiver extends BroadcastReceiver {
    final MapActivity activity;

    OverlayImageReceiver(MapActivity mapActivity) {
        this.activity = mapActivity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // The image processing is slow, so it runs on a new thread rather than in onReceive.
        new Thread(new OverlayImageLoadTask(this, intent)).start();
    }
}
