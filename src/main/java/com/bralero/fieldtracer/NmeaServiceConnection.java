/*
 * Connects the NMEA viewer to the NMEA service. On connect it stores the service in the viewer's
 * static slot and passes on the saved minimum GPS distance and update interval; on disconnect it
 * clears the slot.
 */
package com.bralero.fieldtracer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bralero.services.nmea.NmeaBinder;

final class NmeaServiceConnection implements ServiceConnection {

	NmeaViewer viewer;
	
	NmeaServiceConnection(NmeaViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		NmeaViewer.setNmeaService(((NmeaBinder) service).getService());
		// Both settings are pushed only here, so the service gets them again on every reconnect,
		// with the defaults used when preferences hold no value.
		NmeaViewer.nmeaService.setMinDistance(
				viewer.prefs.getInt(PreferenceKeys.GPS_MINIMUM_DISTANCE_KEY,
										PreferenceKeys.GPS_MINIMUM_DISTANCE_DEFAULT));
		NmeaViewer.nmeaService.setIntervalSeconds(
				viewer.prefs.getInt(PreferenceKeys.GPS_MINIMUM_TIME_KEY,
					       PreferenceKeys.GPS_MINIMUM_TIME_DEFAULT));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		NmeaViewer.setNmeaService(null);
	}

}
