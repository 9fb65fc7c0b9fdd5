/*
 * Copies the Status extra of each status broadcast into MainActivity's sync status view. A missing
 * extra gives setText(null), which shows empty text.
 */
package com.bralero.fieldtracer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "NotifyStatus": shows the service's text in the sync status line.
 */
final class StatusReceiver extends BroadcastReceiver {

	MainActivity activity;
	
	StatusReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.syncStatusView.setText(intent.getStringExtra("Status"));
	}

}
