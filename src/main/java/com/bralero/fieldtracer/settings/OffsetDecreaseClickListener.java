/*
 * Click handler that lowers GpsFragment's offset field by one and then hands the fragment to
 * GpsFragment.saveOffset, so that call sees the new value.
 */
package com.bralero.fieldtracer.settings;

import android.view.View;

final class OffsetDecreaseClickListener implements View.OnClickListener {

    final GpsFragment fragment;

    OffsetDecreaseClickListener(GpsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Decrements with no lower bound; any limit is left to saveOffset.
     */
    public final void onClick(View v) {
        fragment.offset--;
        GpsFragment.saveOffset(fragment);
    }
}
