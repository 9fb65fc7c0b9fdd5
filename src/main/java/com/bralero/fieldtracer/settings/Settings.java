package com.bralero.fieldtracer.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import com.bralero.fieldtracer.R;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Settings screen hosting five fragments as action bar tabs. The intent extra "tab" chooses which
 * one opens first.
 */
public class Settings extends Activity {
    public Settings() {
    }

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

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        final ActionBar actionBar = getActionBar();
        ActionBar.Tab tab1, tab2, tab3, tab4, tab5;
        Fragment syncSettings = new SyncFragment();
        Fragment gpsSettings = new GpsFragment();
        Fragment mapSettings = new MapSettingsFragment();
        Fragment bluetoothSettings = new BluetoothFragment();
        Fragment otherSettings = new OtherFragment();

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        tab1 = actionBar.newTab().setText("Sync");
        tab2 = actionBar.newTab().setText("GPS");
        tab3 = actionBar.newTab().setText("Map");
        tab4 = actionBar.newTab().setText("Bluetooth");
        tab5 = actionBar.newTab().setText("Other");

        tab1.setTabListener(new TabSwitchListener(this, syncSettings));
        tab2.setTabListener(new TabSwitchListener(this, gpsSettings));
        tab3.setTabListener(new TabSwitchListener(this, mapSettings));
        tab4.setTabListener(new TabSwitchListener(this, bluetoothSettings));
        tab5.setTabListener(new TabSwitchListener(this, otherSettings));

        // The first tab added is selected automatically, so Sync shows when "tab" matches none of
        // the names below.
        actionBar.addTab(tab1);
        actionBar.addTab(tab2);
        actionBar.addTab(tab3);
        actionBar.addTab(tab4);
        actionBar.addTab(tab5);

        Intent i = getIntent();
        // The "tab" extra must be present: getStringExtra returns null when it is missing, and
        // equals then throws NullPointerException.
        String selectedTab = i.getStringExtra("tab");

        // Matching is case-sensitive and exact, e.g. "GPS" does not match and leaves Sync
        // selected.
        if (selectedTab.equals("sync")) {
            actionBar.selectTab(tab1);
        } else if (selectedTab.equals("gps")) {
            actionBar.selectTab(tab2);
        } else if (selectedTab.equals("map")) {
            actionBar.selectTab(tab3);
        } else if (selectedTab.equals("bluetooth")) {
            actionBar.selectTab(tab4);
        } else if (selectedTab.equals("other")) {
            actionBar.selectTab(tab5);
        }

        // Keeps the keyboard hidden on entry even though the Sync and Other tabs contain text
        // fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;

        switch (item.getItemId()) {
            // The action bar's up arrow acts like Back and returns to whichever screen opened
            // settings.
            case android.R.id.home:
                onBackPressed();
                returnValue = true;
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for requests started by a fragment are routed to that fragment, not handled
        // here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
