/*
 * Broadcast receiver for location updates in a LineActivity. It copies the latest fix from the
 * shared NMEA service into currentLocation. While recording, it also saves the fix as a GpsPoint
 * of the current line, adds it to the on-map polyline, and adds to the running distance. lastPoint
 * links successive fixes: when it is null, the next fix creates a new polyline; otherwise the
 * distance from lastPoint is added and the polyline is redrawn.
 */
package com.bralero.fieldtracer.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.bralero.models.GpsPoint;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.maps.GeoPoint;

final class LineLocationReceiver extends BroadcastReceiver {

    final LineActivity activity;

    LineLocationReceiver(LineActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The broadcast intent itself is not read; the fix is pulled from nmeaService, and nothing
        // happens until that service has data.
        if (LineActivity.nmeaService != null && LineActivity.nmeaService.getNmeaData() != null) {
            activity.currentLocation = LineActivity.nmeaService.getNmeaData();
            if (activity.recording) {
                // Coordinates are stored as integer microdegrees, with the int cast truncating
                // toward zero, e.g. 45.123456789 becomes 45123456.
                GpsPoint point = new GpsPoint((int) (activity.currentLocation.getLatitude() * 1E6),
                                                      (int) (activity.currentLocation.getLongitude() * 1E6),
                                                      activity.line.getId());
                point.saveBasic(activity.databaseHelper);
                // pointCount, the points list and the saved GpsPoints all grow by one per recorded
                // fix, so the stop label matches what is stored.
                activity.pointCount++;
                activity.points.add(new LatLng(activity.currentLocation.getLatitude(),
                                               activity.currentLocation.getLongitude()));
                activity.stopButton.setText("Stop\nRecorded "
                                                    + activity.pointCount + " points");
                if (activity.lastPoint != null) {
                    float[] results = new float[1];
                    results[0] = 0;
                    // The previous fix is read back from microdegrees, so it carries the
                    // truncation made when lastPoint was stored.
                    Location.distanceBetween(activity.lastPoint.getLatitudeE6() / 1E6,
                                             activity.lastPoint.getLongitudeE6() / 1E6,
                                             activity.currentLocation.getLatitude(),
                                             activity.currentLocation.getLongitude(), results);
                    // results[0] is in metres, e.g. legs of 10 m and 5.24 m add up to 15.24 m,
                    // which is shown as 50.00 ft.
                    activity.totalLength += results[0];
                    // metres to feet
                    activity.lengthText.setText(String.format("Distance: %.2f ft",
                                                                activity.totalLength * 3.2808399));
                    // setPoints replaces the whole point list, so points must always hold the full
                    // line recorded so far.
                    activity.polyline.setPoints(activity.points);
                } else {
                    // First fix of a line: no distance is added, and the polyline is created from
                    // the one-point list and kept on the activity for later setPoints calls.
                    activity.polylineOptions = new PolylineOptions();
                    activity.polylineOptions.addAll(activity.points);
                    activity.polylineOptions.color(activity.getLineColor());
                    activity.polyline = activity.map
                            .addPolyline(activity.polylineOptions);
                }
                activity.lastPoint = new GeoPoint(
                        (int) (activity.currentLocation.getLatitude() * 1E6),
                        (int) (activity.currentLocation.getLongitude() * 1E6));
            }
        }
    }
}
