/*
 * Takes NMEA lines sent as local broadcasts with the extra NmeaLineExtra, while NmeaService has it
 * registered, and feeds each one to the service's current NmeaData. When parse returns true it may
 * send GpsInfoAvailable and then always sends NmeaLinesAvailable with the buffered text. It reads
 * and updates the service's nextBroadcast, lastLocation, intervalSeconds and minDistance directly.
 */
package com.bralero.services.nmea;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Calendar;

final class NmeaLineReceiver extends BroadcastReceiver {

    final NmeaService service;

    NmeaLineReceiver(NmeaService service) {
        this.service = service;
    }

    public final void onReceive(Context context, Intent intent)
    {
        // service.nmeaData is read afresh on every call, so after startReceiving replaces it, the
        // new object is used.
        if(this.service.nmeaData.parse(intent.getStringExtra("NmeaLineExtra")))
        {
            Location currentLocation = new Location("");
            currentLocation.setLatitude(this.service.nmeaData.getLatitude());
            currentLocation.setLongitude(this.service.nmeaData.getLongitude());

            // GpsInfoAvailable goes out on the first fix, or once the interval has passed and the
            // position has moved at least minDistance metres; both must hold. With intervalSeconds
            // 5 and minDistance 3.048, a fix 6 s later but only 2 m away is not broadcast.
            if((this.service.nextBroadcast == null) || (this.service.lastLocation == null) ||
                    ((Calendar.getInstance().compareTo(this.service.nextBroadcast) >= 0) &&
                            (this.service.lastLocation.distanceTo(currentLocation) >= this.service.minDistance)))
            {
                Intent local = new Intent("GpsInfoAvailable");
                LocalBroadcastManager.getInstance(this.service).sendBroadcast(local);
                this.service.nextBroadcast = Calendar.getInstance();
                // nextBroadcast stores the earliest time of the next broadcast (now plus
                // intervalSeconds), not the time of this one.
                this.service.nextBroadcast.add(Calendar.SECOND, this.service.intervalSeconds);
                this.service.lastLocation = new Location("");
                this.service.lastLocation.setLatitude(this.service.nmeaData.getLatitude());
                this.service.lastLocation.setLongitude(this.service.nmeaData.getLongitude());
            }

            // Sent on every true parse, whatever the throttle above decided.
            Intent local = new Intent("NmeaLinesAvailable");
            local.putExtra("NmeaLinesExtra", NmeaData.toText());
            LocalBroadcastManager.getInstance(this.service).sendBroadcast(local);
        }
    }
}
