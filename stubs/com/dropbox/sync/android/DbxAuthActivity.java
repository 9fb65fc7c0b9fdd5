/*
 * Stand-in for the Dropbox Sync API's approval screen (no registry serves the API). Signing in to Dropbox is not
 * rebuilt: the screen links the account at once and returns RESULT_OK to the screen that asked.
 */
package com.dropbox.sync.android;

import android.app.Activity;
import android.os.Bundle;

public class DbxAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DbxAccountManager.prefs(this).edit().putBoolean("linked", true).commit();
        setResult(RESULT_OK);
        finish();
    }
}
