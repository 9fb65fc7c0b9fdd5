/*
 * Dialog button listener tied to a SelectLayersActivity; its onClick body is empty, so a click
 * runs no code here.
 */
package com.bralero.fieldtracer.maps;

import android.content.DialogInterface;

final class SelectLayersClickListener implements
        DialogInterface.OnClickListener {

    final SelectLayersActivity activity;

    SelectLayersClickListener(SelectLayersActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

    }
}
