/*
 * Cancel-button handler for the sample data dialog; it does nothing, so the dialog just closes.
 */
package com.bralero.fieldtracer.settings;

import android.content.DialogInterface;

final class SampleDataCancelListener implements android.content.DialogInterface.OnClickListener {

    final SampleDataClickListener owner;

    SampleDataCancelListener(SampleDataClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
