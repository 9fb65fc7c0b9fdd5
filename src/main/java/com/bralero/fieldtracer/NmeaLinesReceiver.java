/*
 * Copies the raw NMEA text in each broadcast's NmeaLinesExtra into the viewer's text view. While
 * the viewer is paused, updates are skipped, so the shown lines stay frozen.
 */
package com.bralero.fieldtracer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NmeaLinesReceiver extends BroadcastReceiver {

	NmeaViewer viewer;
	
	NmeaLinesReceiver(NmeaViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!viewer.paused)
			viewer.rawLinesView.setText(
					intent.getStringExtra("NmeaLinesExtra"));
	}

}
