/*
 * Handles the reply that lists the files already in a field and enforces the per-field shape-file
 * limit for the requested shape type. The Key extra picks polygon, point or line, which decides
 * both the chooser's name box that is read and the license limit key in preferences. A new shape
 * is allowed while the listed file count is under the limit. At or over the limit, only a name
 * that matches an existing .shp file passes, so existing shapes can still be opened. On success it
 * opens layer selection; otherwise it shows a toast about the limit.
 */
package com.bralero.fieldtracer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.Iterator;
import java.util.List;

final class ShapeFileLimitReceiver extends BroadcastReceiver {
	
	MapLoadActionChooser chooser;

	ShapeFileLimitReceiver(MapLoadActionChooser chooser) {
		this.chooser = chooser;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		List<String> fileNames = intent.getStringArrayListExtra("Files");
		
		String shapeName = "";
		String limitKey = "";
		
		// Key picks which name box supplies the shape name and which license limit applies; any
		// other key leaves the name empty and the limit 0.
		if (intent.getStringExtra("Key").equals("Polygon")) {
			shapeName = chooser.polygonName.getText().toString();
			limitKey = PreferenceKeys.LICENSE_POLYGON_LIMIT_KEY;
		} else if (intent.getStringExtra("Key").equals("Point")) {
			shapeName = chooser.pointName.getText().toString();
			limitKey = PreferenceKeys.LICENSE_POINT_LIMIT_KEY;
		} else if (intent.getStringExtra("Key").equals("Line")) {
			shapeName = chooser.lineName.getText().toString();
			limitKey = PreferenceKeys.LICENSE_LINE_LIMIT_KEY;
		} 

		boolean ok = false;
		
		// Example with a limit of 3: two listed files pass at once, while three files pass only if
		// one of them is the shape's own .shp file.
		if (fileNames.size() < chooser.prefs.getInt(limitKey,
				PreferenceKeys.MAX_SHAPES_PER_FIELD_DEFAULT)) {
			ok = true;
		} else {
			
			// limit reached; only allowed if a shape-file with that name already exists
			
			Iterator<String> fileIter = fileNames.iterator();
			
			while (fileIter.hasNext()) {
				String fileName = (String) fileIter.next();
				
				// The match ignores case, so the name "Plot" matches "PLOT.shp".
				if (fileName.equalsIgnoreCase(shapeName + ".shp")) {
					ok = true;
				}
			}
		}
		
		if (ok) {
			// The layer screen receives the same Key as its mode, together with the chooser's
			// field path and the shape name.
			Intent selectLayers = new Intent(chooser, SelectLayers.class);
			selectLayers.putExtra("mode", intent.getStringExtra("Key"));
			selectLayers.putExtra("PathToField", chooser.fieldPath);
			selectLayers.putExtra("name", shapeName);
			chooser.startActivity(selectLayers);
		} else {
			Toast.makeText(chooser, "Shape-files per field limit reached, check licensing", Toast.LENGTH_LONG).show();
		}

	}

}
