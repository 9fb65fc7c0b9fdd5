/*
 * Keeps license state in the app's private SharedPreferences and shows it in views handed over by
 * an activity. onCreate must run before any method that touches prefs. The static store methods
 * write the expiration, last-verified date, type and limits, and displayLicenseStatus reads them
 * back to build status text and count the days left until re-verification. showLicenseStatus
 * records the views and starts a ConnectivityCheckTask, while bindViews also keeps the key input
 * field that displayLicenseStatus fills with the stored key.
 */
package com.bralero.fieldtracer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.IBinder;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.bralero.common.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LicensingService extends Service
{
    // local binder
    private final IBinder binder = new LicensingBinder(this);

    // local member variables
    SharedPreferences prefs;

    TextView licenseStatusView;

    TextView verifiedView;

    TextView licenseView;

    private EditText licenseInput;

    public static SimpleDateFormat shortDateFormat = new SimpleDateFormat("ddMMyy", Locale.US);
    public static SimpleDateFormat usDateFormat = new SimpleDateFormat("MM-dd-yy", Locale.US);
    /**
     * Locale.US keeps parsing and formatting independent of the device locale; storedDateFormat is
     * the layout of the saved expiration value.
     */
    public static SimpleDateFormat storedDateFormat = new SimpleDateFormat("ddMMyy", Locale.US);

    // public interface functions
    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    public final void bindViews(TextView licenseStatus, TextView verified, TextView license, EditText license2)
    {
        licenseInput = license2;
        showLicenseStatus(licenseStatus, verified, license);
    }

    public final void showLicenseStatus(TextView licenseStatus, TextView verified, TextView license)
    {
        licenseStatusView = licenseStatus;
        verifiedView = verified;
        licenseView = license;

        // Starts an asynchronous check with the license view as its parameter; this method returns
        // before the check finishes.
        new ConnectivityCheckTask(this).execute(license);
    }

    public final void displayLicenseStatus(TextView licenseStatus, TextView verified)
    {
        // A stored type string that matches no level yields INVALID and takes the else branch.
        LicenseLevel licenseType = getLicenseType();

        if(licenseType != LicenseLevel.INVALID)
        {
            licenseStatus.setText(String.format("%s license, valid through %s", licenseType.code, usDateFormat.format(getVerifiedDate())));
            Calendar lastChecked = Calendar.getInstance();
            lastChecked.setTime(getLastCheckDate());
            // The span is in days; adding it to the last check date gives the deadline for the
            // next verification.
            Integer verificationInterval = prefs.getInt(PreferenceKeys.LICENSE_VERIFICATION_SPAN_KEY,
                                                        PreferenceKeys.LICENSE_VERIFICATION_SPAN_DEFAULT);
            lastChecked.add(Calendar.DAY_OF_MONTH, verificationInterval);
            Calendar currentDate = Calendar.getInstance();
            // Counts day steps from now to the deadline: last check ten days ago with a span of 30
            // puts the deadline at midnight 20 days ahead, since the stored date parses to
            // midnight, so from 09:00 today the loop runs 20 times.
            int counter = 0;

            while(currentDate.before(lastChecked))
            {
                currentDate.add(Calendar.DAY_OF_MONTH, 1);
                counter++;
            }

            // counter stays 0 when the deadline is now or past, because the loop body never runs.
            if(counter <= 0)
            {
                verified.setText("Must verify license before use");
                verified.setTextColor(Color.RED);
            }
            else if(counter == 1)
            {
                verified.setText("License becomes unverified tomorrow");
                verified.setTextColor(Color.RED);
            }
            else if(counter < 100)
            {
                verified.setText(String.format("License verified for %d more days", counter));
            }
            else
            {
                // Deadlines 100 or more days away show no message.
                verified.setText("");
            }
        }
        else
        {
            licenseStatus.setText("No valid license found.");
            verified.setText("");
        }

        // Set only by bindViews, so this is skipped when showLicenseStatus was called directly.
        if(licenseInput != null)
        {
            licenseInput.setText(getLicenseKey());
        }
    }

    private Date getVerifiedDate()
    {
        Date date = null;

        try
        {
            // On a parse error the trace is printed and null is returned.
            date = storedDateFormat.parse(prefs.getString(PreferenceKeys.LICENSE_EXPIRATION_KEY, PreferenceKeys.LICENSE_EXPIRATION_DEFAULT));
        }
        catch(ParseException e)
        {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Store the license expiration date (ISO format) and mark the license as verified today.
     */
    static void storeVerification(LicensingService service, String expirationDate)
    {
        SharedPreferences.Editor editor = service.prefs.edit();

        try
        {
            // The ISO expiration is saved as ddMMyy; if it fails to parse, the old stored value
            // stays while the last-verified date is still set to today.
            editor.putString(PreferenceKeys.LICENSE_EXPIRATION_KEY, storedDateFormat.format(AppUtils.isoDateFormat.parse(expirationDate)));
        }
        catch(ParseException e)
        {
        }

        editor.putString(PreferenceKeys.LICENSE_LAST_VERIFIED_KEY, AppUtils.getCurrentDate());
        editor.commit();
    }

    public final String getLicenseKey()
    {
        return prefs.getString(PreferenceKeys.LICENSE_TOKEN_KEY, PreferenceKeys.LICENSE_TOKEN_DEFAULT);
    }

    public final void setLicenseKey(String key)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PreferenceKeys.LICENSE_TOKEN_KEY, key);
        editor.commit();
    }

    private LicenseLevel getLicenseType()
    {
        LicenseLevel type = parseLicenseType(prefs.getString(PreferenceKeys.LICENSE_TYPE_KEY, PreferenceKeys.LICENSE_TYPE_DEFAULT));
        return type;
    }

    /**
     * Store the license type.
     */
    static void storeLicenseType(LicensingService service, LicenseLevel licenseLevel)
    {
        SharedPreferences.Editor editor = service.prefs.edit();
        // Saved by displayName, which is what parseLicenseType matches when reading it back.
        editor.putString(PreferenceKeys.LICENSE_TYPE_KEY, licenseLevel.displayName);
        editor.commit();
    }

    /**
     * Store the limits granted by the license level.
     */
    static void storeLicenseLimits(LicensingService service, LicenseLevel licenseLevel)
    {
        SharedPreferences.Editor editor = service.prefs.edit();
        editor.putInt(PreferenceKeys.LICENSE_POLYGON_LIMIT_KEY, licenseLevel.polygonLimit);
        editor.putInt(PreferenceKeys.LICENSE_POINT_LIMIT_KEY, licenseLevel.pointLimit);
        editor.putInt(PreferenceKeys.LICENSE_LINE_LIMIT_KEY, licenseLevel.lineLimit);
        editor.putInt(PreferenceKeys.LICENSE_LAYER_LIMIT_KEY, licenseLevel.layerLimit);
        editor.putInt(PreferenceKeys.LICENSE_FIELD_LIMIT_KEY, licenseLevel.fieldLimit);
        editor.commit();
    }

    /**
     * Exact, case-sensitive match on displayName; any other string gives INVALID.
     */
    static LicenseLevel parseLicenseType(String licenseType)
    {
        if(licenseType.equals(LicenseLevel.FULL.displayName))
        {
            return LicenseLevel.FULL;
        }
        else if(licenseType.equals(LicenseLevel.LITE.displayName))
        {
            return LicenseLevel.LITE;
        }
        else if(licenseType.equals(LicenseLevel.DEMO.displayName))
        {
            return LicenseLevel.DEMO;
        }
        else if(licenseType.equals(LicenseLevel.INVALID.displayName))
        {
            return LicenseLevel.INVALID;
        }
        else
        {
            return LicenseLevel.INVALID;
        }
    }

    // private service functions
    @Override
    public void onCreate()
    {
        // prefs is null until this runs.
        prefs = getSharedPreferences(PreferenceKeys.PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY asks Android to recreate the service after its process is killed, then
        // calling this with a null intent.
        Log.i("LocalService", "Received start id " + startId + ": " + intent);

        // We want this service to continue running until it is explicitly stopped, so return sticky.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
    }

    private Date getLastCheckDate()
    {
        String lastCheckString = prefs.getString(PreferenceKeys.LICENSE_LAST_VERIFIED_KEY, PreferenceKeys.LICENSE_LAST_VERIFIED_DEFAULT);
        Date lastChecked = null;

        try
        {
            // Unlike the ddMMyy expiration, the last-verified date is stored in ISO format.
            lastChecked = AppUtils.isoDateFormat.parse(lastCheckString);
        }
        catch(ParseException e)
        {
            e.printStackTrace();
        }

        return lastChecked;
    }
}
