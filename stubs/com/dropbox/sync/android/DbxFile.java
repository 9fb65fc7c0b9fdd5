/*
 * Stand-in for the Dropbox Sync API's com.dropbox.sync.android.DbxFile (no registry serves the API): an open file
 * of the stand-in DbxFileSystem's local folder. Its upload is in progress from the first write until close().
 */
package com.dropbox.sync.android;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DbxFile {

    private final DbxFileSystem fileSystem;
    private final File file;
    private boolean written;

    DbxFile(DbxFileSystem fileSystem, File file) {
        this.fileSystem = fileSystem;
        this.file = file;
    }

    public FileInputStream getReadStream() throws IOException {
        return new FileInputStream(file);
    }

    public FileOutputStream getWriteStream() throws IOException {
        startWriting();
        return new FileOutputStream(file);
    }

    public void writeFromExistingFile(File source, boolean shouldSteal) throws IOException {
        startWriting();
        if (shouldSteal && source.renameTo(file)) {
            return;
        }
        FileInputStream in = new FileInputStream(source);
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private void startWriting() {
        if (!written) {
            written = true;
            fileSystem.changeWriting(1);
        }
    }

    public void close() {
        if (written) {
            written = false;
            fileSystem.changeWriting(-1);
        }
    }
}
