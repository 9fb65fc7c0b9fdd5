/*
 * Stand-in for the Dropbox Sync API's com.dropbox.sync.android.DbxPath (no registry serves the API): a path in the
 * local folder that the stand-in DbxFileSystem keeps, "/" being that folder itself.
 */
package com.dropbox.sync.android;

/**
 * DbxPath has no equals here, so two instances for one path are not equal; the Sync API's DbxPath
 * compares by path.
 */
public class DbxPath {

    /** Thrown for a path that would leave the folder ("." or ".." as a part). */
    public static class InvalidPathException extends IllegalArgumentException {
        public InvalidPathException(String message) {
            super(message);
        }
    }

    private final String path;

    public DbxPath(String path) {
        StringBuilder normal = new StringBuilder();
        for (String part : path.split("/")) {
            if (part.equals(".") || part.equals("..")) {
                throw new InvalidPathException("Invalid path: " + path);
            }
            if (!part.isEmpty()) {
                normal.append('/').append(part);
            }
        }
        this.path = normal.length() == 0 ? "/" : normal.toString();
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public String toString() {
        return path;
    }
}
