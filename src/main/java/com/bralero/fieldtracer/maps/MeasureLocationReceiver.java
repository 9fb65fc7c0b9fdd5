/*
 * Measures the distance from a placed mark to the latest NMEA fix for MeasureActivity. Each
 * broadcast copies the service's fix into currentLocation. Once markPlaced is set, each fix is
 * appended to marks. The first fix creates the mark marker and a track polyline. Each later fix
 * trims marks to two points, shows the straight-line distance in feet, and redraws the line.
 * ClearMeasureListener empties marks, so the next fix starts over.
 */
package com.bralero.fieldtracer.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

final class MeasureLocationReceiver extends BroadcastReceiver {

    final MeasureActivity activity;

    MeasureLocationReceiver(MeasureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Both checks are needed: with no service or no fix there is nothing to copy, and
        // currentLocation keeps its previous value.
        if (MeasureActivity.nmeaService != null && MeasureActivity.nmeaService.getNmeaData() != null) {
            activity.currentLocation = MeasureActivity.nmeaService.getNmeaData();
            if (activity.markPlaced) {
                activity.marks.add(new LatLng(activity.currentLocation.getLatitude(), activity.currentLocation.getLongitude()));
                // The first fix after markPlaced becomes the mark itself. The objects kept in
                // trackHandle and markHandle are created only here.
                if (activity.marks.size() == 1) {
                    activity.trackLine = new PolylineOptions();
                    activity.trackLine.addAll(activity.marks);
                    activity.trackHandle = activity.map.addPolyline(activity.trackLine);
                    activity.markOptions = new MarkerOptions();
                    activity.markOptions.position(new LatLng(activity.currentLocation.getLatitude(), activity.currentLocation.getLongitude()));
                    activity.markHandle = activity.map.addMarker(activity.markOptions);
                } else {
                    // Keep only the mark and the latest position
                    if (activity.marks.size() == 3) {
                        // Index 1 is the previous latest fix. Removing it leaves [mark, newest],
                        // so from here marks never holds more than two points.
                        activity.marks.remove(1);
                    }
                    float[] distance = new float[1];
                    distance[0] = 0.0F;
                    Location.distanceBetween(activity.marks.get(0).latitude, activity.marks.get(0).longitude, activity.marks.get(1).latitude, activity.marks.get(1).longitude, distance);
                    // Metres to feet
                    activity.markButton.setText(String.format("Currently %.2f ft from mark", distance[0] * 3.2808399));
                    activity.trackHandle.setPoints(activity.marks);
                }
            }
        }
    }
}
