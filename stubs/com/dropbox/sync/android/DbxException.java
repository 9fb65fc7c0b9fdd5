/*
 * Stand-in for the Dropbox Sync API's com.dropbox.sync.android.DbxException (no registry serves the API): a failed
 * operation on the stand-in's local folder; Unauthorized when no account is linked.
 */
package com.dropbox.sync.android;

import java.io.IOException;

public class DbxException extends IOException {

    public DbxException(String message) {
        super(message);
    }

    public static class Unauthorized extends DbxException {
        public Unauthorized(String message) {
            super(message);
        }
    }
}
