/*
 * Dialog button listener tied to a LineActivity; its onClick body is empty, so a click runs no
 * code here.
 */
package com.bralero.fieldtracer.maps;

import android.content.DialogInterface;

final class LineDialogClickListener implements
        DialogInterface.OnClickListener {

    final LineActivity activity;

    LineDialogClickListener(LineActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
