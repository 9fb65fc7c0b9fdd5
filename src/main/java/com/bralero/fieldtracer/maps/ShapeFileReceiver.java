package com.bralero.fieldtracer.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ShapeFileReceiver extends BroadcastReceiver {
    final MapActivity activity;

    ShapeFileReceiver(MapActivity mapActivity) {
        this.activity = mapActivity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // The image processing is slow, so it runs on a new thread rather than in onReceive.
        new Thread(new ShapeFileLoadTask(this, intent)).start();
    }
}
