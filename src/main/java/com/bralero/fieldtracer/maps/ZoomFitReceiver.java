/*
 * Receiver that calls zoomFit on the AllLayersActivity it was built with, for every broadcast it
 * gets, whatever the intent holds.
 */
package com.bralero.fieldtracer.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ZoomFitReceiver extends BroadcastReceiver {
    final AllLayersActivity activity;

    ZoomFitReceiver(AllLayersActivity allLayersActivity) {
        this.activity = allLayersActivity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        this.activity.zoomFit();
    }
}
