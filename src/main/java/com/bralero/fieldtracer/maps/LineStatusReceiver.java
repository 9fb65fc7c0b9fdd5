/*
 * Broadcast receiver that, on any broadcast it receives, relabels a LineActivity's start button
 * and name text from the current shapeName; the intent's contents are not read.
 */
package com.bralero.fieldtracer.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralero.models.LineShape;

final class LineStatusReceiver extends BroadcastReceiver {

    final LineActivity activity;

    LineStatusReceiver(LineActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Refreshes both labels from the current shapeName; the start label shows the index
        // LineShape.nextNameIndex gives for the next line.
        activity.startButton.setText("Start\n"
                                             + activity.shapeName
                                             + " "
                                             + LineShape.nextNameIndex(activity.databaseHelper,
                                                                       activity.fieldModel, activity.shapeName));
        // The label is LineShape.lineLabel, then ": ", then the shape name, e.g. shapeName Roads
        // gives lineLabel + ": Roads".
        activity.nameText.setText(LineShape.lineLabel + ": " + activity.shapeName);
    }
}
