/*
 * Reacts to a client being picked in the client spinner. It records the name on MainActivity and
 * asks the shared Dbx service to list that client's folders under the key Farm, which is the
 * branch in FolderListReceiver that fills the farm spinner.
 */
package com.bralero.fieldtracer;

import android.view.View;
import android.widget.AdapterView;

import com.dropbox.sync.android.DbxPath;

final class ClientSpinnerListener implements AdapterView.OnItemSelectedListener {

	MainActivity activity;
	
	ClientSpinnerListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// The client name is stored first because the folder path below is built from it, e.g.
		// "/Acme/".
		activity.clientName = (String) activity.clientSpinner.getItemAtPosition(pos);
        // Needs the static dbxService to be connected already.
        MainActivity.dbxService.listFolders(new DbxPath(String.format("/%s/", activity.clientName)), "Farm");	        
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// nothing needed
	}

}
