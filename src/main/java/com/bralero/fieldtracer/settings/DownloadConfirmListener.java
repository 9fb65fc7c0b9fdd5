package com.bralero.fieldtracer.settings;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dropbox.sync.android.DbxFile;
import com.dropbox.sync.android.DbxPath;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Replaces the local fieldtracer.db with the remote copy of the same name.
 */
final class DownloadConfirmListener implements android.content.DialogInterface.OnClickListener {

    final DownloadClickListener owner;

    DownloadConfirmListener(DownloadClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        // The local file is deleted before the remote one is opened.
        owner.owner.getActivity().getDatabasePath("fieldtracer.db").delete();
        try {
            // The remote path is the local database path with "/" prefixed.
            DbxFile dbxfile = owner.owner.fileSystem.open(new DbxPath((new StringBuilder("/")).append(owner.owner.getActivity().getDatabasePath("fieldtracer.db")).toString()));
            FileInputStream inputstream = dbxfile.getReadStream();
            FileOutputStream fileoutputstream = new FileOutputStream(owner.owner.getActivity().getDatabasePath("fieldtracer.db"));
            // Copies in chunks of up to 1024 bytes.
            byte buffer[] = new byte[1024];
            do {
                int j;
                // Any read returning 0 or less ends the copy, shows this toast, and closes the
                // output.
                if ((j = inputstream.read(buffer)) <= 0) {
                    Toast.makeText(owner.owner.getActivity(), "No fieldtracer.db file found.", 1).show();
                    fileoutputstream.flush();
                    fileoutputstream.close();
                    return;
                }
                fileoutputstream.write(buffer, 0, j);
            } while (true);
        } catch (FileNotFoundException filenotfoundexception) {
            Toast.makeText(owner.owner.getActivity(), "Download failed.", 1).show();
            return;
        } catch (IOException ioexception) {
            Toast.makeText(owner.owner.getActivity(), "Download failed.", 1).show();
        }
    }
}
