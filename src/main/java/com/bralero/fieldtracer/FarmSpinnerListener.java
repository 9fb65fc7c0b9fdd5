/*
 * Stores the farm picked in the main screen's farm spinner and asks the Dropbox service to list
 * the folders under that client and farm.
 */
package com.bralero.fieldtracer;

import android.view.View;
import android.widget.AdapterView;

import com.dropbox.sync.android.DbxPath;

final class FarmSpinnerListener implements AdapterView.OnItemSelectedListener {

	MainActivity activity;
	
	FarmSpinnerListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		activity.farmName = (String) activity.farmSpinner.getItemAtPosition(pos);
        // The path is built from clientName and the new farmName, so the client must be chosen
        // first; for client "Acme" and farm "North" it is /Acme/North/.
        MainActivity.dbxService.listFolders(new DbxPath(String.format("/%s/%s/", activity.clientName, activity.farmName)), "Field");	        
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// nothing needed
	}

}
