/*
 * Tests the Settings activity opened on its Bluetooth tab under Robolectric. Setup enables the
 * shadow adapter and creates one remote device named "GPS" at a fixed address. Tests act through
 * views, discovery broadcasts and the shadow socket's input stream, and connect() strings together
 * the scan, found, tap and confirm steps that several tests need. Asynchronous results are awaited
 * by waitFor, which calls host.run(0) repeatedly instead of sleeping. The stored device passes
 * through the app's SharedPreferences: connect() leaves it there, and storeDevice seeds it so the
 * tab reconnects when opened.
 */
package com.bralero.fieldtracer.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bralero.fieldtracer.PreferenceKeys;
import com.bralero.fieldtracer.R;
import com.bralero.fieldtracer.ServiceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The Bluetooth tab of Settings, with the real Bluetooth and NMEA services bound. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothFragmentTest {
    /**
     * Appears in the expected list row ("GPS\n" + ADDRESS) and is the value expected under the
     * stored-address preference key.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This default adapter is the one the tests shadow and then query with isEnabled and
     * isDiscovering.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothDevice device;
    private ServiceHost host;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Enabled before every test, so the toggle always starts out labelled "Disable Bluetooth".
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        // The name shows up in the "Connect to GPS?" dialog and in the "Connected to: GPS" status
        // that connect() and the reconnect test wait for.
        shadowOf(device).setName("GPS");
        // A fresh host for each test. waitFor drives it with run(0).
        host = new ServiceHost();
    }

    private void openTab() {
        // The "tab" extra picks the Bluetooth tab. setup() takes the activity through create,
        // start and resume.
        activity = Robolectric.buildActivity(Settings.class, new Intent(app, Settings.class).putExtra("tab", "bluetooth"))
                .setup().get();
        // Runs the work posted during setup so the tab's views are filled before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Capped at 500 passes, so an unmet condition ends in the assertTrue failure below instead
        // of a hang.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            host.run(0);
        }
        assertTrue(condition.getAsBoolean());
    }

    private OutputStream receiver() throws Exception {
        // Tests write text to this stream to act as the remote receiver sending data, or close it
        // to end the link.
        return shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder();
    }

    private void connect() throws Exception {
        Button scan = (Button) text(R.id.ButtonScanForDevices);
        scan.performClick();
        // Delivers a found device the way discovery would, with the device in EXTRA_DEVICE.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // The broadcast reaches the fragment's receiver only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.ListViewDevicesTest);
        // performItemClick needs a row view, so one is built from the adapter for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connect to GPS?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Connecting finishes asynchronously, so the test polls until the status label reports it.
        waitFor(() -> text(R.id.TextViewConnectedTo).getText().toString().equals("Connected to: GPS"));
    }

    /**
     * The first tap turns the adapter off directly. The second tap does not turn it back on; it
     * starts an ACTION_REQUEST_ENABLE activity, and the label goes back to "Disable Bluetooth".
     */
    @Test
    public void toggleDisablesAndAsksToEnable() {
        openTab();
        Button toggle = (Button) text(R.id.ButtonBluetoothToggle);
        assertEquals("Disable Bluetooth", toggle.getText().toString());
        toggle.performClick();
        assertTrue(!adapter.isEnabled());
        assertEquals("Enable Bluetooth", toggle.getText().toString());
        toggle.performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("Disable Bluetooth", toggle.getText().toString());
    }

    @Test
    public void scanListsFoundDevicesOrSaysNone() {
        openTab();
        Button scan = (Button) text(R.id.ButtonScanForDevices);
        scan.performClick();
        // Pressing Scan must start discovery on the adapter.
        assertTrue(adapter.isDiscovering());
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // DISCOVERY_FINISHED ends the scan. With one device found, the "no devices" label stays
        // hidden.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.ListViewDevicesTest);
        assertEquals("GPS\n" + ADDRESS, list.getAdapter().getItem(0));
        assertEquals(View.GONE, text(R.id.TextViewNoDevicesFound).getVisibility());
        // A second scan in which only DISCOVERY_FINISHED arrives clears the previous row, shows
        // the "no devices" label and enables Scan again.
        scan.performClick();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, text(R.id.TextViewNoDevicesFound).getVisibility());
        assertTrue(scan.isEnabled());
    }

    @Test
    public void tapAsksConnectsStoresAndShowsDevice() throws Exception {
        openTab();
        connect();
        // After a confirmed connection, the device's address is saved under
        // CONNECTED_DEVICE_ADDRESS_KEY.
        assertEquals(ADDRESS, activity.getSharedPreferences(PreferenceKeys.PREFERENCES_FILE, Context.MODE_PRIVATE)
                .getString(PreferenceKeys.CONNECTED_DEVICE_ADDRESS_KEY, ""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LinearLayoutBluetoothControls).getVisibility());
    }

    @Test
    public void receiverLinesShowAndReachNmeaServiceAsFixes() throws Exception {
        // One GGA sentence. Written CRLF-terminated, it should come back on screen and be passed
        // on to the NMEA service.
        String gga = "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47";
        List<String> actions = new ArrayList<>();
        // Records every local broadcast action it receives, in arrival order, so the test can
        // check that both expected actions fired.
        BroadcastReceiver recorder = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        };
        // Registered before the tab opens, so no broadcast from the connection can be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(recorder, new IntentFilter("NmeaLineAvailable"));
        LocalBroadcastManager.getInstance(app).registerReceiver(recorder, new IntentFilter("GpsInfoAvailable"));
        openTab();
        connect();
        // Checks the "use Bluetooth location" box before the line arrives, so the line is also
        // expected to produce a GpsInfoAvailable broadcast.
        text(R.id.CheckBoxUseBluetoothLocation).performClick();
        receiver().write((gga + "\r\n").getBytes());
        // GpsInfoAvailable is the last thing awaited. By then the raw-line broadcast and the
        // "Data: " label are expected to be in place too.
        waitFor(() -> actions.contains("GpsInfoAvailable"));
        assertTrue(actions.contains("NmeaLineAvailable"));
        assertEquals("Data: " + gga, text(R.id.TextViewBluetoothData).getText().toString());
    }

    @Test
    public void locationBoxIsSavedWhileTheNmeaServiceIsDisconnected() {
        openTab();
        // Simulates losing the NMEA service by calling onServiceDisconnected on every bound
        // connection of that type.
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            if (connection instanceof NmeaServiceConnection) {
                connection.onServiceDisconnected(null);
            }
        }
        // The checkbox value must still reach SharedPreferences with the NMEA service connection
        // gone.
        text(R.id.CheckBoxUseBluetoothLocation).performClick();
        assertTrue(app.getSharedPreferences(PreferenceKeys.PREFERENCES_FILE, Context.MODE_PRIVATE)
                .getBoolean(PreferenceKeys.USE_BLUETOOTH_LOCATION_KEY, false));
    }

    private void storeDevice() {
        // commit() writes synchronously, so the name and address are stored before openTab reads
        // them.
        app.getSharedPreferences(PreferenceKeys.PREFERENCES_FILE, Context.MODE_PRIVATE).edit()
                .putString(PreferenceKeys.CONNECTED_DEVICE_NAME_KEY, "GPS")
                .putString(PreferenceKeys.CONNECTED_DEVICE_ADDRESS_KEY, ADDRESS).commit();
    }

    @Test
    public void storedDeviceReconnectsWhenTabOpens() throws Exception {
        storeDevice();
        openTab();
        waitFor(() -> text(R.id.TextViewConnectedTo).getText().toString().equals("Connected to: GPS"));
    }

    @Test
    public void lostConnectionSaysSoOnce() throws Exception {
        openTab();
        // Index 3 is the Bluetooth tab this test comes back to.
        activity.getActionBar().getTabAt(0).select(); // leave the tab and come back to it
        shadowOf(Looper.getMainLooper()).idle();
        activity.getActionBar().getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        connect();
        // Closing the feeder ends the receiver's stream while the device is connected.
        receiver().close();
        waitFor(() -> "Device connection was lost".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one toast, even though the tab was left and opened again before connecting.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Not connected", text(R.id.TextViewConnectedTo).getText().toString());
        // After the loss the device controls are hidden and the status goes back to "Not
        // connected".
        assertEquals(View.GONE, activity.findViewById(R.id.LinearLayoutBluetoothControls).getVisibility());
    }

    @Test
    public void failedConnectionSaysSo() throws Exception {
        device.createRfcommSocketToServiceRecord(UUID.randomUUID()).close(); // connect then fails
        storeDevice();
        openTab();
        // With the socket already closed, reconnecting to the stored device fails, shows this
        // toast and leaves the status at "Not connected".
        waitFor(() -> "Unable to connect device".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Not connected", text(R.id.TextViewConnectedTo).getText().toString());
    }
}
