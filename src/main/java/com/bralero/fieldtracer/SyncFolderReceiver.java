/*
 * Handles a request to add a client, farm and field. The three names come from extras keyed by
 * string resources, and one createFolder call makes the nested path. The names then become the
 * stored defaults, and the folder listing restarts at the root so the spinners fill and select
 * them.
 */
package com.bralero.fieldtracer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxPath;
import com.dropbox.sync.android.DbxPath.InvalidPathException;

/**
 * The add client/farm/field broadcast (intent_add_cff): creates the field's folder and shows it
 * as the chosen client, farm and field.
 */
final class SyncFolderReceiver extends BroadcastReceiver {

	MainActivity activity;
	
	SyncFolderReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String client = intent.getStringExtra(activity.getResources().getString(R.string.extra_client));
		String farm = intent.getStringExtra(activity.getResources().getString(R.string.extra_farm));
		String field = intent.getStringExtra(activity.getResources().getString(R.string.extra_field));
		
		try {
			// For example, client Acme, farm North and field F1 give /Acme/North/F1/. A failure is
			// only logged, and the defaults and the listing below still run.
			MainActivity.dbxService.fileSystem.createFolder(new DbxPath(String.format("/%s/%s/%s/", client, farm, field)));
		} catch (InvalidPathException e) {
			e.printStackTrace();
		} catch (DbxException e) {
			e.printStackTrace();
		}
		
		// Stored as the defaults, so the listing below selects them.
		SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putString(PreferenceKeys.DEFAULT_CLIENT_KEY, client);
		editor.putString(PreferenceKeys.DEFAULT_FARM_KEY, farm);
		editor.putString(PreferenceKeys.DEFAULT_FIELD_KEY, field);
		// commit writes synchronously, so the values are stored before the listing starts.
		editor.commit();
		
		MainActivity.dbxService.listFolders(new DbxPath("/"), "Client");
	}

}
