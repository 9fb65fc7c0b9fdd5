/*
 * Builds the Bluetooth settings tab. It starts and binds the Bluetooth service, wires up the
 * device list, toggle, scan button and location checkbox, and registers receivers: system
 * receivers for discovery, local receivers for service messages and NMEA lines. When the bind
 * completes, BluetoothServiceConnection stores the service in a static field and calls
 * startNmeaService, so the NMEA service is bound only after the Bluetooth service is. onDestroy
 * unregisters every receiver registered in onCreateView and unbinds both services, using the
 * serviceBound and nmeaBound flags to decide whether each unbind is due. The service references
 * are static, so they are shared by every instance of this fragment.
 */
package com.bralero.fieldtracer.settings;

import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralero.fieldtracer.PreferenceKeys;
import com.bralero.fieldtracer.R;
import com.bralero.services.bt.BluetoothService;
import com.bralero.services.nmea.NmeaService;
import com.google.analytics.tracking.android.EasyTracker;

public class BluetoothFragment extends Fragment {
    /**
     * Static, so the value passed to setBluetoothService is seen by every fragment instance. It is
     * null before the first connection and after onServiceDisconnected.
     */
    static BluetoothService bluetoothService;
    static NmeaService nmeaService;
    Button scanButton;
    Button bluetoothToggleButton;
    TextView connectedToText;
    TextView noDevicesText;
    TextView dataText;
    LinearLayout controlsLayout;
    CheckBox locationCheckBox;
    /**
     * Set to true by startNmeaService when it calls bindService, and cleared by onDestroy after
     * unbinding, so nmeaConnection is unbound at most once per bind.
     */
    boolean nmeaBound;
    SharedPreferences prefs;
    BluetoothAdapter bluetoothAdapter;
    ArrayAdapter deviceAdapter;
    BluetoothDevice device;
    private String lastAddress = "";
    /**
     * Set to true as soon as bindService is called, not when the connection arrives. onDestroy
     * then unbinds even if onServiceConnected never ran.
     */
    private boolean serviceBound;
    /**
     * Final, so the same instance reaches both bindService and unbindService. Android matches
     * bindings by the ServiceConnection object.
     */
    private final ServiceConnection bluetoothConnection = new BluetoothServiceConnection(this);
    final ServiceConnection nmeaConnection = new NmeaServiceConnection(this);
    private final BroadcastReceiver deviceFoundReceiver = new DeviceFoundReceiver(this);
    private final BroadcastReceiver discoveryFinishedReceiver = new DiscoveryFinishedReceiver(this);
    private final BroadcastReceiver nmeaLineReceiver = new NmeaLineReceiver(this);
    private final BroadcastReceiver stateChangeReceiver = new ConnectionStateReceiver(this);
    private final BroadcastReceiver deviceNameReceiver = new DeviceNameReceiver(this);
    private final BroadcastReceiver toastReceiver = new ToastReceiver(this);
    private ListView deviceList;
    private AdapterView.OnItemClickListener itemClickListener = new DeviceItemClickListener(this);

    public BluetoothFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(getActivity()).activityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker tracker = EasyTracker.getInstance(getActivity());
        tracker.activityStop(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settingstabbluetooth, container, false);

        // start Bluetooth service and bind it
        Intent startServiceIntent = new Intent(this.getActivity(), BluetoothService.class);
        this.getActivity().startService(startServiceIntent);
        // startService runs before bindService, so the service stays started after onDestroy
        // unbinds. Under Android rules, a started service is not destroyed by unbinding alone.
        this.getActivity().bindService(new Intent(this.getActivity(), BluetoothService.class), bluetoothConnection, Context.BIND_AUTO_CREATE);
        serviceBound = true;

        // shared preferences
        prefs = this.getActivity().getSharedPreferences(PreferenceKeys.PREFERENCES_FILE, Context.MODE_PRIVATE);

        // grab GUI controls
        bluetoothToggleButton = (Button) view.findViewById(R.id.ButtonBluetoothToggle);
        scanButton = (Button) view.findViewById(R.id.ButtonScanForDevices);
        connectedToText = (TextView) view.findViewById(R.id.TextViewConnectedTo);
        dataText = (TextView) view.findViewById(R.id.TextViewBluetoothData);
        noDevicesText = (TextView) view.findViewById(R.id.TextViewNoDevicesFound);
        controlsLayout = (LinearLayout) view.findViewById(R.id.LinearLayoutBluetoothControls);
        locationCheckBox = (CheckBox) view.findViewById(R.id.CheckBoxUseBluetoothLocation);

        // Get local Bluetooth adapter
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // The toggle label follows the adapter's current state. onResume repeats this check
        // because the state can change while the fragment is paused, for example in the enable
        // prompt opened below.
        if (bluetoothAdapter.isEnabled() == true) {
            bluetoothToggleButton.setText("Disable Bluetooth");
        } else {
            bluetoothToggleButton.setText("Enable Bluetooth");
        }

        // The saved value is applied before the change listener is attached at the end of this
        // method, so this initial setChecked does not trigger BluetoothCheckListener.
        locationCheckBox.setChecked(prefs.getBoolean(PreferenceKeys.USE_BLUETOOTH_LOCATION_KEY, PreferenceKeys.USE_BLUETOOTH_LOCATION_DEFAULT));

        // initialize array adapter for discovered devices
        deviceAdapter = new ArrayAdapter<String>(getActivity(), R.layout.device_name);
        deviceList = (ListView) view.findViewById(R.id.ListViewDevicesTest);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(itemClickListener);

        // intent filter for Bluetooth device found
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);

        // intent filter for Bluetooth discovery finished
        IntentFilter discoveryFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        // intent filter for new NMEA line
        IntentFilter nmeaFilter = new IntentFilter("NmeaLineAvailable");

        // intent filter for state change in BT service
        IntentFilter stateChangeFilter = new IntentFilter("MessageStateChange");

        // intent filter for device name in BT service
        IntentFilter deviceNameFilter = new IntentFilter("MessageDeviceName");

        // intent filter for toast message in BT service
        IntentFilter toastFilter = new IntentFilter("MessageToast");

        // ACTION_FOUND and ACTION_DISCOVERY_FINISHED are sent by the system, so they need
        // Activity-level registration. The four service messages below use LocalBroadcastManager
        // and reach only receivers in this process. Their action strings must match exactly the
        // ones the services broadcast.
        this.getActivity().registerReceiver(deviceFoundReceiver, filter);

        this.getActivity().registerReceiver(discoveryFinishedReceiver, discoveryFilter);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(stateChangeReceiver, stateChangeFilter);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(deviceNameReceiver, deviceNameFilter);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(toastReceiver, toastFilter);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(nmeaLineReceiver, nmeaFilter);

        // If Bluetooth isn't enabled, prompt user to turn it on
        if (!bluetoothAdapter.isEnabled()) {
            // The result of this request (code 3) is not read here. The toggle label is refreshed
            // by onResume when the prompt closes.
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 3);
        }

        // Listeners are attached last, after every field they are given access to through the
        // fragment has been assigned.
        bluetoothToggleButton.setOnClickListener(new BluetoothToggleClickListener(this));
        locationCheckBox.setOnCheckedChangeListener(new BluetoothCheckListener(this));
        scanButton.setOnClickListener(new ScanClickListener(this));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Discovery runs at adapter level and can outlive this screen, so any scan started here is
        // cancelled before teardown.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }

        // Unregister broadcast listeners
        this.getActivity().unregisterReceiver(deviceFoundReceiver);
        this.getActivity().unregisterReceiver(discoveryFinishedReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(stateChangeReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(deviceNameReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(toastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(nmeaLineReceiver);

        // Each flag is cleared right after its unbind, so a second call to onDestroy would skip
        // both unbinds.
        if (serviceBound) {
            this.getActivity().unbindService(bluetoothConnection);
            serviceBound = false;
        }

        if (nmeaBound) {
            this.getActivity().unbindService(nmeaConnection);
            nmeaBound = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (bluetoothAdapter.isEnabled() == true) {
            bluetoothToggleButton.setText("Disable Bluetooth");
        } else {
            bluetoothToggleButton.setText("Enable Bluetooth");
        }
    }

    /**
     * Called by BluetoothServiceConnection with the bound service on connect, and with null on
     * disconnect.
     */
    public static void setBluetoothService(BluetoothService bluetoothService) {
        BluetoothFragment.bluetoothService = bluetoothService;
    }

    // start NMEA service and bind it
    static void startNmeaService(BluetoothFragment fragment) {
        Intent startServiceIntent = new Intent(fragment.getActivity(), NmeaService.class);
        fragment.getActivity().startService(startServiceIntent);
        fragment.getActivity().bindService(new Intent(fragment.getActivity(), NmeaService.class),
                fragment.nmeaConnection, Context.BIND_AUTO_CREATE);
        fragment.nmeaBound = true;
    }

    public static void setNmeaService(NmeaService nmeaService) {
        BluetoothFragment.nmeaService = nmeaService;
    }

    // restart device discovery, cancelling any discovery already running
    static void startDiscovery(BluetoothFragment fragment) {
        if (fragment.bluetoothAdapter.isDiscovering()) {
            fragment.bluetoothAdapter.cancelDiscovery();
        }
        fragment.bluetoothAdapter.startDiscovery();
    }
}
