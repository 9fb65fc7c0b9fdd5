/*
 * Screen for recording a polygon on the map. onCreate registers the receivers inherited from
 * MapActivity plus its own render-complete, service-bound and GPS receivers, binds services and
 * finds the Start and Stop buttons. Start creates and saves a PolygonShape the first time, then
 * toggles recording between Pause and Resume. Stop, and Back while recording, only ask for
 * confirmation and leave the outcome to the dialog listeners. Every receiver registered in
 * onCreate is removed in onDestroy.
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
import com.bralero.models.PolygonShape;
import com.bralero.services.nmea.NmeaData;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class PolygonActivity extends MapActivity {
    Button startButton;
    Button stopButton;
    TextView areaTextView;
    TextView nameTextView;

    /**
     * Latest GPS data. start refuses to begin while this is null.
     */
    NmeaData gpsInfo;

    /**
     * The shape being recorded. It is null until the first Start and again after
     * resetPolygonDisplay.
     */
    PolygonShape recorder;

    PolygonOptions polygonOptions;
    com.google.android.gms.maps.model.Polygon polygon;

    float recordedArea;

    LatLng originPoint;
    /**
     * Shown on the Stop button as the number of recorded points.
     */
    int pointCount = 0;

    LatLng previousPoint = null;

    List<LatLng> polygonPoints = new ArrayList<LatLng>();
    float lastArea = 0.0f;

    /**
     * These three receivers belong to this screen. The file, shape, import and overlay receivers
     * are fields inherited from MapActivity.
     */
    private BroadcastReceiver renderCompleteReceiver = new PolygonLabelReceiver(this);

    private BroadcastReceiver serviceBoundReceiver = new PolygonFileLoadReceiver(this);

    private BroadcastReceiver gpsInfoReceiver = new PolygonRecordReceiver(this);


    @Override // android.app.Activity
    public void onDestroy() {
        super.onDestroy();
        // The nine receivers removed here are the same nine registered in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.serviceBoundReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.filesReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.shapeFileReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.shapeImportReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.dbfImportReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.worldFileReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.overlayFileReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.renderCompleteReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.gpsInfoReceiver);
    }

    @Override // com.bralero.fieldtracer.maps.MapActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_polygon);

        // Receivers are registered before bindServices is called, so they are already in place
        // when the bound services send their broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.serviceBoundReceiver, new IntentFilter("NotifyServiceBound"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.filesReceiver, new IntentFilter("NotifyGetFiles"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.shapeFileReceiver, new IntentFilter("NotifyGetShapeFileContents"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.shapeImportReceiver, new IntentFilter("NotifyGetShapeFileContentsForImport"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.dbfImportReceiver, new IntentFilter("NotifyGetDBFFileContentsForImport"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.worldFileReceiver, new IntentFilter("NotifyGetOverlayWorldFileContents"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.overlayFileReceiver, new IntentFilter("NotifyGetOverlayFileContents"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.renderCompleteReceiver, new IntentFilter("NotifyRenderComplete"));
        bindServices();

        LocalBroadcastManager.getInstance(this).registerReceiver(this.gpsInfoReceiver, new IntentFilter("GpsInfoAvailable"));
        this.startButton = (Button) findViewById(R.id.ButtonStart);
        this.stopButton = (Button) findViewById(R.id.ButtonStop);
        this.areaTextView = (TextView) findViewById(R.id.TextViewArea);
        this.nameTextView = (TextView) findViewById(R.id.TextViewName);
    }

    /**
     * While recording, Back needs confirmation, which is handled by PolygonSaveListener.
     * Otherwise it behaves as usual.
     */
    @Override // android.app.Activity
    public void onBackPressed() {
        if (this.recording) {
            new AlertDialog.Builder(this).setTitle("Confirm...").setMessage("Really stop recording this polygon?").setPositiveButton("Yes", new PolygonSaveListener(this)).setNegativeButton("No", new PolygonDismissListener(this)).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The recorded polygon is drawn in the PolygonColor setting.
     */
    int getPolygonColor() {
        return preferences.getInt(PreferenceKeys.POLYGON_COLOR_KEY, PreferenceKeys.POLYGON_COLOR_DEFAULT);
    }

    /**
     * Drops the finished polygon, so the next Start creates a new one.
     */
    void resetPolygonDisplay() {
        // Only the shape reference is cleared. pointCount, polygonPoints and the drawn polygon are
        // left as they are.
        this.recorder = null;
    }

    /**
     * Reached from Back once the polygon is saved: leaves the screen.
     */
    void endPolygonRecord() {
        finish();
    }

    /**
     * Click handler for Start/Pause: each accepted tap flips recording. Example: the first tap
     * with GPS data creates the shape, sets recording to true and shows Pause with the shape name
     * and index. The next tap shows Resume. Every accepted tap shows Stop, makes it clickable and
     * labels it with the current pointCount.
     */
    public void start(View view) {
        // Without GPS data nothing changes, not even recording, and no shape is created.
        if (this.gpsInfo == null) {
            Toast.makeText(getBaseContext(), "No location data available.", Toast.LENGTH_LONG).show();
            return;
        }
        if (this.recorder == null) {
            // The shape is created once, named from shapeName plus the index that nextNameIndex
            // returns for this field, and saved at once so it has a stored record before any point
            // is added.
            this.recorder = new PolygonShape(this.shapeName, PolygonShape.nextNameIndex(this.databaseHelper, this.fieldModel, this.shapeName), this.fieldModel);
            this.recorder.save(this.databaseHelper);
        }
        // The shape exists by this point, so the button labels below can always read its name and
        // index.
        this.recording = !this.recording;
        if (this.recording) {
            this.startButton.setText("Pause\n" + this.recorder.getName() + " " + this.recorder.getIndex());
            this.areaTextView.setText("");
        } else {
            this.startButton.setText("Resume\n" + this.recorder.getName() + " " + this.recorder.getIndex());
        }
        this.stopButton.setVisibility(View.VISIBLE);
        // pointCount is not changed here, so the label shows whatever count the recording has
        // reached so far.
        this.stopButton.setText("Stop\nRecorded " + this.pointCount + " points");
        this.stopButton.setClickable(true);
    }

    /**
     * This only asks. The stop itself runs in PolygonFinishListener, and choosing No leaves
     * recording unchanged.
     */
    public void stop(View view) {
        new AlertDialog.Builder(this).setTitle("Confirm...").setMessage("Really stop recording this polygon?").setPositiveButton("Yes", new PolygonFinishListener(this)).setNegativeButton("No", new PolygonCancelListener(this)).show();
    }
}
