package com.bralero.fieldtracer.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralero.models.GpsPoint;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

/**
 * Appends each NMEA fix to the polygon being recorded and keeps a running shoelace sum for the
 * area. lastPoint is set only on the first fix and stays the origin. firstPoint always holds the
 * previous fix.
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
                // Stored as truncated integer microdegrees, so 45.1234567 becomes 45123456.
                GpsPoint gpspoint = new GpsPoint((int)(activity.gpsInfo.getLatitude() * 1000000D), (int)(activity.gpsInfo.getLongitude() * 1000000D), activity.recorder.getId());
                gpspoint.saveBasic(activity.databaseHelper);
                activity.pointCount = activity.pointCount + 1;
                activity.polygonPoints.add(new LatLng(activity.gpsInfo.getLatitude(), activity.gpsInfo.getLongitude()));
                activity.stopButton.setText((new StringBuilder("Stop\nRecorded ")).append(activity.pointCount).append(" points").toString());
                // On the first fix polygonPoints already holds that fix, so the polygon starts
                // from one point.
                if (activity.firstPoint != null) {
                    // Signed east/north offsets of the previous and the new point from the start point
                    float af[] = new float[1];
                    af[0] = 0.0F;
                    float af1[] = new float[1];
                    af1[0] = 0.0F;
                    float af2[] = new float[1];
                    af2[0] = 0.0F;
                    float af3[] = new float[1];
                    af3[0] = 0.0F;
                    // Offsets are measured from the origin, so the first edge and the implied
                    // closing edge both add zero. The running sum is always the closed area.
                    android.location.Location.distanceBetween(activity.lastPoint.latitude, activity.lastPoint.longitude, activity.lastPoint.latitude, activity.firstPoint.longitude, af);
                    android.location.Location.distanceBetween(activity.lastPoint.latitude, activity.lastPoint.longitude, activity.firstPoint.latitude, activity.lastPoint.longitude, af2);
                    android.location.Location.distanceBetween(activity.lastPoint.latitude, activity.lastPoint.longitude, activity.lastPoint.latitude, activity.gpsInfo.getLongitude(), af1);
                    android.location.Location.distanceBetween(activity.lastPoint.latitude, activity.lastPoint.longitude, activity.gpsInfo.getLatitude(), activity.lastPoint.longitude, af3);
                    if (activity.lastPoint.longitude > activity.firstPoint.longitude) {
                        af[0] = -af[0];
                    }
                    if (activity.lastPoint.latitude > activity.firstPoint.latitude) {
                        af2[0] = -af2[0];
                    }
                    if (activity.lastPoint.longitude > activity.gpsInfo.getLongitude()) {
                        af1[0] = -af1[0];
                    }
                    if (activity.lastPoint.latitude > activity.gpsInfo.getLatitude()) {
                        af3[0] = -af3[0];
                    }
					// Shoelace term of the new edge
					float lastArea = activity.lastArea + (af[0] * af3[0] - af1[0] * af2[0]);
					// For the origin, (100,0), (100,100) and (0,100) the sum is 20000. Halved,
					// that is 10000 m², shown as 2.47 acres. Math.abs covers clockwise walks,
					// which give a negative sum.
					activity.lastArea = lastArea;
                    // Square metres to acres
                    activity.areaTextView.setText(String.format("Area: %.2f acres", new Object[] {
                            Double.valueOf(Math.abs(((lastArea + activity.recordedArea) / 2F) / 4046.85642D))
                    }));
                    activity.polygon.setPoints(activity.polygonPoints);
                } else {
					LatLng latLng = new LatLng(activity.gpsInfo.getLatitude(), activity.gpsInfo.getLongitude());
					activity.lastPoint = latLng;
					PolygonOptions polygonoptions = new PolygonOptions();
					activity.polygonOptions = polygonoptions;
					activity.polygonOptions.strokeColor(activity.getMarkRadius());
					activity.polygonOptions.addAll(activity.polygonPoints);
					com.google.android.gms.maps.model.Polygon polygon = activity.map.addPolygon(activity.polygonOptions);
					activity.polygon = polygon;
                }
				LatLng latLng2 = new LatLng(activity.gpsInfo.getLatitude(), activity.gpsInfo.getLongitude());
				activity.firstPoint = latLng2;
            }
        }
    }
}
