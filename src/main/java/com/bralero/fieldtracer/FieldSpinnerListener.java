/*
 * Stores the field picked in the main screen's field spinner in fieldName. Unlike the farm
 * spinner, picking a field starts no folder listing, and clearing the selection keeps the previous
 * name.
 */
package com.bralero.fieldtracer;

import android.view.View;
import android.widget.AdapterView;

final class FieldSpinnerListener implements AdapterView.OnItemSelectedListener {

	MainActivity activity;
	
	FieldSpinnerListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		activity.fieldName = (String) activity.fieldSpinner.getItemAtPosition(pos);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// nothing needed
	}

}
