/*
 * Records a line shape on the map as GPS fixes arrive. onCreate registers MapActivity's shared
 * receivers and two receivers of this screen, binds the services and then adds the
 * GpsInfoAvailable receiver. The fields below hold the recording state, and the receivers and
 * dialog listeners, which are all given this screen, share it. Start creates and saves a LineShape
 * the first time and then toggles recording. Stop, and Back while recording, ask for confirmation
 * through listeners that lead to newLine or finishLine.
 */
package com.bralero.fieldtracer.maps;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bralero.fieldtracer.PreferenceKeys;
import com.bralero.fieldtracer.R;
import com.bralero.models.LineShape;
import com.bralero.services.nmea.NmeaData;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class LineActivity extends MapActivity {
	
	Button startButton, stopButton;
	
	TextView lengthText;
	TextView nameText;
	
	/**
	 * Stays null until a fix arrives; start refuses to begin without one.
	 */
	NmeaData currentLocation;
	
	/**
	 * Shown on the Stop button as the number of recorded points.
	 */
	int pointCount = 0;
	double totalLength = 0d;
	GeoPoint lastPoint = null;
	
	/**
	 * Null before the first start and again after newLine; while it is set, each start resumes the
	 * same saved line.
	 */
	LineShape line;
	
	PolylineOptions polylineOptions = new PolylineOptions();

	com.google.android.gms.maps.model.Polyline polyline;
	List<LatLng> points = new ArrayList<LatLng>();
	
	/**
	 * The three receivers handle NotifyRenderComplete, NotifyServiceBound and GpsInfoAvailable, in
	 * that order.
	 */
	private BroadcastReceiver renderCompleteReceiver = new LineStatusReceiver(this);
	private BroadcastReceiver serviceBoundReceiver = new LineFileLoadReceiver(this);
	private BroadcastReceiver gpsInfoReceiver = new LineLocationReceiver(this);
	
	/**
	 * There is no finish override here, so receivers are removed only in this method, and the list
	 * must match all nine registrations in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceBoundReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(filesReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(shapeFileReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(shapeImportReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dbfImportReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(worldFileReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(overlayFileReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(renderCompleteReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(gpsInfoReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_line);

		LocalBroadcastManager.getInstance(this).registerReceiver(
				serviceBoundReceiver, new IntentFilter("NotifyServiceBound"));
		LocalBroadcastManager.getInstance(this).registerReceiver(
				filesReceiver, new IntentFilter("NotifyGetFiles"));
		LocalBroadcastManager.getInstance(this).registerReceiver(
				shapeFileReceiver, new IntentFilter("NotifyGetShapeFileContents"));
		LocalBroadcastManager.getInstance(this).registerReceiver(
				shapeImportReceiver,  new IntentFilter("NotifyGetShapeFileContentsForImport"));
		LocalBroadcastManager.getInstance(this).registerReceiver(
				dbfImportReceiver,  new IntentFilter("NotifyGetDBFFileContentsForImport"));
		LocalBroadcastManager.getInstance(this).registerReceiver(
				worldFileReceiver, new IntentFilter("NotifyGetOverlayWorldFileContents"));
		LocalBroadcastManager.getInstance(this).registerReceiver(
				overlayFileReceiver, new IntentFilter("NotifyGetOverlayFileContents"));
		LocalBroadcastManager.getInstance(this).registerReceiver(
				renderCompleteReceiver, new IntentFilter("NotifyRenderComplete"));
		
		bindServices();
		
		// The GPS receiver is registered after binding, so any fix broadcast before this point is
		// not received.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				gpsInfoReceiver, new IntentFilter("GpsInfoAvailable"));

		startButton = (Button) findViewById(R.id.ButtonStart);
		stopButton = (Button) findViewById(R.id.ButtonStop);
		
		lengthText = (TextView) findViewById(R.id.TextViewLength);
		nameText = (TextView) findViewById(R.id.TextViewName);
		
	}
	
	@Override
	public void onBackPressed() {
		
		// While recording, Back asks for confirmation first and "Yes" goes to
		// LineStopConfirmListener. When not recording, Back leaves the screen as usual.
		if (recording) {
			new AlertDialog.Builder(this)
			.setTitle("Confirm...")
			.setMessage("Really stop recording this line?")
			.setPositiveButton("Yes", new LineStopConfirmListener(this))
			.setNegativeButton("No", new LineDialogClickListener(this))
			.show();			
		} else {
			super.onBackPressed();
		}
		
	}
	
	/**
	 * The recorded line is drawn in the LineColor setting.
	 */
	int getLineColor() {
		return preferences.getInt(PreferenceKeys.LINE_COLOR_KEY, PreferenceKeys.LINE_COLOR_DEFAULT);
	}
	
	/**
	 * Drops the finished line, so the next Start creates a new one.
	 */
	void newLine() {
		line = null;
	}
	
	/**
	 * Reached from Back once the line is saved: leaves the screen.
	 */
	void finishLine() {
		finish();
	}
	
	public void start(View view) {
		
		// Build the line if necessary, then toggle recording.
		
		if (currentLocation == null) {
			
			// Without a fix no line is created, and the toast explains why nothing changed.
			Toast.makeText(
			        getBaseContext(),
			       "No location data available.",
			       Toast.LENGTH_LONG).show();
			  
		} else {
		
			if (line == null) {
				// The index comes from nextNameIndex for this name and field, and the line is
				// saved at once, before any point is recorded.
				line = new LineShape(shapeName,
						LineShape.nextNameIndex(databaseHelper, fieldModel, shapeName),
						fieldModel);
				line.save(databaseHelper);
			}
			
			// Each tap flips the mode: the first tap records, the next pauses and the one after
			// resumes.
			recording = !recording;
			
			if (recording) {
				// For a line named "Drain" with index 3 the button reads "Pause\nDrain 3".
				// Clearing lengthText removes the old length readout.
				startButton.setText("Pause\n" + line.getName() + " " + line.getIndex());
				lengthText.setText("");
			} else {
				startButton.setText("Resume\n" + line.getName()  + " " + line.getIndex());
			}
			
			// Stop appears after the first start, and its label shows pointCount as it is at this
			// tap.
			stopButton.setVisibility(View.VISIBLE);
			stopButton.setText("Stop\nRecorded " + pointCount + " points");
			stopButton.setClickable(true);
			
		}
		
	}
	
	public void stop(View view) {

		// Also reachable while paused. "Yes" goes to LineFinishClickListener and "No" to
		// LineCancelClickListener.
		new AlertDialog.Builder(this)
		.setTitle("Confirm...")
		.setMessage("Really stop recording this line?")
		.setPositiveButton("Yes", new LineFinishClickListener(this))
		.setNegativeButton("No", new LineCancelClickListener(this))
		.show();

	}
}
