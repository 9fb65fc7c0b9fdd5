/*
 * Each broadcast copies the service's fix into gpsInfo. While recording, it saves the fix as a
 * GpsPoint under the recorder's id, appends it to polygonPoints and updates the counter. The first
 * fix creates the map polygon. Each later fix adds an edge term to lastArea, shows the area in
 * acres including recordedArea, and redraws the polygon. PolygonFinishListener resets this state.
 */
package com.bralero.fieldtracer.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralero.models.GpsPoint;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

/**
 * Appends each NMEA fix to the polygon being recorded and keeps a running shoelace sum for the
 * area. originPoint is set only on the first fix and stays the origin. previousPoint always holds
 * the previous fix.
 */
final class PolygonRecordReceiver extends BroadcastReceiver {

    final PolygonActivity activity;

    PolygonRecordReceiver(PolygonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (PolygonActivity.nmeaService != null && PolygonActivity.nmeaService.getNmeaData() != null) {
            activity.gpsInfo = PolygonActivity.nmeaService.getNmeaData();
            if (activity.recording) {
                GpsPoint gpspoint = new GpsPoint((int)(activity.gpsInfo.getLatitude() * 1000000D), (int)(activity.gpsInfo.getLongitude() * 1000000D), activity.recorder.getId());
                gpspoint.saveBasic(activity.databaseHelper);
                activity.pointCount = activity.pointCount + 1;
                activity.polygonPoints.add(new LatLng(activity.gpsInfo.getLatitude(), activity.gpsInfo.getLongitude()));
                activity.stopButton.setText((new StringBuilder("Stop\nRecorded ")).append(activity.pointCount).append(" points").toString());
                if (activity.previousPoint != null) {
                    // Signed east/north offsets of the previous and the new point from the start point
                    float previousEast[] = new float[1];
                    previousEast[0] = 0.0F;
                    float newEast[] = new float[1];
                    newEast[0] = 0.0F;
                    float previousNorth[] = new float[1];
                    previousNorth[0] = 0.0F;
                    float newNorth[] = new float[1];
                    newNorth[0] = 0.0F;
                    // Each offset moves along one axis only. Changing just the longitude at the
                    // origin's latitude gives the east distance, and changing just the latitude at
                    // the origin's longitude gives the north distance. distanceBetween returns
                    // non-negative metres, so the signs are applied below.
                    android.location.Location.distanceBetween(activity.originPoint.latitude, activity.originPoint.longitude, activity.originPoint.latitude, activity.previousPoint.longitude, previousEast);
                    android.location.Location.distanceBetween(activity.originPoint.latitude, activity.originPoint.longitude, activity.previousPoint.latitude, activity.originPoint.longitude, previousNorth);
                    android.location.Location.distanceBetween(activity.originPoint.latitude, activity.originPoint.longitude, activity.originPoint.latitude, activity.gpsInfo.getLongitude(), newEast);
                    android.location.Location.distanceBetween(activity.originPoint.latitude, activity.originPoint.longitude, activity.gpsInfo.getLatitude(), activity.originPoint.longitude, newNorth);
                    // A point west or south of the origin gets a negative offset. For example, a
                    // fix 10 m east and 20 m south becomes (10, -20).
                    if (activity.originPoint.longitude > activity.previousPoint.longitude) {
                        previousEast[0] = -previousEast[0];
                    }
                    if (activity.originPoint.latitude > activity.previousPoint.latitude) {
                        previousNorth[0] = -previousNorth[0];
                    }
                    if (activity.originPoint.longitude > activity.gpsInfo.getLongitude()) {
                        newEast[0] = -newEast[0];
                    }
                    if (activity.originPoint.latitude > activity.gpsInfo.getLatitude()) {
                        newNorth[0] = -newNorth[0];
                    }
					// Shoelace term of the new edge
					float lastArea = activity.lastArea + (previousEast[0] * newNorth[0] - newEast[0] * previousNorth[0]);
					// The term is the cross product of consecutive offsets. For example, (10, 0)
					// then (10, 10) adds 100. The closing edge back to the origin adds nothing,
					// since the origin is (0, 0). The sum is twice the signed area, so the display
					// halves it and takes the absolute value. For example, 8093.71 becomes 4046.86
					// m², which is 1.00 acre.
					activity.lastArea = lastArea;
                    // Square metres to acres
                    activity.areaTextView.setText(String.format("Area: %.2f acres", new Object[] {
                            Double.valueOf(Math.abs(((lastArea + activity.recordedArea) / 2F) / 4046.85642D))
                    }));
                    activity.polygon.setPoints(activity.polygonPoints);
                } else {
					// On the first fix, this fix becomes the origin with offset (0, 0). The
					// polygon is created from the single point already in polygonPoints, using the
					// activity's colour.
					activity.originPoint = new LatLng(activity.gpsInfo.getLatitude(), activity.gpsInfo.getLongitude());
					activity.polygonOptions = new PolygonOptions();
					activity.polygonOptions.strokeColor(activity.getPolygonColor());
					activity.polygonOptions.addAll(activity.polygonPoints);
					activity.polygon = activity.map.addPolygon(activity.polygonOptions);
                }
				activity.previousPoint = new LatLng(activity.gpsInfo.getLatitude(), activity.gpsInfo.getLongitude());
            }
        }
    }
}
