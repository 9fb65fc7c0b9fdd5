/*
 * Stand-in for Google Analytics v3's com.google.analytics.tracking.android.EasyTracker (not served by any
 * registry). Analytics is an outside reporting service: this records nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * activityStart and activityStop send nothing here; Google Analytics v3 reports screen views from
 * them.
 */
public class EasyTracker {
    private static EasyTracker instance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
