package com.bralero.fieldtracer.maps;

import android.content.DialogInterface;

final class ClearMeasureListener implements DialogInterface.OnClickListener {

    final MeasureActivity activity;

    ClearMeasureListener(MeasureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.marks.clear();
        // Clearing marks means the next fix rebuilds both map objects from the size-one branch.
        // Before the first fix after Mark they do not exist yet, and there is nothing to remove.
        if (activity.trackHandle != null) {
            activity.trackHandle.remove();
            activity.markHandle.remove();
        }
        activity.markButton.setText("Currently " + "0.00" + " ft from mark");
    }
}
