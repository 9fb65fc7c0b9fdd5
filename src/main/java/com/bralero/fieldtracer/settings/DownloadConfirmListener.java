/*
 * Replaces the local fieldtracer.db with the remote copy from Dropbox. It opens the remote file,
 * deletes the local database, copies the bytes in 1 KB chunks, then reports success. Any I/O error
 * ends with a "Download failed." toast.
 */
package com.bralero.fieldtracer.settings;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dropbox.sync.android.DbxFile;
import com.dropbox.sync.android.DbxPath;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class DownloadConfirmListener implements android.content.DialogInterface.OnClickListener {

    final DownloadClickListener owner;

    DownloadConfirmListener(DownloadClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        try {
            // The remote path is the one ShapefileSync.uploadDatabase writes.
            DbxFile dbxfile = owner.owner.fileSystem.open(new DbxPath("/fieldtracer.db"));
            FileInputStream inputstream = dbxfile.getReadStream();
            // The local file is deleted only once the remote one is open.
            owner.owner.getActivity().getDatabasePath("fieldtracer.db").delete();
            FileOutputStream fileoutputstream = new FileOutputStream(owner.owner.getActivity().getDatabasePath("fieldtracer.db"));
            // Bytes are copied in 1024-byte chunks. A 2500-byte file takes reads of 1024, 1024 and
            // 452 before read signals the end.
            byte buffer[] = new byte[1024];
            do {
                int count;
                // read returns -1 at end of stream. A return of 0 also ends the loop here.
                if ((count = inputstream.read(buffer)) <= 0) {
                    // The success toast is shown before the output is flushed and closed.
                    Toast.makeText(owner.owner.getActivity(), "fieldtracer.db downloaded.", Toast.LENGTH_LONG).show();
                    fileoutputstream.flush();
                    fileoutputstream.close();
                    return;
                }
                fileoutputstream.write(buffer, 0, count);
            } while (true);
        } catch (FileNotFoundException filenotfoundexception) {
            // FileNotFoundException is a subclass of IOException, so it must be caught first. Both
            // paths show the same message.
            Toast.makeText(owner.owner.getActivity(), "Download failed.", Toast.LENGTH_LONG).show();
            return;
        } catch (IOException ioexception) {
            Toast.makeText(owner.owner.getActivity(), "Download failed.", Toast.LENGTH_LONG).show();
        }
    }
}
