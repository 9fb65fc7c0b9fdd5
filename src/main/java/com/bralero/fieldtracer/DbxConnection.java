/*
 * Connects SelectLayers to DbxService. When the service connects, it is stored in the static
 * SelectLayers.dbxService and asked for the files under the field's path. SelectLayers's
 * FilesReceiver listens for the "NotifyGetFiles" broadcast that carries those file names.
 */
package com.bralero.fieldtracer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bralero.services.dbx.DbxBinder;
import com.dropbox.sync.android.DbxPath;

final class DbxConnection implements ServiceConnection {

    final SelectLayers layers;

	DbxConnection(SelectLayers selectLayers) {
        layers = selectLayers;
    }

    @Override
    public final void onServiceConnected(ComponentName className,
            IBinder service) {
        // Bound to DbxService: keep the instance and request the field's files
        SelectLayers.setDbxService(((DbxBinder) service).getService());
                
        // If the service is not ready, no listing is requested here.
        if (SelectLayers.dbxService.isReady())
			SelectLayers.dbxService.listFiles(new DbxPath(layers.pathToField),
					"");
    }

    @Override
    public final void onServiceDisconnected(ComponentName arg0) {
        // Clears the static reference so a disconnected service is not kept.
        SelectLayers.setDbxService(null);
    }

}
