/*
 * Dialog button listener for PolygonActivity. Its click handler is empty, and the activity it
 * holds is never used.
 */
package com.bralero.fieldtracer.maps;

import android.content.DialogInterface;

final class PolygonCancelListener implements DialogInterface.OnClickListener {

    final PolygonActivity activity;

    PolygonCancelListener(PolygonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
