/*
 * Opens Settings on the "other" tab against a LicenseServer running in the same process at the
 * app's configured address. Preferences are seeded with a stored Lite licence and the token "old",
 * and ANDROID_ID is set to "device-7". The first part checks the device, build and licence lines
 * plus the server's answer. The second part types a new token, submits it, and checks that it is
 * stored and that the server's refusal names it. awaitAnswer must follow each step that contacts
 * the server, before any view is read.
 */
package com.bralero.fieldtracer.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings.Secure;
import android.widget.EditText;
import android.widget.TextView;

import com.bralero.common.AppUtils;
import com.bralero.fieldtracer.PreferenceKeys;
import com.bralero.fieldtracer.R;
import com.bralero.fieldtracer.ServiceHost;
import com.bralero.licenseserver.LicenseServer;

import java.net.BindException;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The Other tab shows the device, release and stored licence; Submit asks again. */
@RunWith(RobolectricTestRunner.class)
public class OtherFragmentTest {

    @Test
    public void showsLicenceAndSubmitAsksTheServerAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // A BindException is taken to mean the address is already served by a server started
            // earlier in the same run, and the test goes on using that server.
            LicenseServer.start(app.getString(R.string.license_server_address));
        } catch (BindException startedByAnotherTest) {
        }
        // Constructed only for its effects; the instance is not kept.
        new ServiceHost();
        // The screen's "Device ID" line and the server's refusal both show this value.
        Secure.putString(app.getContentResolver(), Secure.ANDROID_ID, "device-7");
        // The stored expiration "311299" is expected to display as "12-31-99". Last verified today
        // with a span of 30 is expected to read "verified for 30 more days".
        app.getSharedPreferences(PreferenceKeys.PREFERENCES_FILE, Context.MODE_PRIVATE).edit()
                .putString(PreferenceKeys.LICENSE_TYPE_KEY, "Lite").putString(PreferenceKeys.LICENSE_EXPIRATION_KEY, "311299")
                .putString(PreferenceKeys.LICENSE_LAST_VERIFIED_KEY, AppUtils.getCurrentDate())
                .putInt(PreferenceKeys.LICENSE_VERIFICATION_SPAN_KEY, 30).putString(PreferenceKeys.LICENSE_TOKEN_KEY, "old").commit();

        Activity activity = Robolectric.buildActivity(Settings.class, new Intent(app, Settings.class).putExtra("tab", "other"))
                .setup().get();
        // The licence check answers asynchronously, so the views are read only after it is
        // delivered.
        awaitAnswer();

        assertEquals("Device ID: device-7", text(activity, R.id.TextViewDeviceId));
        assertEquals("Device name: " + Build.DEVICE, text(activity, R.id.TextViewDeviceName));
        assertEquals("Release build: 1.0", text(activity, R.id.TextViewBuildInfo));
        assertEquals("Lite license, valid through 12-31-99", text(activity, R.id.TextViewExpirationInfo));
        assertEquals("License verified for 30 more days", text(activity, R.id.TextViewRenewalInfo));
        assertEquals("old", text(activity, R.id.EditTextToken));
        // The server refuses "old" for device-7, and its refusal text is shown as is.
        assertEquals("License refused: token old is not a license for device device-7", text(activity, R.id.TextViewConnectionInfo));

        ((EditText) activity.findViewById(R.id.EditTextToken)).setText("new");
        // Submit is expected to store the typed token and ask the server again.
        activity.findViewById(R.id.ButtonSubmitToken).performClick();
        awaitAnswer();

        assertEquals("new", activity.getSharedPreferences(PreferenceKeys.PREFERENCES_FILE, Context.MODE_PRIVATE)
                .getString(PreferenceKeys.LICENSE_TOKEN_KEY, ""));
        assertEquals("License refused: token new is not a license for device device-7", text(activity, R.id.TextViewConnectionInfo));
        // A refused token leaves the displayed expiry unchanged.
        assertEquals("Lite license, valid through 12-31-99", text(activity, R.id.TextViewExpirationInfo));
    }

    /** Delivers the service binding, waits for the queued background tasks, then delivers their results. */
    private static void awaitAnswer() throws Exception {
        // The first idle lets pending main-thread work queue its background tasks before the
        // marker task is queued behind them.
        ShadowLooper.idleMainLooper();
        FutureTask<Void> queuedTasksDone = new FutureTask<>(() -> null);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this no-op task finishes only
        // after every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(queuedTasksDone);
        // Blocks until those earlier tasks are done.
        queuedTasksDone.get();
        // The second idle delivers what the finished tasks posted back to the main thread.
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
