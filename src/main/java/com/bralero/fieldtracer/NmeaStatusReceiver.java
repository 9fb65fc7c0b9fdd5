/*
 * Fills NmeaViewer's parsed-values view on each status broadcast with the latest NmeaData from the
 * static NmeaViewer.nmeaService. Updates happen only while the view is shown and not paused, and
 * those two flags are flipped by ParsedValuesToggleListener and PauseToggleListener.
 */
package com.bralero.fieldtracer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralero.services.nmea.NmeaData;

final class NmeaStatusReceiver extends BroadcastReceiver {
    final NmeaViewer viewer;
    
    NmeaStatusReceiver(NmeaViewer nmeaViewer) {
        viewer = nmeaViewer;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (viewer.showingParsed && !viewer.paused) {
            NmeaData nmeaData = NmeaViewer.nmeaService.getNmeaData();

            // Latitude and longitude use 8 decimals and the other numbers use 1. For example, a
            // latitude of 46.0151 shows as 46.01510000. String.format follows the default locale,
            // so the decimal separator can be a comma.
            viewer.parsedValuesView.setText(String.format(
                    "Timestamp: %s\n" + 
                    "Lat: %.8f  Lon: %.8f\n" +
                    "Fix quality: %s\n" +
                    "Satellites: %s  Altitude: %.1f meters\n" +
                    "PDOP: %.1f  HDOP: %.1f  VDOP %.1f\n" +
                    "True track: %.1f  Ground speed: %.1f kph", 
                    nmeaData.getTimeString(), nmeaData.getLatitude(), 
                    nmeaData.getLongitude(), nmeaData.getFixQuality().label,
                    nmeaData.getSatellites(), nmeaData.getAltitude(),
                    nmeaData.getPdop(), nmeaData.getHdop(), 
                    nmeaData.getVdop(), nmeaData.getCourse(), 
                    nmeaData.getSpeed()));
        }
    }
}
