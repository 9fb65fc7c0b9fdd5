/*
 * Handles the confirm choice of the sample-data dialog. The copy runs before the listing, so the
 * root listing sees the new folders.
 */
package com.bralero.fieldtracer;

import android.content.DialogInterface;

import com.bralero.fieldtracer.samples.SampleFileCopier;
import com.dropbox.sync.android.DbxPath;

/**
 * "Yes" to sample data: copies the samples into Dropbox and lists them; the copier made them the
 * defaults, so they are selected.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {

	MainActivity activity;
	
	ConfirmClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		SampleFileCopier.copySampleFiles(MainActivity.dbxService.fileSystem, activity);
		// Listing the root under the key Client refills the client spinner, and its selection
		// listener then lists that client's farms.
		MainActivity.dbxService.listFolders(new DbxPath("/"), "Client");
	}

}
