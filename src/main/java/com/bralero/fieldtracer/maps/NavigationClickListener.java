/*
 * Dialog button listener that starts turn-by-turn navigation to a latitude/longitude pair given as
 * strings, then finishes SelectLayersActivity. If no app handles the google.navigation URI, it
 * shows a failure dialog instead and the activity stays open.
 */
package com.bralero.fieldtracer.maps;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class NavigationClickListener implements DialogInterface.OnClickListener {

    final SelectLayersActivity activity;
    private final String latitude;
    private final String longitude;

    NavigationClickListener(SelectLayersActivity activity, String latitude, String longitude) {
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            // The coordinates are inserted as given and are not parsed or checked. For example,
            // "45.1" and "-93.2" give google.navigation:q=45.1,-93.2.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latitude + "," + longitude));
            activity.startActivity(intent);
            activity.finish();
        } catch (ActivityNotFoundException activityNotFoundException) {
            // A dialog needs the activity's window token, not the base context
            (new AlertDialog.Builder(activity)).setTitle("Navigation failed").setMessage("Google Navigation is not installed.").setPositiveButton("OK",
                    new NavigationOkListener(this)).show();
        }
    }
}
