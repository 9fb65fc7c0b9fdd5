/*
 * On any broadcast, calls SelectLayersActivity's zoomFit. The intent and context are ignored, so
 * every action it is registered for triggers the same zoom.
 */
package com.bralero.fieldtracer.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SelectLayersZoomReceiver extends BroadcastReceiver {

    final SelectLayersActivity activity;

    SelectLayersZoomReceiver(SelectLayersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.zoomFit();
    }
}
