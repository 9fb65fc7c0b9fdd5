/*
 * Performs a one-line socket exchange with the license server and turns the reply into license
 * state stored through LicensingService. doInBackground always returns an array whose first
 * element decides the outcome. That element is "Granted" or "Refused" from the server, or a
 * ready-made message for a local failure. onPostExecute runs on the UI thread and either stores
 * the grant and refreshes the service's status views, or only shows the text.
 */
package com.bralero.fieldtracer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.TextView;

import com.bralero.common.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

/**
 * Off the UI thread, checks for a network connection and asks the license server (R.string.license_server_address,
 * host:port) to verify the stored token for this device. The request is one line "token TAB device id"; the answer
 * is one line, "Granted TAB license type TAB expiration (ISO)" or "Refused TAB reason". The outcome is written in the
 * text view given to execute.
 */
final class ConnectivityCheckTask extends AsyncTask<TextView, Void, String[]> {

    private final LicensingService service;

    /**
     * Set in doInBackground from the first view passed to execute, and written in onPostExecute.
     */
    private TextView connectionView;

    ConnectivityCheckTask(LicensingService service) {
        this.service = service;
    }

    @Override
    protected String[] doInBackground(TextView... views) {
        connectionView = views[0];
        // getActiveNetworkInfo returns null when no network is active, and the next check then
        // answers with a message without contacting the server.
        NetworkInfo network = ((ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        if (network == null || !network.isConnected()) {
            return new String[] {"No network connection, license not verified."};
        }

        // The resource is split on the colon, e.g. "host:4000" gives host in address[0] and 4000
        // in address[1].
        String[] address = service.getString(R.string.license_server_address).split(":");

        try {
            Socket socket = new Socket(address[0], Integer.parseInt(address[1]));

            try {
                Writer request = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
                // The newline ends the request line, and flush sends it before the blocking
                // readLine waits for the reply.
                request.write(service.getLicenseKey() + "\t" + AppUtils.getAndroidId(service.getContentResolver()) + "\n");
                request.flush();
                String answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();

                if (answer == null) {
                    return new String[] {"License server unreachable: no answer."};
                }

                // For example, "Granted\tFull\texpiry" becomes three elements, while a Refused
                // reply carries its reason at index 1.
                return answer.split("\t");
            } finally {
                // Runs on every path, including the early return for an empty reply.
                socket.close();
            }
        } catch (IOException e) {
            // Every I/O failure becomes a message whose first word is neither Granted nor Refused,
            // so onPostExecute shows it as it is.
            return new String[] {"License server unreachable: " + e.getMessage()};
        }
    }

    @Override
    protected void onPostExecute(String[] answer) {
        // The verification, type and limits are all stored before the status views are refreshed.
        if (answer[0].equals("Granted")) {
            // parseLicenseType maps the type text back to a LicenseLevel, and that level's limits
            // are stored next.
            LicenseLevel licenseLevel = LicensingService.parseLicenseType(answer[1]);
            LicensingService.storeVerification(service, answer[2]);
            LicensingService.storeLicenseType(service, licenseLevel);
            LicensingService.storeLicenseLimits(service, licenseLevel);
            service.displayLicenseStatus(service.licenseStatusView, service.verifiedView);
            connectionView.setText("License verified.");
        } else if (answer[0].equals("Refused")) {
            connectionView.setText("License refused: " + answer[1]);
        } else {
            connectionView.setText(answer[0]);
        }
    }
}
