package com.bralero.fieldtracer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;

import com.bralero.common.AppUtils;
import com.bralero.fieldtracer.maps.AllLayersActivity;
import com.bralero.models.LineShape;
import com.bralero.models.PointShape;
import com.bralero.models.PolygonShape;
import com.bralero.services.dbx.DbxService;
import com.dropbox.sync.android.DbxPath;

import java.util.Date;

/**
 * Activity to choose what to do with a field: collect polygons, points or lines, measure, or go to the map.
 */
public class MapLoadActionChooser extends Activity
{
    SharedPreferences prefs;

    AutoCompleteTextView polygonName;

    AutoCompleteTextView pointName;

    AutoCompleteTextView lineName;

    String fieldPath;

    /**
     * Static and set only through setDbxService; the go methods dereference it, so they must not
     * run before it is set.
     */
    private static DbxService dbxService;

    /**
     * Unregistered in onPause and registered again in onResume.
     */
    private BroadcastReceiver receiver = new ShapeFileLimitReceiver(this);

    private boolean serviceBound;

    private final ServiceConnection connection = new ChooserDbxServiceConnection(this);

    @Override
    public void onStart()
    {
        super.onStart();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Called when the activity is destroyed.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The service is bound once in onCreate, so it is unbound once here rather than on every
        // pause.
        if(serviceBound)
        {
            unbindService(connection);
            serviceBound = false;
        }
    }

    /**
     * Called when activity is paused.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Called when activity is brought to foreground.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("NotifyGetFiles"));
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must come before setContentView, or Android throws
        // AndroidRuntimeException.
        super.onCreate(savedInstanceState);

        setContentView(com.bralero.fieldtracer.R.layout.maploadactionchooser);
        prefs = getSharedPreferences(PreferenceKeys.PREFERENCES_FILE, Context.MODE_PRIVATE);

        Intent intent = getIntent();
        // Set by the caller under the "PathToField" key; null when the extra is missing.
        fieldPath = intent.getStringExtra("PathToField");

        polygonName = (AutoCompleteTextView) findViewById(R.id.AutoCompletePolygon);
        pointName = (AutoCompleteTextView) findViewById(R.id.AutoCompletePoint);
        lineName = (AutoCompleteTextView) findViewById(R.id.AutoCompleteLine);

        polygonName.setText(PolygonShape.boundaryLabel);
        pointName.setText(PointShape.pointLabel);
        lineName.setText(LineShape.lineLabel);

        Intent dropBoxIntent = new Intent(getBaseContext(), DbxService.class);
        dropBoxIntent.putExtra("AppKey", DropboxCredentials.APP_KEY);
        dropBoxIntent.putExtra("AppSecret", DropboxCredentials.APP_SECRET);
        startService(dropBoxIntent);

        final Intent bindingIntent = new Intent(this, DbxService.class);
        bindService(bindingIntent, connection, Context.BIND_AUTO_CREATE);
        serviceBound = true;
    }

    public static void setDbxService(DbxService dbxService)
    {
        MapLoadActionChooser.dbxService = dbxService;
    }

    /**
     * Determine if the license is valid.
     */
    private boolean isLicenseValid()
    {
        // Today is the date checked and the last verification is the start of the window, e.g.
        // verified 30 days ago with a 30-day span, start plus span is today and the check passes.
        String today = AppUtils.isoDateFormat.format(new Date());
        String lastLicenseCheck = prefs.getString(PreferenceKeys.LICENSE_LAST_VERIFIED_KEY, PreferenceKeys.LICENSE_LAST_VERIFIED_DEFAULT);
        int licenseCheckDays = prefs.getInt(PreferenceKeys.LICENSE_VERIFICATION_SPAN_KEY, PreferenceKeys.LICENSE_VERIFICATION_SPAN_DEFAULT);
        // Read in its stored ddMMyy form, which AppUtils.isLicenseValid expects for this argument.
        String expirationDate = prefs.getString(PreferenceKeys.LICENSE_EXPIRATION_KEY, PreferenceKeys.LICENSE_EXPIRATION_DEFAULT);
        return AppUtils.isLicenseValid(today, lastLicenseCheck, licenseCheckDays, expirationDate);
    }

    /**
     * Request the polygon files of this field, if the license is valid.
     */
    public void goPolygon(View view)
    {
        if(isLicenseValid())
        {
            // The second argument selects the shape kind; nothing happens when the license check
            // fails.
            dbxService.listFiles(new DbxPath(fieldPath), "Polygon");
        }
    }

    /**
     * Request the point files of this field, if the license is valid.
     */
    public void goPoint(View view)
    {
        if(isLicenseValid())
        {
            dbxService.listFiles(new DbxPath(fieldPath), "Point");
        }
    }

    /**
     * Request the line files of this field, if the license is valid.
     */
    public void goLine(View view)
    {
        if(isLicenseValid())
        {
            dbxService.listFiles(new DbxPath(fieldPath), "Line");
        }
    }

    /**
     * Measure distances with GPS input point.
     */
    public void measure(View view)
    {
        // Same target as selectLayers, but with the "mode" extra set to "Measure".
        Intent mapEditActivity = new Intent(this, SelectLayers.class);
        mapEditActivity.putExtra("mode", "Measure");
        mapEditActivity.putExtra("PathToField", fieldPath);
        startActivity(mapEditActivity);
    }

    /**
     * Go directly to a map of all available shape files.
     */
    public void straightToMap(View view)
    {
        Intent mapEditActivity = new Intent(this, AllLayersActivity.class);
        mapEditActivity.putExtra("mode", "map");
        mapEditActivity.putExtra("PathToField", fieldPath);
        startActivity(mapEditActivity);
    }

    /**
     * Open the screen to choose which layers should be used to populate the map.
     */
    public void selectLayers(View view)
    {
        Intent mapEditActivity = new Intent(this, SelectLayers.class);
        mapEditActivity.putExtra("PathToField", fieldPath);
        startActivity(mapEditActivity);
    }
}
