/*
 * Handles the file-list broadcast for SelectLayers. It keeps only names ending in .shp, .bpw, .jgw
 * or .pgw, ignoring case. It then builds or reuses the checked flags, installs a new
 * LayerListAdapter and enables the Go button. If no file matches, it goes straight on to the map.
 */
package com.bralero.fieldtracer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Locale;

final class FilesReceiver extends BroadcastReceiver {
	final SelectLayers layers;
	
	FilesReceiver(SelectLayers layers) {
		this.layers = layers;
	}
	
	 @Override
     public final void onReceive(Context context, Intent intent) {   			

		  // Starts from the flags that the launching intent carried, if it carried any.
		  layers.checkedItems = layers.getIntent().getBooleanArrayExtra("itemCheckList");  				
		  layers.fileNames = new ArrayList();
  
		  ArrayList<String> cloudFileNames = intent.getStringArrayListExtra("Files");
		  
		  for (String file : cloudFileNames) {
			  
			  // The name is lowercased only for the suffix test, and the original is stored. For
			  // example, "Field.SHP" passes the test and is added as "Field.SHP".
			  String cleanedUpName = file.toLowerCase(Locale.getDefault());
			  
			  if (cleanedUpName.endsWith(".shp") || cleanedUpName.endsWith(".bpw") ||
					  cleanedUpName.endsWith(".jgw") || cleanedUpName.endsWith(".pgw"))
				  layers.fileNames.add(file);
		  }
		  
		  // The old flags are reused only when there is exactly one flag per kept file. Otherwise
		  // a new all-false array is built, and every file named in the intent's "names" list is
		  // set to true. For example, with files [a.shp, b.pgw] and names [b.pgw], the result is
		  // [false, true].
		  if (layers.checkedItems == null || 
				  layers.checkedItems.length != layers.fileNames.size()) {
			  
			  layers.checkedItems = new boolean[layers.fileNames.size()];
			  
			  for (int i = 0; i < layers.checkedItems.length; i++)
				  layers.checkedItems[i] = false;
			  
			  ArrayList<String> previouslyCheckedItems = 
					  layers.getIntent().getStringArrayListExtra("names");
			  
			  if (previouslyCheckedItems != null) {
			  
				  for (int i = 0; i < layers.checkedItems.length; i++) {
				  
					  if (previouslyCheckedItems.contains(layers.fileNames.get(i)))
						  layers.checkedItems[i] = true;
				  }
			  }
		  }

		  layers.adapter = new LayerListAdapter(layers.fileNames, layers.checkedItems);		  
		  layers.listView.setAdapter(layers.adapter); 
		  layers.goButton.setClickable(true);
		  
		  // With an empty list, performClick runs the button's click handling, so the
		  // layer-selection step is skipped.
		  if (layers.fileNames.size() <= 0)
			  layers.goButton.performClick();
	  }
}
