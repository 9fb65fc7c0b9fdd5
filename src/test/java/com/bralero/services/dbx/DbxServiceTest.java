/*
 * Drives DbxService under Robolectric and checks the local broadcasts it answers with. Each test
 * links an account or not, gets the service from start, calls a request method and waits in answer
 * for the broadcast that request names. answer both delivers broadcasts, by idling the main
 * looper, and consumes them, so each expected broadcast is awaited once, in the order the test
 * needs it.
 */
package com.bralero.services.dbx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.dropbox.sync.android.DbxAuthActivity;
import com.dropbox.sync.android.DbxFile;
import com.dropbox.sync.android.DbxPath;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbxServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled on the main looper by receiver, and emptied one match at a time by answer.
     */
    private final List<Intent> answers = new ArrayList<Intent>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            answers.add(intent);
        }
    };

    /**
     * The receiver is registered before the service is created, so a broadcast sent while it
     * starts, such as the first NotifyStatus, is already caught. The test then calls the instance
     * that the service's DbxBinder returns.
     */
    private DbxService start(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        Intent intent = new Intent(context, DbxService.class).putExtra("AppKey", "key").putExtra("AppSecret", "secret");
        DbxService service = Robolectric.buildService(DbxService.class, intent).create().startCommand(0, 1).get();
        return ((DbxBinder) service.onBind(intent)).getService();
    }

    /** Waits for the worker's broadcast of the action and takes it. */
    private Intent answer(String action) throws InterruptedException {
        // The loop runs 500 rounds of 10 ms, about five seconds. LocalBroadcastManager delivers on
        // the main looper, so each round idles it, and the sleep lets the service's worker send.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : answers) {
                if (intent.getAction().equals(action)) {
                    // The first match is taken, so a second wait for the same action gets the next
                    // broadcast.
                    answers.remove(intent);
                    return intent;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + action);
    }

    @After
    public void unregister() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Test
    public void linkGoesThroughApprovalScreenAndReadiesFileSystem() throws Exception {
        // With no account linked, the service has no file system, and the status it sent while
        // starting says so.
        DbxService service = start("NotifySynced", "NotifyStatus");
        assertFalse(service.isLinked());
        assertNull(service.fileSystem);
        assertEquals("Dropbox not linked", answer("NotifyStatus").getStringExtra("Status"));

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        service.getAccountManager().startLink(screen, 0);
        // Robolectric records the started activity without launching it, so DbxAuthActivity is
        // built from that intent here.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(0, asked.requestCode);
        // The onCreate of DbxAuthActivity sets the linked flag and finishes with RESULT_OK.
        Activity approval = Robolectric.buildActivity(DbxAuthActivity.class, asked.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(approval).getResultCode());

        // The result never reaches screen, so initialize is called directly to take up the linked
        // account.
        service.initialize();
        answer("NotifySynced");
        assertTrue(service.isLinked());
        assertTrue(service.isReady());
    }

    @Test
    public void fieldFileIsListedReadBackAndDeleted() throws Exception {
        // Building DbxAuthActivity first links the account, so the service starts with a file
        // system.
        Robolectric.buildActivity(DbxAuthActivity.class).setup();
        DbxService service = start("NotifyGetFiles", "NotifyGetShapeFileContents", "NotifyGetOverlayFileContents");
        DbxPath path = new DbxPath("/Acme/North/Field 1/rows.shp");
        byte[] bytes = {1, 2, 3};
        DbxFile file = service.fileSystem.create(path);
        OutputStream out = file.getWriteStream();
        out.write(bytes);
        out.close();
        file.close();

        // DbxPath drops the trailing slash. The key Polygon is expected back along with the file
        // names.
        service.listFiles(new DbxPath("/Acme/North/Field 1/"), "Polygon");
        Intent files = answer("NotifyGetFiles");
        assertEquals(Arrays.asList("rows.shp"), files.getStringArrayListExtra("Files"));
        assertEquals("Polygon", files.getStringExtra("Key"));

        service.requestFileContents(path, "NotifyGetShapeFileContents");
        Intent read = answer("NotifyGetShapeFileContents");
        assertEquals("/Acme/North/Field 1/rows.shp", read.getStringExtra("FilePath"));
        assertArrayEquals(bytes, read.getByteArrayExtra("FileContents"));

        byte[] world = {9};
        // The z-index and the first byte array come back unchanged, beside the file's own bytes.
        service.requestOverlayFileContents(path, 3, "NotifyGetOverlayFileContents", world);
        Intent overlay = answer("NotifyGetOverlayFileContents");
        assertEquals(3, overlay.getIntExtra("ZIndex", 0));
        assertArrayEquals(world, overlay.getByteArrayExtra("FirstFileContents"));
        assertArrayEquals(bytes, overlay.getByteArrayExtra("FileContents"));

        service.fileSystem.delete(path);
        service.listFiles(new DbxPath("/Acme/North/Field 1/"), "");
        assertTrue(answer("NotifyGetFiles").getStringArrayListExtra("Files").isEmpty());
    }

    @Test
    public void foldersAreListedByLevelAndAllFilesDownloaded() throws Exception {
        Robolectric.buildActivity(DbxAuthActivity.class).setup();
        DbxService service = start("NotifyGetFolders", "NotifyStatus");
        // Acme gets two folders, one of them empty, and the file notes.txt.
        service.fileSystem.createFolder(new DbxPath("/Acme/South/"));
        service.fileSystem.create(new DbxPath("/Acme/North/Field 1/a.shp")).close();
        service.fileSystem.create(new DbxPath("/Acme/notes.txt")).close();

        service.listFolders(new DbxPath("/"), "Client");
        assertEquals(Arrays.asList("Acme"), answer("NotifyGetFolders").getStringArrayListExtra("Folders"));
        // notes.txt is left out, and the names come sorted, in the order DbxFileSystem.listFolder
        // returns.
        service.listFolders(new DbxPath("/Acme/"), "Farm");
        Intent farms = answer("NotifyGetFolders");
        assertEquals("Farm", farms.getStringExtra("Key"));
        assertEquals(Arrays.asList("North", "South"), farms.getStringArrayListExtra("Folders"));

        // Progress statuses start with "Downloading ". The two files, a.shp and notes.txt, make
        // the count 2.
        service.downloadAllForOfflineUse();
        String status;
        do {
            status = answer("NotifyStatus").getStringExtra("Status");
        } while (status.startsWith("Downloading "));
        assertEquals("Downloaded 2 files for offline use", status);
    }
}
