/*
 * Moves MainActivity into its linked state. It hides the link controls and rebuilds the menu, then
 * attaches the activity's sync status listener to the file system. It pushes the current status
 * through that listener at once and lists the root folders under the Client key.
 * DbxServiceConnection also calls it directly when the service is already ready.
 */
package com.bralero.fieldtracer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dropbox.sync.android.DbxFileSystem;
import com.dropbox.sync.android.DbxPath;

/**
 * "NotifySynced": the account is linked and its file system ready, so the link controls go and
 * the clients are listed.
 */
final class SyncReadyReceiver extends BroadcastReceiver {

	MainActivity activity;
	
	SyncReadyReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.dbxNotSyncedMessage.setVisibility(View.GONE);
		activity.linkButton.setVisibility(View.GONE);
		activity.blockoutView.setVisibility(View.GONE);
		activity.invalidateOptionsMenu();
		
		// Until the connection sets the service, it does the rest itself.
		if (MainActivity.dbxService != null) {
			DbxFileSystem fileSystem = MainActivity.dbxService.fileSystem;
			// Removed first so the listener is added once however often this arrives.
			fileSystem.removeSyncStatusListener(activity.syncStatusListener);
			fileSystem.addSyncStatusListener(activity.syncStatusListener);
			// Called once by hand so the status shows now rather than at the next change.
			activity.syncStatusListener.onSyncStatusChange(fileSystem);
			MainActivity.dbxService.listFolders(new DbxPath("/"), "Client");
		}
	}

}
