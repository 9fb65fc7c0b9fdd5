/*
 * Dialog button listener for PointActivity. Its click handler is empty, and the stored activity
 * reference is never read here.
 */
package com.bralero.fieldtracer.maps;

import android.content.DialogInterface;

final class PointDismissListener implements DialogInterface.OnClickListener {

    final PointActivity activity;

    PointDismissListener(PointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
