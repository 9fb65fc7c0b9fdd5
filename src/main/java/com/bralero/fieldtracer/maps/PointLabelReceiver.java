package com.bralero.fieldtracer.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralero.models.PointShape;

/**
 * Refreshes the labels from shapeName. The mark button shows the index nextNameIndex returns for
 * that name.
 */
final class PointLabelReceiver extends BroadcastReceiver {

    final PointActivity activity;

    PointLabelReceiver(PointActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.startButton.setText("Start continuous recording");
        activity.markButton.setText("Mark\n" + activity.shapeName + " " + PointShape.nextNameIndex(activity.databaseHelper, activity.fieldModel, activity.shapeName));
        activity.nameText.setText("Point: " + activity.shapeName);
    }
}
