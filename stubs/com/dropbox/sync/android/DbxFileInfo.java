/*
 * Stand-in for the Dropbox Sync API's com.dropbox.sync.android.DbxFileInfo (no registry serves the API): one entry
 * of DbxFileSystem.listFolder.
 */
package com.dropbox.sync.android;

/**
 * Only path and isFolder are given here; the Sync API's DbxFileInfo also gives size and
 * modifiedTime.
 */
public class DbxFileInfo {

    public final DbxPath path;
    public final boolean isFolder;

    DbxFileInfo(DbxPath path, boolean isFolder) {
        this.path = path;
        this.isFolder = isFolder;
    }
}
