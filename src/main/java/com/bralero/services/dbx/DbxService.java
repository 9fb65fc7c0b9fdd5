/*
 * onStartCommand builds the account manager from the start extras and calls initialize, which
 * opens fileSystem for the linked account. Clients then bind to call the request methods. Each
 * request only queues a task on the single worker thread and returns, so tasks run one at a time
 * in call order and their answers come back as local broadcasts. The read variants differ only in
 * the extras they preset on the answer Intent, which read then completes. Every task uses
 * fileSystem, so a successful initialize must come before any request.
 */
package com.bralero.services.dbx;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxFile;
import com.dropbox.sync.android.DbxFileInfo;
import com.dropbox.sync.android.DbxFileSystem;
import com.dropbox.sync.android.DbxPath;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Started with the "AppKey" and "AppSecret" extras and bound. Holds the Dropbox account and file
 * system and answers requests on one worker thread with local broadcasts: "NotifyGetFiles" (Files,
 * Key), "NotifyGetFolders" (Folders, Key), the caller's action for a file read (FilePath,
 * FileContents), "NotifySynced" and "NotifyStatus" (Status).
 */
public class DbxService extends Service {

    /**
     * Null while no account is linked.
     */
    public DbxFileSystem fileSystem;

    /**
     * Set only in onStartCommand. A bind without a start leaves it null for isLinked,
     * getAccountManager and initialize.
     */
    private DbxAccountManager accountManager;
    private final IBinder binder = new DbxBinder(this);
    /**
     * shutdown in onDestroy lets tasks already queued finish but rejects new ones.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        accountManager = DbxAccountManager.getInstance(getApplicationContext(), intent.getStringExtra("AppKey"),
                intent.getStringExtra("AppSecret"));
        initialize();
        // Redelivered, so a restarted service gets its key again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    public DbxAccountManager getAccountManager() {
        return accountManager;
    }

    public boolean isLinked() {
        return accountManager.hasLinkedAccount();
    }

    /**
     * True only after an initialize that found a linked account. Linking later leaves it false
     * until initialize runs again.
     */
    public boolean isReady() {
        return fileSystem != null;
    }

    /**
     * Opens the linked account's file system and sends "NotifySynced"; without a link the file
     * system is null and the status says so.
     */
    public void initialize() {
        try {
            // Runs on the caller's thread, not the worker, and sets the field that queued worker
            // tasks read.
            fileSystem = DbxFileSystem.forAccount(accountManager.getLinkedAccount());
            send(new Intent("NotifySynced"));
        } catch (DbxException.Unauthorized e) {
            // Cleared so that isReady also turns false when a later initialize finds no link.
            fileSystem = null;
            status("Dropbox not linked");
        }
    }

    /**
     * Answers "NotifyGetFiles" with the names of the files (not folders) in the folder.
     */
    public void listFiles(DbxPath path, String key) {
        list(path, key, false, "NotifyGetFiles", "Files");
    }

    /**
     * Answers "NotifyGetFolders" with the names of the sub-folders of the folder.
     */
    public void listFolders(DbxPath path, String key) {
        list(path, key, true, "NotifyGetFolders", "Folders");
    }

    public void requestFileContents(DbxPath path, String action) {
        // The caller picks the action, so each caller can register a receiver for just its own
        // answers.
        read(path, new Intent(action));
    }

    /**
     * first is returned untouched in FirstFileContents, alongside this file's contents.
     */
    public void requestFileContents(DbxPath path, String action, byte[] first) {
        read(path, new Intent(action).putExtra("FirstFileContents", first));
    }

    /**
     * The order number is returned untouched in ZIndex, the same extra that
     * requestOverlayFileContents uses.
     */
    public void readFileInOrder(DbxPath path, int order, String action) {
        read(path, new Intent(action).putExtra("ZIndex", order));
    }

    public void requestOverlayFileContents(DbxPath path, int zIndex, String action, byte[] first) {
        read(path, new Intent(action).putExtra("ZIndex", zIndex).putExtra("FirstFileContents", first));
    }

    /**
     * Reads every file of the account through once, reporting progress in "NotifyStatus".
     */
    public void downloadAllForOfflineUse() {
        // Queued behind any pending requests; the total goes out once, after the whole tree has
        // been read.
        worker.execute(new Runnable() {
            public void run() {
                try {
                    status("Downloaded " + download(new DbxPath("/")) + " files for offline use");
                } catch (IOException e) {
                    // One failing file stops the walk, and the count of files read before it is
                    // never sent.
                    status("Download failed: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Walks the whole tree depth-first: 2 files at the root plus 3 in a sub-folder return 5, and
     * folders themselves add nothing to the count.
     */
    private int download(DbxPath folder) throws IOException {
        int count = 0;
        for (DbxFileInfo info : fileSystem.listFolder(folder)) {
            if (info.isFolder) {
                count += download(info.path);
            } else {
                status("Downloading " + info.path);
                // The returned bytes are dropped; only the read itself matters here.
                contents(info.path);
                count++;
            }
        }
        return count;
    }

    /**
     * folders picks which entries are kept: sub-folders when true, files when false. Only their
     * names go out, and key is echoed back so callers can tell concurrent listings apart.
     */
    private void list(final DbxPath path, final String key, final boolean folders, final String action,
            final String extra) {
        worker.execute(new Runnable() {
            public void run() {
                try {
                    ArrayList<String> names = new ArrayList<String>();
                    for (DbxFileInfo info : fileSystem.listFolder(path)) {
                        if (info.isFolder == folders) {
                            names.add(info.path.getName());
                        }
                    }
                    send(new Intent(action).putStringArrayListExtra(extra, names).putExtra("Key", key));
                } catch (DbxException e) {
                    status(e.getMessage());
                }
            }
        });
    }

    private void read(final DbxPath path, final Intent answer) {
        worker.execute(new Runnable() {
            public void run() {
                try {
                    // The path goes in as text and the whole file as bytes; a failure sends only
                    // NotifyStatus, never the caller's action.
                    send(answer.putExtra("FilePath", path.toString()).putExtra("FileContents", contents(path)));
                } catch (IOException e) {
                    status(e.getMessage());
                }
            }
        });
    }

    /**
     * Reads the whole file into memory in 8192-byte chunks: a 20000-byte file takes reads of 8192,
     * 8192 and 3616 before read returns -1 and ends the loop.
     */
    private byte[] contents(DbxPath path) throws IOException {
        DbxFile file = fileSystem.open(path);
        try {
            InputStream in = file.getReadStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Runs on every path past open, so the DbxFile is released even when reading throws.
            file.close();
        }
    }

    private void status(String text) {
        send(new Intent("NotifyStatus").putExtra("Status", text));
    }

    private void send(Intent intent) {
        // LocalBroadcastManager delivers on the main thread, so receivers never run on the worker
        // even though the worker sends.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
