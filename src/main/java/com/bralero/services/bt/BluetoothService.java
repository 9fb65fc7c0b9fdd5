/*
 * connect closes any earlier socket, creates an RFCOMM socket for the device and starts a
 * SerialReadTask thread. That thread calls back connected once it connects, lineRead for every
 * line and disconnected at the end. The socket field is the state shared with those threads:
 * connect, connected and disconnected are synchronized on the service, and the last two act only
 * when the socket they pass is still the field. A replaced connection's thread therefore cannot
 * change the state or send state messages. lineRead takes no lock and makes no such check.
 */
package com.bralero.services.bt;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;
import java.util.UUID;

/**
 * Bound service holding the serial (RFCOMM) connection to a Bluetooth GPS receiver. It reports
 * through local broadcasts: "MessageStateChange" with "MessageNewState", "MessageDeviceName" with
 * "DeviceName", "MessageToast" with "Toast", and one "NmeaLineAvailable" with "NmeaLineExtra" for
 * each line read.
 */
public class BluetoothService extends Service {

    // Serial Port Profile, the service a Bluetooth GPS receiver offers
    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // values of "MessageNewState"
    static final int STATE_NONE = 0;
    static final int STATE_CONNECTING = 2;
    static final int STATE_CONNECTED = 3;

    private final IBinder binder = new BluetoothBinder(this);

    /**
     * The current connection; a socket that is no longer this one belongs to a replaced
     * connection, whose reports are dropped.
     */
    private BluetoothSocket socket;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Drops any current connection, then connects to the device and reads its lines on a
     * background thread.
     */
    public final synchronized void connect(BluetoothDevice device) {
        closeSocket();
        try {
            // Creating the socket does not connect it; the blocking connect runs later on the
            // reader thread.
            socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
        } catch (IOException e) {
            // The assignment never happened, so socket stays null as closeSocket left it, and no
            // thread is started.
            sendToast("Unable to connect device");
            sendState(STATE_NONE);
            return;
        }
        // This is queued before the thread starts, and connected cannot send anything until this
        // method releases the lock, so CONNECTING always comes first.
        sendState(STATE_CONNECTING);
        // The task keeps its own socket reference, not the field. After a later connect replaces
        // the field, this task goes on reporting for the old socket, and the identity checks
        // ignore it.
        new Thread(new SerialReadTask(this, socket, device)).start();
    }

    final synchronized void connected(BluetoothSocket connectedSocket, BluetoothDevice device) {
        // A thread whose socket was replaced must not announce a device over the newer connection.
        if (connectedSocket == socket) {
            Intent intent = new Intent("MessageDeviceName");
            intent.putExtra("DeviceName", device.getName());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            sendState(STATE_CONNECTED);
        }
    }

    /**
     * Called from the reader thread; each line becomes its own broadcast carrying the text as
     * read.
     */
    final void lineRead(String line) {
        Intent intent = new Intent("NmeaLineAvailable");
        intent.putExtra("NmeaLineExtra", line);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Called when connecting fails or the connection ends; message says which.
     */
    final synchronized void disconnected(BluetoothSocket closedSocket, String message) {
        if (closedSocket == socket) {
            // Clearing the field means the next connect starts from null, and any later calls from
            // this same thread are ignored.
            closeSocket();
            sendToast(message);
            sendState(STATE_NONE);
        }
    }

    /**
     * A close error is only printed; the field is set to null either way.
     */
    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }

    private void sendState(int state) {
        Intent intent = new Intent("MessageStateChange");
        intent.putExtra("MessageNewState", state);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendToast(String message) {
        Intent intent = new Intent("MessageToast");
        intent.putExtra("Toast", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
