/*
 * Turns folder listings into spinner contents. The Key extra picks one of MainActivity's three
 * spinners and the stored default that goes with it. The folder list becomes a new adapter, and
 * the default is selected when it is among the names. Any key other than Client or Farm is treated
 * as Field.
 */
package com.bralero.fieldtracer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/**
 * "NotifyGetFolders": fills the spinner of the level named in "Key" (Client, Farm or Field) with
 * the folder names and selects the stored default of that level.
 */
final class FolderListReceiver extends BroadcastReceiver {

	MainActivity activity;
	
	FolderListReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		List<String> folders = intent.getStringArrayListExtra("Folders");
		String key = intent.getStringExtra("Key");
		
		Spinner spinner;
		String defaultName;
		
		if (key.equals("Client")) {
			spinner = activity.clientSpinner;
			defaultName = activity.prefs.getString(PreferenceKeys.DEFAULT_CLIENT_KEY, PreferenceKeys.DEFAULT_CLIENT_DEFAULT);
		} else if (key.equals("Farm")) {
			spinner = activity.farmSpinner;
			defaultName = activity.prefs.getString(PreferenceKeys.DEFAULT_FARM_KEY, PreferenceKeys.DEFAULT_FARM_DEFAULT);
		} else {
			spinner = activity.fieldSpinner;
			defaultName = activity.prefs.getString(PreferenceKeys.DEFAULT_FIELD_KEY, PreferenceKeys.DEFAULT_FIELD_DEFAULT);
		}
		
		// Plain Strings, as the spinner listeners cast the items.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, folders);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		// Without a match, the spinner keeps the adapter's first item: folders [A, B] with default
		// C show A, while default B gives indexOf 1.
		if (folders.contains(defaultName)) {
			spinner.setSelection(folders.indexOf(defaultName));
		}
	}

}
