/*
 * Dialog button listener tied to a MapActivity; its onClick body is empty, so a click runs no code
 * here.
 */
package com.bralero.fieldtracer.maps;

import android.content.DialogInterface;

final class MapDialogClickListener implements
        DialogInterface.OnClickListener {

    final MapActivity activity;

    MapDialogClickListener(MapActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
