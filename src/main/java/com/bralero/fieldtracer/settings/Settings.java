/*
 * Hosts five settings fragments as action bar tabs. Each tab gets a TabSwitchListener that holds
 * one fragment instance created in onCreate. After adding the tabs, it selects the one named by
 * the launching intent's "tab" string extra. The Up arrow is handled as Back, and the soft
 * keyboard starts hidden.
 */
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
        ActionBar.Tab syncTab, gpsTab, mapTab, bluetoothTab, otherTab;
        // Each fragment is created once per onCreate and kept by its tab listener, so switching
        // tabs reuses the same instance.
        Fragment syncSettings = new SyncFragment();
        Fragment gpsSettings = new GpsFragment();
        Fragment mapSettings = new MapSettingsFragment();
        Fragment bluetoothSettings = new BluetoothFragment();
        Fragment otherSettings = new OtherFragment();

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Tabs appear in the order they are added below. Because Sync is added first, ActionBar
        // makes it the selected tab before any explicit selection.
        syncTab = actionBar.newTab().setText("Sync");
        gpsTab = actionBar.newTab().setText("GPS");
        mapTab = actionBar.newTab().setText("Map");
        bluetoothTab = actionBar.newTab().setText("Bluetooth");
        otherTab = actionBar.newTab().setText("Other");

        syncTab.setTabListener(new TabSwitchListener(this, syncSettings));
        gpsTab.setTabListener(new TabSwitchListener(this, gpsSettings));
        mapTab.setTabListener(new TabSwitchListener(this, mapSettings));
        bluetoothTab.setTabListener(new TabSwitchListener(this, bluetoothSettings));
        otherTab.setTabListener(new TabSwitchListener(this, otherSettings));

        actionBar.addTab(syncTab);
        actionBar.addTab(gpsTab);
        actionBar.addTab(mapTab);
        actionBar.addTab(bluetoothTab);
        actionBar.addTab(otherTab);

        Intent i = getIntent();
        // The extra is matched exactly and case-sensitively against "sync", "gps", "map",
        // "bluetooth" and "other". Any other value leaves the Sync tab selected, since it was
        // added first.
        String selectedTab = i.getStringExtra("tab");

        if (selectedTab.equals("sync")) {
            actionBar.selectTab(syncTab);
        } else if (selectedTab.equals("gps")) {
            actionBar.selectTab(gpsTab);
        } else if (selectedTab.equals("map")) {
            actionBar.selectTab(mapTab);
        } else if (selectedTab.equals("bluetooth")) {
            actionBar.selectTab(bluetoothTab);
        } else if (selectedTab.equals("other")) {
            actionBar.selectTab(otherTab);
        }

        // Keeps the keyboard hidden on entry, so the edit fields in the Sync and Other tabs do not
        // open it automatically.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;

        switch (item.getItemId()) {
            // The Up arrow enabled in onCreate acts like Back. Returning true marks the item as
            // handled.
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
        super.onActivityResult(requestCode, resultCode, data);
    }
}
