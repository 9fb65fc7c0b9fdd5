/*
 * Connects MainActivity to the Dbx service. The service is published statically on MainActivity,
 * and the screen is then put into the linked or unlinked state depending on whether the service
 * reports itself ready. Disconnect clears the static reference.
 */
package com.bralero.fieldtracer;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.bralero.services.dbx.DbxBinder;

final class DbxServiceConnection implements ServiceConnection {

	MainActivity activity;
	
	DbxServiceConnection(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		MainActivity.setDbxService(((DbxBinder) service).getService());
		
		// "NotifySynced" may have come before the service was set here, so a ready (linked)
		// service is answered as that broadcast would be; otherwise the link controls show.
		if (MainActivity.dbxService.isReady()) {
			new SyncReadyReceiver(activity).onReceive(activity, new Intent("NotifySynced"));
		} else {
			// These are the same three views that SyncReadyReceiver hides, and both places
			// invalidate the menu so it is rebuilt for the new state.
			activity.dbxNotSyncedMessage.setVisibility(View.VISIBLE);
			activity.linkButton.setVisibility(View.VISIBLE);
			activity.blockoutView.setVisibility(View.VISIBLE);
			activity.invalidateOptionsMenu();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		MainActivity.setDbxService(null);
	}

}
