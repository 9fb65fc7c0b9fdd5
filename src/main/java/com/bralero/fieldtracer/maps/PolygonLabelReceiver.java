/*
 * On any broadcast, rewrites PolygonActivity's start button as "Start", a line break, the shape
 * name and its next free index, for example "Start\nNorth 4". It also sets the name view to
 * "Boundary: " followed by the name.
 */
package com.bralero.fieldtracer.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralero.models.PolygonShape;

/**
 * Refreshes the labels from shapeName. The start button shows the index nextNameIndex returns for
 * that name.
 */
final class PolygonLabelReceiver extends BroadcastReceiver {

    final PolygonActivity activity;

    PolygonLabelReceiver(PolygonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.startButton.setText((new StringBuilder("Start\n")).append(activity.shapeName).append(" ").append(PolygonShape.nextNameIndex(activity.databaseHelper, activity.fieldModel, activity.shapeName)).toString());
        activity.nameTextView.setText((new StringBuilder("Boundary: ")).append(activity.shapeName).toString());
    }
}
