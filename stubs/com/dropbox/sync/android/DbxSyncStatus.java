/*
 * Stand-in for the Dropbox Sync API's com.dropbox.sync.android.DbxSyncStatus (no registry serves the API): whether
 * the stand-in DbxFileSystem has a file upload in progress.
 */
package com.dropbox.sync.android;

public class DbxSyncStatus {

    private final boolean inProgress;

    DbxSyncStatus(boolean inProgress) {
        this.inProgress = inProgress;
    }

    /**
     * Only unclosed written files count here; the Sync API also counts downloads and metadata.
     */
    public boolean anyInProgress() {
        return inProgress;
    }
}
