/*
 * An activity that lists a field's layer files with checkboxes. If the intent carries a "names"
 * list, that list and its flags are shown at once. Otherwise it starts and binds DbxService,
 * DbxConnection requests the listing, and FilesReceiver fills in the list on the "NotifyGetFiles"
 * broadcast. FilesReceiver and DbxConnection write this class's package-private fields directly.
 * goToMap forwards the current order, checked flags and path to the map activity chosen by the
 * "mode" extra, then closes this screen.
 */
package com.bralero.fieldtracer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bralero.fieldtracer.maps.LineActivity;
import com.bralero.fieldtracer.maps.MeasureActivity;
import com.bralero.fieldtracer.maps.PointActivity;
import com.bralero.fieldtracer.maps.PolygonActivity;
import com.bralero.fieldtracer.maps.SelectLayersActivity;
import com.bralero.services.dbx.DbxService;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class SelectLayers extends Activity {

	/**
	 * Parallel to fileNames, one flag per file.
	 */
	boolean[] checkedItems;
	String pathToField;
	Button goButton;
	ArrayList fileNames;
	LayerListAdapter adapter;
	ListView listView;
	/**
	 * Static so DbxConnection can set it through setDbxService, which means one value is shared by
	 * every instance.
	 */
	static DbxService dbxService;
	/**
	 * Set only in the Dropbox branch of onCreate, so onDestroy unbinds only when a bind happened.
	 */
	private boolean bound;
	
	/**
	 * Created with the object, so the same instance is registered in onCreate and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver receiver = new FilesReceiver(this);
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	public void onDestroy() {
		fileNames = null;
		adapter = null;
		checkedItems = null;
		listView = null;
		super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver); 
        if (bound) {
        	unbindService(connection);
        	bound = false;
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectlayers);
		
		pathToField = getIntent().getStringExtra("PathToField");
		goButton = (Button) findViewById(R.id.ButtonGoToMap);
		listView = (ListView) findViewById(R.id.ListViewSelectLayers);
		
        // Registered before the Dropbox branch starts the service, so the receiver is in place
        // before any listing is requested.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, 
        		new IntentFilter("NotifyGetFiles"));

        // A "names" extra, such as the one goToMap sends, is shown as it is, and Dropbox is not
        // contacted.
        if (getIntent().getStringArrayListExtra("names") != null) {
    		    			
    		fileNames = getIntent().getStringArrayListExtra("names");
    		checkedItems = getIntent().getBooleanArrayExtra("itemCheckList");

    		adapter = new LayerListAdapter(fileNames, checkedItems);
    		
    		listView.setAdapter(adapter); 
    		goButton.setClickable(true);
        } else {
        	// Start the Dropbox service; the file list arrives via the receiver
        	Intent dropBoxIntent = new Intent(getBaseContext(), DbxService.class);
        	dropBoxIntent.putExtra("AppKey", DropboxCredentials.APP_KEY);
    		dropBoxIntent.putExtra("AppSecret", DropboxCredentials.APP_SECRET);
    		startService(dropBoxIntent);
    		// Binding leads to DbxConnection.onServiceConnected, which asks for the files under
    		// pathToField.
    		bindService(new Intent(this, DbxService.class), connection, Context.BIND_AUTO_CREATE);
    		bound = true;
        }
	}
	
	public void toggleAll(View v) {
		// Nothing to toggle until the field's file list has arrived.
		if (checkedItems == null) return;
		// Inverts each flag in place. For example, [true,false] becomes [false,true]. A new
		// adapter over the same list and array then redraws every row.
		for(int i = 0; i < checkedItems.length; i++) { checkedItems[i] = !checkedItems[i]; }
		adapter = new LayerListAdapter(fileNames, checkedItems);
		listView.setAdapter(adapter);
	}
	
	public void goToMap(View v) {
		
		Intent intent = null;
		
		// "Point", "Polygon" and "Line" also forward the "name" extra, and "Measure" does not.
		// With no mode, the layer view SelectLayersActivity is opened.
		if (getIntent().getStringExtra("mode") != null) {
			String mode = getIntent().getStringExtra("mode");
			
			if (mode.equals("Point")) {
				intent = new Intent(this, PointActivity.class);
				intent.putExtra("name", 
						getIntent().getStringExtra("name"));
			}
			else if (mode.equals("Polygon")) {
				intent = new Intent(this, PolygonActivity.class);
				intent.putExtra("name", 
						getIntent().getStringExtra("name"));
			}
			else if (mode.equals("Line")) {
				intent = new Intent(this, LineActivity.class);
				intent.putExtra("name", 
						getIntent().getStringExtra("name"));
			}
			else if (mode.equals("Measure"))
				intent = new Intent(this, MeasureActivity.class);
		}
		else
			intent = new Intent(this, SelectLayersActivity.class);
		
		// The adapter's list and array include the row moves and checkbox changes, because the
		// listeners edit them in place.
		intent.putExtra("names", adapter.getNames());
		intent.putExtra("itemCheckList", adapter.getCheckedItems());
		intent.putExtra("PathToField", pathToField);
        startActivity(intent);	
        // Closes this screen so it does not stay on the back stack under the map.
        finish();
	}		
	
	/**
	 * Field initializers run at construction, so connection exists before onCreate binds with it.
	 */
	private final ServiceConnection connection = new DbxConnection(this);

	public static void setDbxService(DbxService service) {
		dbxService = service;
	}
}
