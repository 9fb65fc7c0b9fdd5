/*
 * Screen for measuring distance from a placed mark. It builds on the map base, binds the services
 * and listens for GPS broadcasts with its own receiver alongside the base one. Once a location is
 * held, pressing mark locks the mark button and reveals a button to move the mark, which asks for
 * confirmation before the dialog listeners act.
 */
package com.bralero.fieldtracer.maps;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bralero.fieldtracer.R;
import com.bralero.services.nmea.NmeaData;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class MeasureActivity extends MapActivity {

    /**
     * Set once a mark is placed; nothing in mark() ever clears it.
     */
    boolean markPlaced;
    List<LatLng> marks = new ArrayList<LatLng>();
    NmeaData currentLocation;
    PolylineOptions trackLine;
    com.google.android.gms.maps.model.Marker markHandle;
    MarkerOptions markOptions;
    com.google.android.gms.maps.model.Polyline trackHandle;
    Button markButton;
    private Button moveMarkButton;
    private BroadcastReceiver gpsInfoReceiver = new MeasureLocationReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_measure);

        markButton = (Button) findViewById(R.id.ButtonMark);
        moveMarkButton = (Button) findViewById(R.id.ButtonMoveMark);

        // Runs after setContentView, because bindServices needs the layout to find the map and the
        // accuracy text.
        bindServices();

        LocalBroadcastManager.getInstance(this).registerReceiver(gpsInfoReceiver, new IntentFilter("GpsInfoAvailable"));

    }

    @Override
    public void onDestroy() {
        // The base onDestroy unbinds the services and its own GPS receiver; only this screen's
        // receiver is removed here.
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gpsInfoReceiver);
    }

    public void mark(View view) {
        // While currentLocation is null a press only shows a message and no mark is placed.
        if (currentLocation == null) {
            Toast.makeText(this, "No location data available.", Toast.LENGTH_LONG).show();
        } else {
            markButton.setClickable(false);
            markButton.setText("Currently 0.00 ft from mark");
            markPlaced = true;
            moveMarkButton.setVisibility(View.VISIBLE);
            moveMarkButton.setText("Move mark here");
            moveMarkButton.setClickable(true);
        }
    }

    public void moveMark(View view) {
        new AlertDialog.Builder(this)
                .setTitle("Confirm...")
                .setMessage("Really move mark?")
                .setPositiveButton("Yes", new ClearMeasureListener(this))
                .setNegativeButton("No", new MeasureDismissListener(this))
                .show();
    }
}
