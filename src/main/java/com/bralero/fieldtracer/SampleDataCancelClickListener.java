/*
 * Declining copies no samples and lists no folders, unlike ConfirmClickListener, so the spinners
 * stay as they were.
 */
package com.bralero.fieldtracer;

import android.content.DialogInterface;

/**
 * "No" to sample data: AlertDialog closes itself, so nothing is needed.
 */
final class SampleDataCancelClickListener implements DialogInterface.OnClickListener {

	MainActivity activity;
	
	SampleDataCancelClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Do nothing.
	}

}
