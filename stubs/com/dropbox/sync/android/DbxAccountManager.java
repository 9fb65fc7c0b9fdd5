/*
 * Stand-in for the Dropbox Sync API's com.dropbox.sync.android.DbxAccountManager (no registry serves the API).
 * Linking is a sign-in service and is not rebuilt: startLink opens DbxAuthActivity, which links at once. The link
 * is kept in the "DropboxAccount" preferences; the account's files are the app's private folder files/Dropbox.
 */
package com.dropbox.sync.android;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;

public class DbxAccountManager {

    private final Context context;

    private DbxAccountManager(Context context) {
        this.context = context;
    }

    /** The key and secret would name the app to Dropbox's sign-in; the local folder needs neither. */
    public static DbxAccountManager getInstance(Context context, String appKey, String appSecret) {
        // A new manager is made on every call here, whereas the Sync API's getInstance returns a
        // single shared one.
        return new DbxAccountManager(context.getApplicationContext());
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("DropboxAccount", Context.MODE_PRIVATE);
    }

    public boolean hasLinkedAccount() {
        return prefs(context).getBoolean("linked", false);
    }

    /** The linked account, or null while none is linked. */
    public DbxAccount getLinkedAccount() {
        return hasLinkedAccount() ? new DbxAccount(this, new File(context.getFilesDir(), "Dropbox")) : null;
    }

    public void unlink() {
        prefs(context).edit().putBoolean("linked", false).commit();
    }

    public void startLink(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, DbxAuthActivity.class), requestCode);
    }

    public void startLink(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), DbxAuthActivity.class), requestCode);
    }
}
