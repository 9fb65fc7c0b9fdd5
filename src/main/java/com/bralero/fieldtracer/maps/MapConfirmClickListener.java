/*
 * Dialog button listener tied to a MapActivity; its onClick body is empty, so a click runs no code
 * here.
 */
package com.bralero.fieldtracer.maps;

import android.content.DialogInterface;

final class MapConfirmClickListener implements DialogInterface.OnClickListener {

    final MapActivity activity;

    MapConfirmClickListener(MapActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

    }
}
