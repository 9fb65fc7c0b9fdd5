/*
 * Checks the splash screen under Robolectric. A licence server is started on the configured
 * address and a Full licence is stored in shared preferences before the activity is built. The
 * test then drains queued background work and the main looper, reads the licence line, the contact
 * text and the server's answer, and taps the graphic to check that the main screen starts.
 */
package com.bralero.fieldtracer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.bralero.common.AppUtils;
import com.bralero.licenseserver.LicenseServer;

import java.net.BindException;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Splash shows the stored licence and the contact text, asks the (stand-in) server, shows its refusal; a tap opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void showsStoredLicenceAndTheServersRefusal() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // If an earlier test in the same JVM already bound this address, start raises
        // BindException; it is ignored so that running server keeps answering.
        try {
            LicenseServer.start(context.getString(R.string.license_server_address));
        } catch (BindException startedByAnotherTest) {
        }
        new ServiceHost();
        // The licence is written before the activity is built, with today as the last-verified
        // value, so the splash finds it when it starts.
        context.getSharedPreferences(PreferenceKeys.PREFERENCES_FILE, Context.MODE_PRIVATE).edit()
                .putString(PreferenceKeys.LICENSE_TYPE_KEY, "Full").putString(PreferenceKeys.LICENSE_EXPIRATION_KEY, "311299")
                .putString(PreferenceKeys.LICENSE_LAST_VERIFIED_KEY, AppUtils.getCurrentDate()).commit();

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // AsyncTask.SERIAL_EXECUTOR runs tasks one at a time in submission order, so when this
        // empty task completes, every task queued before it has finished; idling the main looper
        // then delivers their results to the views.
        FutureTask<Void> queuedTasksDone = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(queuedTasksDone);
        queuedTasksDone.get();
        ShadowLooper.idleMainLooper();

        assertEquals("Full license, valid through 12-31-99", splash.expirationInfo.getText().toString());
        assertEquals(context.getString(R.string.contact_info), ((TextView) splash.findViewById(R.id.TextViewContactInfo)).getText().toString());
        assertEquals("License refused: no license token given", splash.connectionInfo.getText().toString());

        splash.findViewById(R.id.ImageViewSplashGraphic).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
