/*
 * Base activity that opens a private SharedPreferences file in onCreate. The resumed flag is true
 * between onResume and onPause.
 */
package com.bralero.sharedinterface;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class SavingActivity extends FragmentActivity {
    private String prefsName;
    private SharedPreferences preferences;
    private boolean resumed;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        preferences = getSharedPreferences(prefsName, MODE_PRIVATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }
}
