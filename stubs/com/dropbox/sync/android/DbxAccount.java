/*
 * Stand-in for the Dropbox Sync API's com.dropbox.sync.android.DbxAccount (no registry serves the API): the account
 * linked through the stand-in DbxAccountManager; its files are the folder it names.
 */
package com.dropbox.sync.android;

import java.io.File;

public class DbxAccount {

    final DbxAccountManager manager;
    final File root;

    DbxAccount(DbxAccountManager manager, File root) {
        this.manager = manager;
        this.root = root;
    }
}
