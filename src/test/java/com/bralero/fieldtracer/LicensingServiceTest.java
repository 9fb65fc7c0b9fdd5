/*
 * Each test drives LicensingService's static store helpers against one service from
 * Robolectric.setupService. It checks the result by reading service.prefs directly, through
 * gatePasses, or through displayLicenseStatus. Dates are built relative to today with
 * isoDaysFromNow, so the checks hold on any day; only the status test's expiry is fixed, because
 * its displayed form is asserted.
 */
package com.bralero.fieldtracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.bralero.common.AppUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The licence rules: what a grant stores, what the gate (as MapLoadActionChooser.isLicenseValid reads it) lets pass, and the status shown. */
@RunWith(RobolectricTestRunner.class)
public class LicensingServiceTest {

    private final LicensingService service = Robolectric.setupService(LicensingService.class);

    /**
     * Calendar.add rolls over months and years, so -40 on any day gives the date 40 days back,
     * formatted by AppUtils.isoDateFormat.
     */
    private static String isoDaysFromNow(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        return AppUtils.isoDateFormat.format(date.getTime());
    }

    /**
     * Reads the four licence values, each with its default, and passes them with today's date to
     * AppUtils.isLicenseValid; a missing value falls back to its default.
     */
    private boolean gatePasses() {
        SharedPreferences prefs = service.prefs;
        return AppUtils.isLicenseValid(AppUtils.getCurrentDate(),
                prefs.getString(PreferenceKeys.LICENSE_LAST_VERIFIED_KEY, PreferenceKeys.LICENSE_LAST_VERIFIED_DEFAULT),
                prefs.getInt(PreferenceKeys.LICENSE_VERIFICATION_SPAN_KEY, PreferenceKeys.LICENSE_VERIFICATION_SPAN_DEFAULT),
                prefs.getString(PreferenceKeys.LICENSE_EXPIRATION_KEY, PreferenceKeys.LICENSE_EXPIRATION_DEFAULT));
    }

    @Test
    public void gatePassesOnlyAVerifiedUnexpiredLicence() {
        // Fresh preferences hold only the defaults, and those must not pass.
        assertFalse("no stored licence", gatePasses());

        LicensingService.storeVerification(service, isoDaysFromNow(365));
        assertTrue("verified today, expiring next year", gatePasses());

        LicensingService.storeVerification(service, isoDaysFromNow(-2));
        assertFalse("expired", gatePasses());

        // The expiry is made valid again first, so the last check can fail only on age: 40 days
        // since verification against a 30-day span.
        LicensingService.storeVerification(service, isoDaysFromNow(365));
        service.prefs.edit().putInt(PreferenceKeys.LICENSE_VERIFICATION_SPAN_KEY, 30)
                .putString(PreferenceKeys.LICENSE_LAST_VERIFIED_KEY, isoDaysFromNow(-40)).commit();
        assertFalse("not verified within the span", gatePasses());
    }

    @Test
    public void levelsParseFromTheirStoredNameAndInvalidGrantsNothing() {
        // Every level must round-trip through the stored string, so a new level needs
        // storeLicenseType and parseLicenseType to agree.
        for (LicenseLevel level : LicenseLevel.values()) {
            LicensingService.storeLicenseType(service, level);
            assertEquals(level, LicensingService.parseLicenseType(service.prefs.getString(PreferenceKeys.LICENSE_TYPE_KEY, "")));
        }
        // An unknown name maps to INVALID rather than throwing.
        assertEquals(LicenseLevel.INVALID, LicensingService.parseLicenseType("Gold"));

        // FULL goes first so that INVALID has limits to overwrite. The -1 default below tells a
        // missing key apart from a stored 0.
        LicensingService.storeLicenseLimits(service, LicenseLevel.FULL);
        LicensingService.storeLicenseLimits(service, LicenseLevel.INVALID);
        for (String key : new String[] {PreferenceKeys.LICENSE_POLYGON_LIMIT_KEY, PreferenceKeys.LICENSE_POINT_LIMIT_KEY,
                PreferenceKeys.LICENSE_LINE_LIMIT_KEY, PreferenceKeys.LICENSE_LAYER_LIMIT_KEY, PreferenceKeys.LICENSE_FIELD_LIMIT_KEY}) {
            assertEquals(key, 0, service.prefs.getInt(key, -1));
        }
    }

    @Test
    public void statusShowsLevelExpiryAndVerificationDeadline() {
        TextView status = new TextView(service);
        TextView verified = new TextView(service);
        service.displayLicenseStatus(status, verified);
        // With nothing stored, only the status text is asserted.
        assertEquals("No valid license found.", status.getText().toString());

        LicensingService.storeLicenseType(service, LicenseLevel.DEMO);
        LicensingService.storeVerification(service, "2031-03-05");
        // Set after storeVerification, so this is the span in effect.
        service.prefs.edit().putInt(PreferenceKeys.LICENSE_VERIFICATION_SPAN_KEY, 30).commit();
        service.displayLicenseStatus(status, verified);
        // The ISO expiry is shown month first, with a two-digit year.
        assertEquals("Demo license, valid through 03-05-31", status.getText().toString());
        // storeVerification leaves the verification date at today, so a 30-day span shows all 30
        // days left.
        assertEquals("License verified for 30 more days", verified.getText().toString());

        service.prefs.edit().putString(PreferenceKeys.LICENSE_LAST_VERIFIED_KEY, isoDaysFromNow(-29)).commit();
        service.displayLicenseStatus(status, verified);
        // Verified 29 days ago with a 30-day span leaves 1 day, which is worded as tomorrow.
        assertEquals("License becomes unverified tomorrow", verified.getText().toString());

        service.prefs.edit().putString(PreferenceKeys.LICENSE_LAST_VERIFIED_KEY, isoDaysFromNow(-30)).commit();
        service.displayLicenseStatus(status, verified);
        // At 30 days none remain, and the wording changes from a count of days to a demand to
        // verify.
        assertEquals("Must verify license before use", verified.getText().toString());
    }
}
