/*
 * Drives the main screen under Robolectric, with every declared service created by a ServiceHost,
 * and checks the link button, the sync status line, the client/farm/field spinners, the options
 * menu and the screens that Go and Quick Start open. Each test builds its activity through start,
 * which records the controller that tearDown later runs down. host.run and runUntil deliver
 * started-service intents and run background work and the main looper, so that asynchronous
 * answers land before the assertions read them. MainActivity.dbxService is static and shared
 * across tests, so setUp clears it before the host is built. Linking goes through link, which
 * replays the approval screen's result into the activity.
 */
package com.bralero.fieldtracer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bralero.fieldtracer.settings.Settings;
import com.bralero.services.dbx.DbxService;
import com.dropbox.sync.android.DbxAuthActivity;
import com.dropbox.sync.android.DbxFile;
import com.dropbox.sync.android.DbxFileSystem;
import com.dropbox.sync.android.DbxPath;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen with the app's DbxService and the Dropbox stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One host per test, built in setUp after the static service is cleared, so the services it
     * creates start fresh.
     */
    private ServiceHost host;
    /**
     * Set only by start, and tearDown dereferences it, so every test must call start before it
     * ends.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The service sits in a static on MainActivity, so without this a previous test's
        // instance, with its file system and link state, would carry into this one.
        MainActivity.setDbxService(null);
        host = new ServiceHost();
    }

    /** Ends the screen and lets the answers in flight arrive: the LocalBroadcastManager outlives the test. */
    @After
    public void tearDown() throws Exception {
        // destroyedMainScreenNoLongerAsksForGpsFixes destroys the activity itself, so the
        // lifecycle is only run down here while the activity is still alive.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        host.run(300);
    }

    private MainActivity start(Intent intent) throws Exception {
        // setup() runs create, start, postCreate and resume, and visible() attaches the window so
        // its decor view holds the buttons that button() searches. The 300 ms run lets the service
        // binding and the first refresh settle.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
        host.run(300);
        return controller.get();
    }

    /**
     * Polls up to 300 times with a run of at least 10 ms each, so a condition that never holds
     * gives up after roughly three seconds and the following assertions report the failure.
     */
    private void runUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            host.run(10);
        }
    }

    /**
     * Depth-first search for the first Button whose text equals text exactly; returns null when
     * nothing matches, so a caller that clicks the result fails with a NullPointerException.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        // The instanceof test in the loop condition makes a leaf view end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Link with Dropbox: the main screen's button, then the approval screen's answer. */
    private static void link(MainActivity activity) {
        activity.linkButton.performClick();
        // The link button starts the approval screen for a result. That intent is built into a
        // real DbxAuthActivity so the result code comes from that screen, then fed back to the
        // main screen with no data.
        Intent link = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity auth = Robolectric.buildActivity(DbxAuthActivity.class, link).setup().get();
        shadowOf(activity).receiveResult(link, shadowOf(auth).getResultCode(), null);
    }

    /**
     * Clicks a button by its label and returns the PathToField extra of the screen it started; a
     * missing button or started screen throws a NullPointerException.
     */
    private static String clicked(Activity activity, String text) {
        button(activity.getWindow().getDecorView(), text).performClick();
        return shadowOf(activity).getNextStartedActivity().getStringExtra("PathToField");
    }

    @Test
    public void linksOffersSamplesShowsThemAndOpensTheChooser() throws Exception {
        // Clicking the splash graphic yields the intent the app itself uses to open the main
        // screen, so this test starts from the real entry path.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        splash.findViewById(R.id.ImageViewSplashGraphic).performClick();
        MainActivity activity = start(shadowOf(splash).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.linkButton.getVisibility());
        assertEquals(View.VISIBLE, activity.blockoutView.getVisibility());
        assertEquals("Dropbox not linked", activity.syncStatusView.getText().toString());
        // While unlinked, the menu has no item for adding a client, farm and field.
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_addCff));

        link(activity);
        assertEquals(View.GONE, activity.linkButton.getVisibility());
        // Once linked, the dialog offering the samples is accepted. They are created in the
        // background, so runUntil waits for the field spinner to hold three entries.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runUntil(() -> activity.fieldSpinner.getCount() == 3);

        assertEquals("Sample Client", activity.clientSpinner.getSelectedItem());
        assertEquals("Sample Farm", activity.farmSpinner.getSelectedItem());
        assertEquals("Sample Field Soil Sampling", activity.fieldSpinner.getSelectedItem());
        assertEquals(3, activity.fieldSpinner.getCount());
        // Go passes the selected client, farm and field as one path framed by slashes.
        assertEquals("/Sample Client/Sample Farm/Sample Field Soil Sampling/", clicked(activity, "Go"));
        assertEquals("/Quick Start/Quick Start/Quick Start/", clicked(activity, "Quick Start"));
        // Quick Start opens a fixed path and creates the folder that path names.
        assertTrue(MainActivity.dbxService.fileSystem.exists(new DbxPath("/Quick Start/Quick Start/Quick Start")));
    }

    /** Go on a fresh account, whose spinners are empty, opens nothing and makes no "null" folder. */
    @Test
    public void goWithEmptySpinnersOpensNothing() throws Exception {
        // Building the approval screen once, without the link button, puts the account in the
        // linked state before the main screen starts.
        Robolectric.buildActivity(DbxAuthActivity.class).setup();
        MainActivity activity = start(null);
        button(activity.getWindow().getDecorView(), "Go").performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(MainActivity.dbxService.fileSystem.exists(new DbxPath("/null")));
    }

    /** The main screen's own GPS request ends with it; the NMEA service's stays. */
    @Test
    public void destroyedMainScreenNoLongerAsksForGpsFixes() throws Exception {
        MainActivity activity = start(null);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Counted while the main screen is alive, so it includes the NMEA service's request too;
        // destroying the screen must remove exactly one.
        int asked = shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).size();
        controller.pause().stop().destroy();
        assertEquals(asked - 1, shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void addClientFarmFieldCreatesAndShowsTheFolders() throws Exception {
        Robolectric.buildActivity(DbxAuthActivity.class).setup();
        MainActivity activity = start(null);
        assertEquals(View.GONE, activity.linkButton.getVisibility());
        // A folder made outside the dialog, whose farm name Home recurs in the dialog's entry
        // under another client.
        MainActivity.dbxService.fileSystem.createFolder(new DbxPath("/Adams/Home/South"));

        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.action_addCff, 0);
        // The menu action opens its dialog through the main looper, so the host runs before the
        // latest dialog is read.
        host.run(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.EditTextClient)).setText("Smith");
        ((EditText) dialog.findViewById(R.id.EditTextFarm)).setText("Home");
        ((EditText) dialog.findViewById(R.id.EditTextField)).setText("North 40");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The folders are made asynchronously and the three spinners refresh in turn, so the test
        // waits on the field spinner, the last to update.
        runUntil(() -> "North 40".equals(activity.fieldSpinner.getSelectedItem()));

        assertTrue(MainActivity.dbxService.fileSystem.exists(new DbxPath("/Smith/Home/North 40")));
        assertEquals("Smith", activity.clientSpinner.getSelectedItem());
        assertEquals("Home", activity.farmSpinner.getSelectedItem());
        assertEquals("North 40", activity.fieldSpinner.getSelectedItem());
    }

    @Test
    public void statusLineShowsSyncingAndTheOfflineDownload() throws Exception {
        Robolectric.buildActivity(DbxAuthActivity.class).setup();
        MainActivity activity = start(null);
        assertEquals("Dropbox sync inactive", activity.syncStatusView.getText().toString());

        // Writes straight through the service's own file system. The status reads "syncing" while
        // the file is still open after its stream is closed, and returns to inactive once the file
        // is closed.
        DbxFileSystem fileSystem = host.get(DbxService.class).fileSystem;
        DbxFile file = fileSystem.create(new DbxPath("/Smith/a.txt"));
        file.getWriteStream().close();
        host.run(50);
        assertEquals("Dropbox syncing...", activity.syncStatusView.getText().toString());
        file.close();
        host.run(50);
        assertEquals("Dropbox sync inactive", activity.syncStatusView.getText().toString());

        // Downloads every file in the account; here the only file is a.txt, so the finished status
        // reports a count of 1.
        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.action_downloadAllForOfflineUse, 0);
        runUntil(() -> activity.syncStatusView.getText().toString().startsWith("Downloaded"));
        assertEquals("Downloaded 1 files for offline use", activity.syncStatusView.getText().toString());
    }

    /** Menu > Settings, clicks the Sync tab's button (confirming when asked), then Back to the main screen. */
    private void inSettings(MainActivity activity, int buttonId, boolean confirm) throws Exception {
        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.action_settings, 0);
        controller.pause().stop();
        ActivityController<Settings> settings =
                Robolectric.buildActivity(Settings.class, shadowOf(activity).getNextStartedActivity()).setup().visible();
        settings.get().findViewById(buttonId).performClick();
        if (confirm) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // The button's work, including the confirmed upload, runs in the background, so the host
        // runs before Settings is closed.
        host.run(50);
        settings.pause().stop().destroy();
        controller.restart().start().resume();
        host.run(300);
    }

    @Test
    public void databaseUploadEndsItsSyncAndAnUnlinkLeavesOnlySettingsInTheMenu() throws Exception {
        Robolectric.buildActivity(DbxAuthActivity.class).setup();
        MainActivity activity = start(null);
        // Three known bytes where the app keeps its database; the upload must copy them unchanged
        // to fieldtracer.db at the top of the account folder under the files directory.
        File db = activity.getDatabasePath("fieldtracer.db");
        db.getParentFile().mkdirs();
        Files.write(db.toPath(), new byte[] {1, 2, 3});

        inSettings(activity, R.id.ButtonUploadDatabase, true);
        File uploaded = new File(activity.getFilesDir(), "Dropbox/fieldtracer.db");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(uploaded.toPath()));
        // The upload's sync has ended, so the status line is back to inactive.
        assertEquals("Dropbox sync inactive", activity.syncStatusView.getText().toString());

        // In the linked state this Settings button unlinks without asking for confirmation.
        inSettings(activity, R.id.ButtonDropboxAuth, false);
        assertEquals(View.VISIBLE, activity.linkButton.getVisibility());
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_addCff));
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_downloadAllForOfflineUse));
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_settings));

        // Linking again brings back both menu items that the unlink removed.
        link(activity);
        host.run(50);
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_addCff));
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_downloadAllForOfflineUse));
    }
}
