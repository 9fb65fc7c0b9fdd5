package com.bralero.licenseserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the license server, which cannot be had. It answers the app's one-line request
 * ("token TAB device id") at host:port and refuses every request: "Refused TAB reason". It grants
 * nothing, so no license passes through it.
 */
public final class LicenseServer implements Runnable {

    private final ServerSocket serverSocket;

    private LicenseServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    /**
     * Listens at address (host:port) on a background thread.
     */
    public static void start(String address) throws IOException {
        String[] hostPort = address.split(":");
        ServerSocket serverSocket = new ServerSocket(Integer.parseInt(hostPort[1]), 50, InetAddress.getByName(hostPort[0]));
        Thread thread = new Thread(new LicenseServer(serverSocket), "LicenseServer");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        while (true) {
            // A failed accept means the socket is gone, and so is the server.
            try (Socket socket = serverSocket.accept()) {
                String request = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
                Writer answer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
                answer.write("Refused\t" + refusal(request) + "\n");
                answer.flush();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String refusal(String request) {
        String[] fields = request == null ? new String[0] : request.split("\t", -1);

        if (fields.length != 2) {
            return "malformed request";
        } else if (fields[0].isEmpty()) {
            return "no license token given";
        }

        return "token " + fields[0] + " is not a license for device " + fields[1];
    }
}
