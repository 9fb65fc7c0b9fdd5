/*
 * Receives NMEA sentences from the platform LocationManager, where NmeaService registers it, and
 * handles them just as NmeaLineReceiver does. Each line goes into the service's NmeaData. When
 * parse returns true, a throttled GpsInfoAvailable and an unthrottled NmeaLinesAvailable broadcast
 * follow. The timestamp argument is not used.
 */
package com.bralero.services.nmea;

import android.content.Intent;
import android.location.Location;
import android.location.OnNmeaMessageListener;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Calendar;

final class NmeaSentenceListener implements OnNmeaMessageListener {

    final NmeaService service;

    NmeaSentenceListener(NmeaService service) {
        this.service = service;
    }

    public final void onNmeaMessage(String nmeaLine, long timestamp) {

        if(this.service.nmeaData.parse(nmeaLine))
        {
            Location currentLocation = new Location("");
            currentLocation.setLatitude(this.service.nmeaData.getLatitude());
            currentLocation.setLongitude(this.service.nmeaData.getLongitude());

            // With intervalSeconds 0 and minDistance 0, every true parse passes: the current time
            // is never before the stored one, and any distance is at least zero.
            if((this.service.nextBroadcast == null) || (this.service.lastLocation == null) ||
                    ((Calendar.getInstance().compareTo(this.service.nextBroadcast) >= 0) &&
                            (this.service.lastLocation.distanceTo(currentLocation) >= this.service.minDistance))) {
                Intent local = new Intent("GpsInfoAvailable");
                LocalBroadcastManager.getInstance(this.service).sendBroadcast(local);
                this.service.nextBroadcast = Calendar.getInstance();
                // The deadline is now plus intervalSeconds, e.g. 10 s after this broadcast; moving
                // alone cannot trigger another before then.
                this.service.nextBroadcast.add(Calendar.SECOND, this.service.intervalSeconds);
                this.service.lastLocation = new Location("");
                this.service.lastLocation.setLatitude(this.service.nmeaData.getLatitude());
                this.service.lastLocation.setLongitude(this.service.nmeaData.getLongitude());
            }

            // The buffered text of all sentence types goes out with every true parse.
            Intent local = new Intent("NmeaLinesAvailable");
            local.putExtra("NmeaLinesExtra", NmeaData.toText());
            LocalBroadcastManager.getInstance(this.service).sendBroadcast(local);
        }
    }
}
