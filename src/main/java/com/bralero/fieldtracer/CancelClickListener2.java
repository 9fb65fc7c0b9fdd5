package com.bralero.fieldtracer;

import android.content.DialogInterface;

/**
 * "No" to sample data: AlertDialog closes itself, so nothing is needed.
 */
final class CancelClickListener2 implements DialogInterface.OnClickListener {

	MainActivity activity;
	
	CancelClickListener2(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Do nothing.
	}

}
