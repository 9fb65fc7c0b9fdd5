/*
 * Click handler that raises GpsFragment's offset field by one and then hands the fragment to
 * GpsFragment.saveOffset, so that call sees the new value.
 */
package com.bralero.fieldtracer.settings;

import android.view.View;

final class OffsetIncreaseClickListener implements View.OnClickListener {

    final GpsFragment fragment;

    OffsetIncreaseClickListener(GpsFragment fragment) {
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
