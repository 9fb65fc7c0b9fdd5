/*
 * Dialog button handler that hands one stored coordinate to an external navigation app through an
 * ACTION_VIEW intent, and closes AllLayersActivity when that works. If no app resolves the URI, an
 * alert explains this, and its OK button gets a NavigationFailedClickListener built with this
 * listener.
 */
package com.bralero.fieldtracer.maps;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens turn-by-turn navigation to one coordinate; latitude and longitude stay strings and go into
 * the URI unchanged, e.g. "q=45.5,-122.6".
 */
final class AllLayersNavigationListener implements DialogInterface.OnClickListener {

    final AllLayersActivity activity;
    private final String latitude;
    private final String longitude;

    AllLayersNavigationListener(AllLayersActivity activity,
                             String latitude, String longitude) {

        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * which is ignored, so any button this is attached to starts navigation.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        try {
            // ACTION_VIEW with this scheme lets the system pick whichever installed app claims it.
            final Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("google.navigation:q=" + latitude + ","
                            + longitude));
            // Finish only after navigation has started, so a failure leaves this screen open
            // beneath the alert.
            activity.startActivity(intent);
            // startActivity throws ActivityNotFoundException synchronously, so reaching this line
            // means a handler was found.
            activity.finish();
        } catch (ActivityNotFoundException e) {
            // Thrown when no installed app handles the navigation URI; the user is told and
            // nothing else changes.
            new AlertDialog.Builder(
                    activity)
                    .setTitle(
                            "Navigation failed")
                    .setMessage(
                            "Google Navigation" + " is not installed.")
                    .setPositiveButton("OK",
                                       new NavigationFailedClickListener(
                                               this)).show();
        }
    }
}
