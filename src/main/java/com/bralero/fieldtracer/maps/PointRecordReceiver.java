/*
 * Records points for PointActivity from NMEA fixes while recording is on. Each broadcast copies
 * the fix into currentLocation. While recording, it makes sure a saved PointShape exists, stores
 * the fix as a GpsPoint, and saves the GPS attribute fields and a DBF record under the shape's id.
 * It then drops a map marker and raises the on-screen count. PointStopListener turns recording off
 * and uploads the shape.
 */
package com.bralero.fieldtracer.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralero.dbf.DbfField;
import com.bralero.dbf.DbfRecordWriter;
import com.bralero.fieldtracer.fields.GpsFieldDefinitions;
import com.bralero.models.GpsPoint;
import com.bralero.models.PointShape;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Iterator;

final class PointRecordReceiver extends BroadcastReceiver {

    final PointActivity activity;

    PointRecordReceiver(PointActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (PointActivity.nmeaService != null && PointActivity.nmeaService.getNmeaData() != null) {
            activity.currentLocation = PointActivity.nmeaService.getNmeaData();
            if (activity.recording) {
                // A new shape, named shapeName with the next free index, is started when none
                // exists or when the current one already returns a sample. It is saved before use,
                // so getId below has a value.
                if (activity.currentPoint == null || activity.currentPoint.getSample(activity.databaseHelper) != null) {
                    activity.currentPoint = new PointShape(activity.shapeName, PointShape.nextNameIndex(activity.databaseHelper, activity.fieldModel, activity.shapeName), activity.fieldModel);
                    activity.currentPoint.save(activity.databaseHelper);
                }
            } else {
                return;
            }
            {
                // Coordinates are stored as integer microdegrees, truncated toward zero. For
                // example, 45.1234567 becomes 45123456.
                GpsPoint gpspoint = new GpsPoint((int) (activity.currentLocation.getLatitude() * 1000000D), (int) (activity.currentLocation.getLongitude() * 1000000D), activity.currentPoint.getId(), activity.currentLocation);
                gpspoint.saveFull(activity.databaseHelper);
                ArrayList<DbfField> fieldList = GpsFieldDefinitions.buildGpsFields(activity.currentLocation.getLatitude(), activity.currentLocation.getLongitude(), activity.currentPoint.getId(), activity.currentLocation.getAltitude(), activity.currentLocation.getSpeed(), activity.currentLocation.getCourse(), activity.currentLocation.getFixQuality().code, activity.currentLocation.getHdop(), activity.currentLocation.getVdop(), activity.currentLocation.getPdop());
                DbfField field;
                // The loop's update clause saves each field after next() assigns it. The same list
                // then goes into a single DBF record for the shape.
                for (Iterator<DbfField> j = fieldList.iterator(); j.hasNext(); field.saveField(activity.databaseHelper, activity.currentPoint.getId())) {
                    field = j.next();
                }

                DbfRecordWriter.insertRecord(fieldList, activity.currentPoint.getId(), activity.databaseHelper);
                MarkerOptions markerOpt = new MarkerOptions();
                markerOpt.position(new LatLng(activity.currentLocation.getLatitude(), activity.currentLocation.getLongitude()));
                activity.map.addMarker(markerOpt);
                activity.pointCount = activity.pointCount+ 1;
                activity.stopButton.setText((new StringBuilder("Stop\nRecorded ")).append(activity.pointCount).append(" points").toString());
            }
        }
    }
}
