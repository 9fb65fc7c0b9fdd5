/*
 * Dialog button listener tied to an AllLayersActivity; its onClick body is empty, so a click runs
 * no code here.
 */
package com.bralero.fieldtracer.maps;

import android.content.DialogInterface;

final class AllLayersClickListener implements
        DialogInterface.OnClickListener {

    final AllLayersActivity activity;

    AllLayersClickListener(AllLayersActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
