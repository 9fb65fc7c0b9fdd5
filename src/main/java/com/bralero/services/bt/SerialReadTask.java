/*
 * Body of the thread that BluetoothService.connect starts for each connection attempt. It calls
 * back in a fixed order: disconnected alone when connect fails, or otherwise connected, then
 * lineRead once per line, then disconnected when the stream ends or a read fails.
 */
package com.bralero.services.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Connects the socket, then hands each line the receiver sends to the service until the
 * connection ends. Runs off the UI thread, because connect and read block.
 */
final class SerialReadTask implements Runnable {

    final BluetoothService service;
    private final BluetoothSocket socket;
    private final BluetoothDevice device;

    SerialReadTask(BluetoothService service, BluetoothSocket socket, BluetoothDevice device) {
        this.service = service;
        this.socket = socket;
        this.device = device;
    }

    public final void run() {
        try {
            socket.connect();
        } catch (IOException e) {
            service.disconnected(socket, "Unable to connect device");
            return;
        }
        service.connected(socket, device);
        try {
            // The reader uses the platform's default charset, and readLine strips the \n, \r or
            // \r\n ending from each line.
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String line;
            // readLine returns null when the receiver closes the connection.
            while ((line = reader.readLine()) != null) {
                service.lineRead(line);
            }
        } catch (IOException e) {
            // A read error, including the one raised when the service closes this socket, ends the
            // loop the same way end of stream does.
            e.printStackTrace();
        }
        service.disconnected(socket, "Device connection was lost");
    }
}
