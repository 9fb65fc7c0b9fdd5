/*
 * Publishes the bound Dbx service to MapLoadActionChooser. On connect, the binder is cast to
 * DbxBinder and its service is stored through the static setter. On disconnect, the same setter
 * clears it. Binding therefore works only with a service whose onBind returns a DbxBinder, because
 * any other binder fails the cast.
 */
package com.bralero.fieldtracer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bralero.services.dbx.DbxBinder;

final class ChooserDbxServiceConnection implements ServiceConnection {

	MapLoadActionChooser chooser;
	
	ChooserDbxServiceConnection(MapLoadActionChooser chooser) {
		this.chooser = chooser;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Held statically on MapLoadActionChooser and reset to null on disconnect, so users must
		// handle its absence.
		MapLoadActionChooser.setDbxService(((DbxBinder) service).getService());
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		MapLoadActionChooser.setDbxService(null);
	}

}
