/*
 * Whenever this receiver gets a broadcast, it asks AllLayersActivity's shared dbxService to list
 * the files under the activity's pathToField, passing an empty string as the second argument.
 */
package com.bralero.fieldtracer.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dropbox.sync.android.DbxPath;

final class AllLayersRefreshReceiver extends BroadcastReceiver {

    final AllLayersActivity activity;

    AllLayersRefreshReceiver(AllLayersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        AllLayersActivity.dbxService.listFiles(new DbxPath(activity.pathToField), "");
    }
}
