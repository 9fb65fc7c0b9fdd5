/*
 * Shows Dropbox sync activity in the main screen's status text each time the Dropbox file system
 * reports a sync status change. If the status query throws, the text keeps its previous value and
 * the stack trace is printed.
 */
package com.bralero.fieldtracer;

import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxFileSystem;
import com.dropbox.sync.android.DbxFileSystem.SyncStatusListener;

final class DropboxSyncStatusListener implements SyncStatusListener {

	MainActivity activity;
	
	DropboxSyncStatusListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSyncStatusChange(DbxFileSystem filesystem) {
		try {
			if (filesystem.getSyncStatus().anyInProgress()) {
				activity.syncStatusView.setText("Dropbox syncing...");
			} else {
				activity.syncStatusView.setText("Dropbox sync inactive");
			}
		} catch (DbxException e) {
			e.printStackTrace();
		}

	}

}
