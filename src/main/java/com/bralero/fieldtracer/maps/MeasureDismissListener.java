/*
 * Dialog button listener for MeasureActivity. Its click handler is empty, and the stored activity
 * reference is never read.
 */
package com.bralero.fieldtracer.maps;

import android.content.DialogInterface;

final class MeasureDismissListener implements DialogInterface.OnClickListener {

    final MeasureActivity activity;

    MeasureDismissListener(MeasureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
    }
}
