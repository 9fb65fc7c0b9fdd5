package com.bralero.fieldtracer.settings;

import android.view.View;

final class ZoomInClickListener implements View.OnClickListener {

    final GpsFragment fragment;

    ZoomInClickListener(GpsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Increments with no upper bound; any limit is left to saveOffset.
     */
    public final void onClick(View v) {
        fragment.offset++;
        GpsFragment.saveOffset(fragment);
    }

}
