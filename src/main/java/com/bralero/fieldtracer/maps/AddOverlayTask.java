/*
 * Runnable that adds one prepared ground overlay to the map of the activity reached through the
 * load task's receiver; the overlay options are fixed when it is built.
 */
package com.bralero.fieldtracer.maps;

import com.google.android.gms.maps.model.GroundOverlayOptions;

final class AddOverlayTask implements Runnable {
    final OverlayImageLoadTask loadTask;
    private final GroundOverlayOptions options;

    AddOverlayTask(OverlayImageLoadTask overlayImageLoadTask, GroundOverlayOptions groundOverlayOptions) {
        this.loadTask = overlayImageLoadTask;
        this.options = groundOverlayOptions;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.loadTask.receiver.activity.map.addGroundOverlay(this.options);
    }
}
