/*
 * Supplies a LocationListener for code that must register one but has no use for updates. All four
 * callbacks are empty, so new fixes, status changes and providers being switched on or off have no
 * effect.
 */
package com.bralero.fieldtracer;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/*
 * Location listener that ignores all updates.
 */
public final class IgnoringLocationListener implements LocationListener {

	Context activity;
	
	public IgnoringLocationListener(Context activity) {
		this.activity =activity;
	}

	@Override
	public void onLocationChanged(Location location) {
		// ignoring
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		// ignoring
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		// ignoring
	
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// ignoring
		
	}
}
