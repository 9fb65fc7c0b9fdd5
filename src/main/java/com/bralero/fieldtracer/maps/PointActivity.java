/*
 * Records named point samples on the map. Each mark press saves the current GPS fix as a point
 * shape with a stored GPS point, GPS attribute fields and a table record, and drops a map marker.
 * The latest point can be undone, and the set can be uploaded through the Dropbox service's file
 * system. Receivers for the file-load and render broadcasts are registered before the services are
 * bound and removed on destroy, and a separate receiver takes GPS broadcasts. The start and stop
 * buttons toggle the recording flag and hide the mark, undo and upload buttons.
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

import com.bralero.dbf.DbfField;
import com.bralero.dbf.DbfRecordWriter;
import com.bralero.fieldtracer.R;
import com.bralero.fieldtracer.fields.GpsFieldDefinitions;
import com.bralero.fieldtracer.ShapefileSync;
import com.bralero.models.GpsPoint;
import com.bralero.models.PointShape;
import com.bralero.services.nmea.NmeaData;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class PointActivity extends MapActivity {
    /**
     * The shape the next mark adds to, or null when a new one must be made; undo deletes it and
     * clears this.
     */
    PointShape currentPoint;
    NmeaData currentLocation;
    Button startButton, stopButton;
    Button markButton;
    /**
     * Marks made minus marks undone on this screen; the upload button is hidden when it drops back
     * to zero.
     */
    int pointCount = 0;
    private Button undoButton;
    private Button uploadButton;
    TextView nameText;
    private BroadcastReceiver renderCompleteReceiver = new PointLabelReceiver(this);
    private BroadcastReceiver serviceBoundReceiver = new PointFileLoadReceiver(this);
    private BroadcastReceiver gpsInfoReceiver = new PointRecordReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_point);

        // Registered before bindServices, so these receivers are already listening when the
        // services are started and bound.
        LocalBroadcastManager.getInstance(this).registerReceiver(serviceBoundReceiver, new IntentFilter("NotifyServiceBound"));
        LocalBroadcastManager.getInstance(this).registerReceiver(filesReceiver, new IntentFilter("NotifyGetFiles"));
        LocalBroadcastManager.getInstance(this).registerReceiver(shapeFileReceiver, new IntentFilter("NotifyGetShapeFileContents"));
        LocalBroadcastManager.getInstance(this).registerReceiver(shapeImportReceiver, new IntentFilter("NotifyGetShapeFileContentsForImport"));
        LocalBroadcastManager.getInstance(this).registerReceiver(dbfImportReceiver, new IntentFilter("NotifyGetDBFFileContentsForImport"));
        LocalBroadcastManager.getInstance(this).registerReceiver(worldFileReceiver, new IntentFilter("NotifyGetOverlayWorldFileContents"));
        LocalBroadcastManager.getInstance(this).registerReceiver(overlayFileReceiver, new IntentFilter("NotifyGetOverlayFileContents"));
        LocalBroadcastManager.getInstance(this).registerReceiver(renderCompleteReceiver, new IntentFilter("NotifyRenderComplete"));

        bindServices();

        LocalBroadcastManager.getInstance(this).registerReceiver(gpsInfoReceiver, new IntentFilter("GpsInfoAvailable"));

        startButton = (Button) findViewById(R.id.ButtonStart);
        stopButton = (Button) findViewById(R.id.ButtonStop);
        markButton = (Button) findViewById(R.id.ButtonMark);
        undoButton = (Button) findViewById(R.id.ButtonUndo);
        uploadButton = (Button) findViewById(R.id.ButtonUpload);

        nameText = (TextView) findViewById(R.id.TextViewName);
    }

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

    public void start(View view) {
        // Without a fix, neither the recording flag nor any button changes.
        if (currentLocation == null) {
            Toast.makeText(getBaseContext(), "No location data available.", Toast.LENGTH_LONG).show();
        } else {
            // The first press starts recording; later presses alternate between Pause and Resume.
            recording = !recording;

            if (recording) {
                recording = true;
                startButton.setText("Pause");
            } else {
                startButton.setText("Resume");
            }
            // In either state the mark, undo and upload buttons are hidden and the stop button is
            // offered.
            markButton.setVisibility(View.GONE);
            undoButton.setVisibility(View.GONE);
            uploadButton.setVisibility(View.GONE);
            stopButton.setText("Stop recording");
            stopButton.setVisibility(View.VISIBLE);
            stopButton.setClickable(true);
        }
    }

    /**
     * Stopping only asks for confirmation here; the dialog listeners do the rest.
     */
    public void stop(View view) {
        new AlertDialog.Builder(this)
                .setTitle("Confirm...")
                .setMessage("Really stop recording this point?")
                .setPositiveButton("Yes", new PointStopListener(this))
                .setNegativeButton("No", new PointDismissListener(this))
                .show();
    }

    public void mark(View view) {
        if (currentLocation != null) {
            // A new shape, named with the index nextNameIndex returns, is made when there is none
            // or when getSample returns one for the current shape; otherwise the fix is added to
            // the current shape.
            if (currentPoint == null || currentPoint.getSample(databaseHelper) != null) {
                currentPoint = new PointShape(shapeName, PointShape.nextNameIndex(databaseHelper, fieldModel, shapeName), fieldModel);
                currentPoint.save(databaseHelper);
            }

            // Coordinates are stored as integer millionths of a degree, truncated toward zero:
            // 45.1234567 becomes 45123456 and -93.5 becomes -93500000.
            new GpsPoint(
                    (int) (currentLocation.getLatitude() * 1E6),
                    (int) (currentLocation.getLongitude() * 1E6),
                    currentPoint.getId(), currentLocation)
                    .saveFull(databaseHelper);

            ArrayList fieldList = GpsFieldDefinitions.buildGpsFields(
                    currentLocation.getLatitude(),
                    currentLocation.getLongitude(),
                    currentPoint.getId(),
                    currentLocation.getAltitude(),
                    currentLocation.getSpeed(),
                    currentLocation.getCourse(),
                    currentLocation.getFixQuality().code,
                    currentLocation.getHdop(),
                    currentLocation.getVdop(),
                    currentLocation.getPdop());

            // Each attribute field is saved against the point's id, then the whole list is written
            // as one record for that id.
            for (Object f : fieldList) {
                ((DbfField) f).saveField(databaseHelper, currentPoint.getId());
            }
            DbfRecordWriter.insertRecord(fieldList, currentPoint.getId(), databaseHelper);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
            map.addMarker(markerOptions);
            pointCount++;

            // The label gives shapeName with the index nextNameIndex returns now that this point
            // has been saved.
            markButton.setText("Mark\n" + shapeName + " " + PointShape.nextNameIndex(databaseHelper, fieldModel, shapeName));
            undoButton.setVisibility(View.VISIBLE);
            undoButton.setText("Undo");
            uploadButton.setText("Upload");
            undoButton.setClickable(true);
            uploadButton.setClickable(true);
            uploadButton.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getBaseContext(), "No location data available.", Toast.LENGTH_LONG).show();
        }
    }

    public void undo(View view) {
        // Undo needs a current point; disabling the button here keeps a second press from reaching
        // the null set below until mark enables it again.
        undoButton.setClickable(false);
        currentPoint.delete(databaseHelper);
        // The label reads the removed shape's name and index before currentPoint is cleared, and
        // the mark label offers that same index again.
        undoButton.setText("Point " + currentPoint.getName() + " " + Integer.toString(currentPoint.getIndex()) + " location removed");
        markButton.setClickable(true);
        markButton.setText("Mark\n" + currentPoint.getName() + " " + currentPoint.getIndex());
        // Clearing it makes the next mark create a fresh shape.
        currentPoint = null;
        pointCount--;
        if (pointCount == 0) {
            uploadButton.setClickable(false);
            uploadButton.setText("");
            uploadButton.setVisibility(View.GONE);
        }
    }

    public void upload(View view) {
        // After an undo, currentPoint is null. If marks remain, the first sample found under
        // shapeName is uploaded instead.
        if (currentPoint == null && pointCount > 0) {
            currentPoint = (PointShape) fieldModel.findSamples(databaseHelper, shapeName).get(0);
        }
        // dbxService is static and null until its connection sets it, so this needs the Dropbox
        // service bound; only on a true result are the upload and undo buttons hidden.
        if (ShapefileSync.uploadPointShapefile(databaseHelper, this, dbxService.fileSystem, currentPoint)) {
            uploadButton.setClickable(false);
            undoButton.setClickable(false);
            uploadButton.setText("");
            uploadButton.setVisibility(View.GONE);
            undoButton.setText("");
            undoButton.setVisibility(View.GONE);
            updateUploadButton();
        }
    }
}
