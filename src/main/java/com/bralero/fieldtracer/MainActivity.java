package com.bralero.fieldtracer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralero.fieldtracer.settings.Settings;
import com.bralero.services.dbx.DbxService;
import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxFileSystem.SyncStatusListener;
import com.dropbox.sync.android.DbxPath;
import com.dropbox.sync.android.DbxPath.InvalidPathException;

/**
 * Start screen: choose a client, farm and field.
 */
public class MainActivity extends Activity
{
    // local member variables
    private LocationManager locationManager;

    private LocationListener locationListener;

    /**
     * The four receivers are registered in onResume and unregistered in onPause, so they only
     * deliver while this activity is in the foreground.
     */
    private BroadcastReceiver statusReceiver = new StatusReceiver(this);

    private BroadcastReceiver syncedReceiver = new SyncReadyReceiver(this);

    private BroadcastReceiver addCffReceiver = new SyncFolderReceiver(this);

    private BroadcastReceiver foldersReceiver = new FolderListReceiver(this);

    /**
     * Set by onResume and cleared by onPause, so each bind is matched by exactly one unbind.
     */
    private boolean serviceBound;

    SyncStatusListener syncStatusListener = new DropboxSyncStatusListener(this);

    // local member variables
    SharedPreferences prefs;

    String clientName;

    String farmName;

    String fieldName;

    Spinner clientSpinner;

    Spinner farmSpinner;

    Spinner fieldSpinner;

    private TextView clientLabel;

    private TextView farmLabel;

    private TextView fieldLabel;

    TextView dbxNotSyncedMessage;

    Button linkButton;

    View blockoutView;

    TextView syncStatusView;

    // local service variables
    static DbxService dbxService;

    /**
     * One connection object is reused for every bind and unbind of this activity.
     */
    private final ServiceConnection dbxConnection = new DbxServiceConnection(this);

    /**
     * Start or restart the application.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        // Kept paired with the matching call in onStop.
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
    }

    /**
     * Stop the application.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Called when the app is paused.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        // Mirrors the four registrations in onResume; a receiver must be registered again before
        // it receives anything.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(foldersReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(addCffReceiver);

        // unbindService throws IllegalArgumentException for a connection that is not bound, hence
        // the flag.
        if(serviceBound)
        {
            unbindService(dbxConnection);
            serviceBound = false;
        }
    }

    /**
     * When this activity is resumed, need to register the Dropbox receivers so we see messages when syncing.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // When no custom label is saved, the text of the key constant itself is shown.
        clientLabel.setText(prefs.getString(PreferenceKeys.LABEL_CLIENT_KEY, PreferenceKeys.CLIENT_KEY) + ":");
        farmLabel.setText(prefs.getString(PreferenceKeys.LABEL_FARM_KEY, PreferenceKeys.FARM_KEY) + ":");
        fieldLabel.setText(prefs.getString(PreferenceKeys.LABEL_FIELD_KEY, PreferenceKeys.FIELD_KEY) + ":");
        // These action names must match the strings the senders broadcast.
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter("NotifyStatus"));
        LocalBroadcastManager.getInstance(this).registerReceiver(syncedReceiver, new IntentFilter("NotifySynced"));
        LocalBroadcastManager.getInstance(this).registerReceiver(foldersReceiver, new IntentFilter("NotifyGetFolders"));
        // This action comes from a string resource rather than a literal.
        LocalBroadcastManager.getInstance(this).registerReceiver(addCffReceiver, new IntentFilter(getResources().getString(R.string.intent_add_cff)));

        Intent dropBoxIntent = new Intent(getBaseContext(), DbxService.class);
        dropBoxIntent.putExtra("AppKey", DropboxCredentials.APP_KEY);
        dropBoxIntent.putExtra("AppSecret", DropboxCredentials.APP_SECRET);
        // Started as well as bound, so the service keeps running after onPause unbinds it.
        startService(dropBoxIntent);

        final Intent bindingIntent = new Intent(this, DbxService.class);
        bindService(bindingIntent, dbxConnection, Context.BIND_AUTO_CREATE);
        // Marked as bound as soon as the request is made, so that onPause unbinds it.
        serviceBound = true;
    }

    /**
     * Called when the app is exiting.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Ends the GPS request made in onCreate.
        locationManager.removeUpdates(locationListener);
    }

    /**
     * Called when the app is restarted.
     */
    @Override
    public void onRestart()
    {
        super.onRestart();
    }

    /**
     * Called when the application is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which return null until a layout is set.
        setContentView(com.bralero.fieldtracer.R.layout.main);

        // set up local variables
        prefs = getSharedPreferences(PreferenceKeys.PREFERENCES_FILE, Context.MODE_PRIVATE);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new IgnoringLocationListener(this);
        // Zero minimum time and distance ask for every GPS fix; this needs location permission, or
        // it throws SecurityException.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        clientSpinner = (Spinner) findViewById(R.id.AutoCompleteClient);
        farmSpinner = (Spinner) findViewById(R.id.AutoCompleteFarm);
        fieldSpinner = (Spinner) findViewById(R.id.AutoCompleteField);
        clientLabel = (TextView) findViewById(R.id.TextViewClient);
        farmLabel = (TextView) findViewById(R.id.TextViewFarm);
        fieldLabel = (TextView) findViewById(R.id.TextViewField);
        dbxNotSyncedMessage = (TextView) findViewById(R.id.TextViewDbxNotSyncedMessage);
        linkButton = (Button) findViewById(R.id.ButtonLinkDropbox);
        blockoutView = findViewById(R.id.ViewBlockout);
        syncStatusView = (TextView) findViewById(R.id.TextViewSyncStatus);

        // Respond to selection of a new client, farm or field
        clientSpinner.setOnItemSelectedListener(new ClientSpinnerListener(this));
        farmSpinner.setOnItemSelectedListener(new FarmSpinnerListener(this));
        fieldSpinner.setOnItemSelectedListener(new FieldSpinnerListener(this));
    }

    /**
     * Initialize the contents of the Activity's standard options menu.
     *
     * @param menu The options menu in which you place your items.
     *
     * @return Return true for the menu to be displayed; if you return false it will not be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(com.bralero.fieldtracer.R.menu.activity_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Prepare the screen's standard options menu to be displayed.  This is called right before the menu is shown, every time it is shown.  You can use
     * this method to efficiently enable/disable items or otherwise dynamically modify the contents.
     *
     * @param menu The options menu as last shown or first initialized by onCreateOptionsMenu().
     *
     * @return You must return true for the menu to be displayed; if you return false it will not be shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Linked-only items are removed while no service is set or the account is not linked; this
        // runs each time the menu is prepared.
        if(dbxService == null || !dbxService.isLinked())
        {
            menu.removeItem(R.id.action_addCff);
            menu.removeItem(R.id.action_downloadAllForOfflineUse);
        }

        return true;
    }

    /**
     * Set the Dropbox service used by this activity.
     */
    public static void setDbxService(DbxService dropboxService)
    {
        // Static, so the reference is shared by all instances; the button handlers dereference it,
        // so it must be set before they run.
        MainActivity.dbxService = dropboxService;
    }

    // button callbacks

    /**
     * Initiate linking with Dropbox.
     */
    public void linkWithDropbox(View view)
    {
        // Request code 0 is what onActivityResult checks for the link result.
        dbxService.getAccountManager().startLink(this, 0);
    }

    /**
     * Quick start map edit for immediate data collection.
     */
    public void quickStart(View view)
    {
        // All three levels use the same resource string, giving a path with the same name at each
        // level.
        clientName = getResources().getString(R.string.QuickStart);
        farmName = getResources().getString(R.string.QuickStart);
        fieldName = getResources().getString(R.string.QuickStart);

        try
        {
            // The field folder is created when missing; path and Dropbox errors are only logged,
            // and the map chooser opens either way.
            DbxPath pathToField = new DbxPath(String.format("/%s/%s/%s/", clientName, farmName, fieldName));

            if(!dbxService.fileSystem.exists(pathToField))
            {
                dbxService.fileSystem.createFolder(pathToField);
            }
        }
        catch(InvalidPathException e)
        {
            e.printStackTrace();
        }
        catch(DbxException e)
        {
            e.printStackTrace();
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PreferenceKeys.DEFAULT_CLIENT_KEY, clientName);
        editor.putString(PreferenceKeys.DEFAULT_FARM_KEY, farmName);
        editor.putString(PreferenceKeys.DEFAULT_FIELD_KEY, fieldName);
        // Stored under the default keys before the chooser opens.
        editor.commit();

        openMapChooser(String.format("/%s/%s/%s/", clientName, farmName, fieldName));
    }

    /**
     * Start looking at maps for the selected client-farm-field.
     */
    public void go(View view)
    {
        // getSelectedItem returns null for an empty spinner (a fresh account): there is no field
        // to open.
        clientName = (String) clientSpinner.getSelectedItem();
        farmName = (String) farmSpinner.getSelectedItem();
        fieldName = (String) fieldSpinner.getSelectedItem();
        if(clientName == null || farmName == null || fieldName == null)
        {
            return;
        }

        try
        {
            DbxPath pathToField = new DbxPath(String.format("/%s/%s/%s/", clientName, farmName, fieldName));

            if(!dbxService.fileSystem.exists(pathToField))
            {
                dbxService.fileSystem.createFolder(pathToField);
            }
        }
        catch(InvalidPathException e)
        {
            e.printStackTrace();
        }
        catch(DbxException e)
        {
            e.printStackTrace();
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PreferenceKeys.DEFAULT_CLIENT_KEY, clientName);
        editor.putString(PreferenceKeys.DEFAULT_FARM_KEY, farmName);
        editor.putString(PreferenceKeys.DEFAULT_FIELD_KEY, fieldName);
        editor.commit();

        openMapChooser(String.format("/%s/%s/%s/", clientName, farmName, fieldName));
    }

    /**
     * Open the activity that chooses a post-load action for a field.
     */
    private void openMapChooser(String fieldPath)
    {
        Intent intent = new Intent(this, MapLoadActionChooser.class);
        intent.putExtra("PathToField", fieldPath);
        startActivity(intent);
    }

    /**
     * This hook is called whenever an item in your options menu is selected. The default implementation simply returns false to have the normal
     * processing happen (calling the item's Runnable or sending a message to its Handler as appropriate). You can use this method for any items for
     * which you would like to do processing without those other facilities.
     *
     * Derived classes should call through to the base class for it to perform the default menu handling.
     *
     * @param item The menu item that was selected.
     *
     * @return Boolean Return false to allow normal menu processing to proceed, true to consume it here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case R.id.action_settings:
                Intent intent = new Intent(this, Settings.class);
                intent.putExtra("tab", "sync");
                startActivity(intent);
                return true;
            case R.id.action_downloadAllForOfflineUse:
                // The sync status listener is removed before the bulk download starts.
                dbxService.fileSystem.removeSyncStatusListener(syncStatusListener);
                dbxService.downloadAllForOfflineUse();
                return true;
            case R.id.action_addCff:
                FragmentManager fm = getFragmentManager();
                AddClientFarmFieldDialog dialog = AddClientFarmFieldDialog.newInstance(clientName, farmName, fieldName);
                dialog.show(fm, "");
                // falls through to the default handling
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called when returning from the Dropbox approve app auth view.
     *
     * @param requestCode - Assigned code that lets you know who called close.
     * @param resultCode  - Auth result code from the Dropbox app.
     * @param data        - nothing.
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 0 matches the request code passed to startLink.
        if(requestCode == 0)
        {
            if(resultCode == RESULT_OK)
            {
                // initialize runs before the link check below.
                dbxService.initialize();

                if(dbxService.isLinked() == true)
                {
                    dbxNotSyncedMessage.setVisibility(View.GONE);
                    linkButton.setVisibility(View.GONE);
                    blockoutView.setVisibility(View.GONE);
                    // Rebuilds the menu, so onPrepareOptionsMenu runs again and keeps the
                    // linked-only items.
                    invalidateOptionsMenu();
                    new AlertDialog.Builder(this).setTitle("Sample data...")
                                                 .setMessage("Would you like to put some sample data in your Dropbox folder?")
                                                 .setPositiveButton("Yes", new ConfirmClickListener(this))
                                                 .setNegativeButton("No", new SampleDataCancelClickListener(this))
                                                 .show();
                }
            }
            else
            {
                // Any result other than RESULT_OK, a cancel included, leaves the link controls
                // visible and relabels the button.
                linkButton.setText("Try to link with Dropbox again");
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
