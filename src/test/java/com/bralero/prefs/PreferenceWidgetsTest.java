/*
 * Tests custom preference widgets hosted in a bare PreferenceActivity. add() puts each widget on a
 * screen from the activity's PreferenceManager, so values go to that manager's SharedPreferences.
 * shown() builds a fresh row view and reads one TextView by id, so it always reflects what is
 * stored now. edit() taps the last row, which is always the preference just added. Percentages are
 * stored as fractions and thresholds as metres, in dot-decimal strings, and shown as percent,
 * centimetres or inches. The build info reads its date from an APK file the test writes.
 */
package com.bralero.prefs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.ListView;
import android.widget.TextView;

import com.bralero.fieldtracer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PreferenceWidgetsTest {
    /**
     * An empty subclass, so Robolectric has a concrete activity class to build.
     */
    public static class Host extends PreferenceActivity {
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PreferenceActivity activity;
    private PreferenceScreen screen;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Host.class).setup().get();
        screen = activity.getPreferenceManager().createPreferenceScreen(activity);
        prefs = activity.getPreferenceManager().getSharedPreferences();
    }

    /**
     * The key is set before adding, so the widget reads and writes that preference entry. The
     * screen is set again and the looper idled so the list shows the new row.
     */
    private Preference add(Preference p, String key) {
        p.setKey(key);
        screen.addPreference(p);
        activity.setPreferenceScreen(screen);
        ShadowLooper.idleMainLooper();
        return p;
    }

    private String shown(Preference p, int id) {
        // Passing null as the convert view forces a new row to be built instead of reusing an old
        // one.
        return ((TextView) p.getView(null, activity.getListView()).findViewById(id)).getText().toString();
    }

    /** Clicks the row, checks the dialog's prefill, types the text and presses the positive button. */
    private AlertDialog edit(DialogPreference p, String prefill, String typed) {
        ListView list = activity.getListView();
        // The last index is the preference added most recently. No row view is supplied.
        list.performItemClick(null, screen.getPreferenceCount() - 1, 0);
        AlertDialog dialog = (AlertDialog) p.getDialog();
        TextView input = dialog.findViewById(R.id.value_input);
        assertEquals(prefill, input.getText().toString());
        // Null leaves the prefilled text untouched.
        if (typed != null) {
            input.setText(typed);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void buildInfoShowsVersionBuildTypeAndDate() throws Exception {
        // The installed APK: the date shown is its classes.dex entry's time.
        File apk = folder.newFile("app.apk");
        // GregorianCalendar months count from 0.
        long time = new GregorianCalendar(2013, 4, 17, 9, 30).getTimeInMillis();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            ZipEntry dex = new ZipEntry("classes.dex");
            dex.setTime(time);
            zip.putNextEntry(dex);
            zip.closeEntry();
        }
        // Points the package's source path at the test zip, so the widget reads this file as the
        // installed APK.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.sourceDir = apk.getPath();

        Preference p = add(new BuildInfoPreference(activity, null), "build");
        assertEquals("1.0", shown(p, R.id.version_name));
        assertEquals("Release", shown(p, R.id.build_type));
        // The expected text uses the default SimpleDateFormat instance, so it follows the current
        // locale.
        assertEquals(SimpleDateFormat.getInstance().format(new Date(time)), shown(p, R.id.build_date));
    }

    @Test
    public void percentageShowsAndStoresAFraction() {
        prefs.edit().putString("pct", "0.125").commit();
        PercentagePreference p = (PercentagePreference) add(new PercentagePreference(activity, null), "pct");
        // 0.125 is shown as a percentage with three decimals. The dialog is prefilled with the
        // number alone.
        assertEquals("12.500%", shown(p, R.id.value_label));
        edit(p, "12.500", "40");
        // Typing 40 stores the fraction 40 / 100 = 0.4.
        assertEquals("0.4", prefs.getString("pct", null));
        assertEquals("40.000%", shown(p, R.id.value_label));
    }

    @Test
    public void thresholdStoresMetresAndShowsCentimetresOrInches() {
        prefs.edit().putString("gap", "0.5").commit();
        ThresholdPreference p = (ThresholdPreference) add(new ThresholdPreference(activity, null), "gap");
        // The value 0.5 is metres, shown as 50.00 cm. The dialog is prefilled in centimetres with
        // three decimals.
        assertEquals("50.00 centimeters", shown(p, R.id.value_label));
        AlertDialog dialog = edit(p, "50.000", "20");
        // Typing 20 centimetres stores 0.2 metres.
        assertEquals("0.2", prefs.getString("gap", null));
        assertEquals("20.00 centimeters", shown(p, R.id.value_label));
        assertEquals("centimeters", ((TextView) dialog.findViewById(R.id.unit_label)).getText().toString());

        prefs.edit().putBoolean(activity.getString(R.string.use_centimeters_key), false).commit();
        // With centimetres turned off, the same 0.2 m is shown as 0.2 / 0.0254 ≈ 7.874, rounded to
        // "7.87 inches".
        assertEquals("7.87 inches", shown(p, R.id.value_label));
    }

    /** A comma-decimal locale: OK on the unedited dialogs stores the value they show. */
    @Test
    public void unchangedDialogsStoreTheirValueInACommaDecimalLocale() {
        Locale locale = Locale.getDefault();
        // A comma-decimal locale. It is restored in finally so later tests run under the default
        // locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            // With nothing stored, each dialog is prefilled with "0.000". Pressing OK unchanged
            // must store "0.0" rather than fail to read the text.
            edit((DialogPreference) add(new PercentagePreference(activity, null), "pct"), "0.000", null);
            edit((DialogPreference) add(new ThresholdPreference(activity, null), "gap"), "0.000", null);
            assertEquals("0.0", prefs.getString("pct", null));
            assertEquals("0.0", prefs.getString("gap", null));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
