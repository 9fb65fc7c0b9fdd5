/*
 * Stand-in for the Dropbox Sync API's com.dropbox.sync.android.DbxFileSystem (no registry serves the API): the
 * linked account's files and folders, kept in the app's private folder files/Dropbox. A sync is in progress while a
 * file written through it is not closed; listeners hear of each change on the main thread.
 */
package com.dropbox.sync.android;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbxFileSystem {

    public interface SyncStatusListener {
        void onSyncStatusChange(DbxFileSystem fileSystem);
    }

    private static final Map<File, DbxFileSystem> systems = new HashMap<File, DbxFileSystem>();
    private final File root;
    private final List<SyncStatusListener> listeners = new ArrayList<SyncStatusListener>();
    private int writing;

    private DbxFileSystem(File root) {
        this.root = root;
    }

    public static synchronized DbxFileSystem forAccount(DbxAccount account) throws DbxException.Unauthorized {
        if (account == null || !account.manager.hasLinkedAccount()) {
            throw new DbxException.Unauthorized("No linked Dropbox account");
        }
        DbxFileSystem fileSystem = systems.get(account.root);
        if (fileSystem == null) {
            account.root.mkdirs();
            fileSystem = new DbxFileSystem(account.root);
            systems.put(account.root, fileSystem);
        }
        return fileSystem;
    }

    private File file(DbxPath path) {
        return new File(root, path.toString());
    }

    public boolean exists(DbxPath path) throws DbxException {
        return file(path).exists();
    }

    public void createFolder(DbxPath path) throws DbxException {
        File folder = file(path);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new DbxException("Could not create folder " + path);
        }
    }

    public void delete(DbxPath path) throws DbxException {
        // Only a file or an empty folder can be deleted here, since File.delete removes nothing
        // else. The Sync API's delete also removes a folder's contents.
        if (!file(path).delete()) {
            throw new DbxException("Could not delete " + path);
        }
    }

    public DbxFile create(DbxPath path) throws DbxException {
        File file = file(path);
        file.getParentFile().mkdirs();
        try {
            if (file.createNewFile()) {
                return new DbxFile(this, file);
            }
        } catch (IOException e) {
            // reported below
        }
        throw new DbxException("Could not create " + path);
    }

    public DbxFile open(DbxPath path) throws DbxException {
        File file = file(path);
        if (!file.isFile()) {
            throw new DbxException("No file at " + path);
        }
        return new DbxFile(this, file);
    }

    public List<DbxFileInfo> listFolder(DbxPath path) throws DbxException {
        File[] children = file(path).listFiles();
        if (children == null) {
            throw new DbxException("No folder at " + path);
        }
        Arrays.sort(children);
        List<DbxFileInfo> infos = new ArrayList<DbxFileInfo>();
        for (File child : children) {
            infos.add(new DbxFileInfo(new DbxPath(path + "/" + child.getName()), child.isDirectory()));
        }
        return infos;
    }

    public synchronized DbxSyncStatus getSyncStatus() throws DbxException {
        return new DbxSyncStatus(writing > 0);
    }

    public synchronized void addSyncStatusListener(SyncStatusListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeSyncStatusListener(SyncStatusListener listener) {
        listeners.remove(listener);
    }

    /** A file starts (+1) or ends (-1) its upload. */
    synchronized void changeWriting(int change) {
        writing += change;
        Handler main = new Handler(Looper.getMainLooper());
        for (final SyncStatusListener listener : listeners) {
            main.post(new Runnable() {
                public void run() {
                    listener.onSyncStatusChange(DbxFileSystem.this);
                }
            });
        }
    }
}
