/*
 * The launch screen. It shows the license type and expiration from SharedPreferences, then binds
 * LicensingService, whose LicensingConnection fills in the expiration, renewal and connection
 * views. Tapping the graphic starts MainActivity through SplashClickListener. onStop and onDestroy
 * both unbind and stop the service started with mainIntent.
 */
package com.bralero.fieldtracer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralero.common.AppUtils;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.ParseException;

public class Splash extends Activity {

	/**
	 * MainActivity receives this extra as true when it is launched from the splash.
	 */
	public static String FROM_SPLASH_EXTRA = "FromSplash";
	private ImageView graphic;	
	/**
	 * Set only by SplashClickListener, so it is null until the graphic is tapped.
	 */
	Intent mainIntent;
	private SharedPreferences preferences;
	LicensingService licensingService;
	/**
	 * onStop and onDestroy both unbind, and this flag makes the second call do nothing.
	 */
	private boolean bound = false;
	
	TextView expirationInfo;
	TextView renewalInfo;
	TextView connectionInfo;
	private TextView contactInfo;
	
	private ServiceConnection licenseConnection = new LicensingConnection(this);

	private void unbindLicensingService() {
		if (bound) {
			unbindService(licenseConnection);
			bound = false;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);		
		preferences = getSharedPreferences(PreferenceKeys.PREFERENCES_FILE, 0);

		expirationInfo = (TextView) findViewById(R.id.TextViewExpirationInfo);
		renewalInfo = (TextView) findViewById(R.id.TextViewRenewalInfo);
		connectionInfo = (TextView) findViewById(R.id.TextViewConnectionInfo);
		graphic = (ImageView) findViewById(R.id.ImageViewSplashGraphic);
		contactInfo = (TextView) findViewById(R.id.TextViewContactInfo);
		
		Linkify.addLinks(contactInfo, Linkify.ALL);
		
		// This local variable has the same name as the field, which is why the field is written as
		// this.expirationInfo below. It holds only the optional demo prefix.
		String expirationInfo = "";
		
		if (preferences.getBoolean(PreferenceKeys.IS_GOOGLE_PLAY_VERSION_KEY, 
				PreferenceKeys.IS_GOOGLE_PLAY_VERSION_DEFAULT))
			expirationInfo = "(This version only for demo use)\n";
				
		String licenseType = preferences.getString(PreferenceKeys.LICENSE_TYPE_KEY, 
				PreferenceKeys.LICENSE_TYPE_DEFAULT);
		
		// For example, type "Full" with an empty prefix gives "Full license, valid through " plus
		// the stored date, parsed with storedDateFormat and reformatted with
		// AppUtils.isoDateFormat.
		if (licenseType.equals("Full") ||
				licenseType.equals("Demo") ||
				licenseType.equals("Lite")) {
			
			try {
				this.expirationInfo.setText(String.format("%s%s license, valid through %s", 
						expirationInfo, licenseType,
						AppUtils.isoDateFormat.format(LicensingService.storedDateFormat.parse(preferences.getString(
								PreferenceKeys.LICENSE_EXPIRATION_KEY, 
								PreferenceKeys.LICENSE_EXPIRATION_DEFAULT)))));
			} catch (ParseException e) {
			}
		} else
			this.expirationInfo.setText(expirationInfo);
				
		graphic.setOnClickListener(new SplashClickListener(this));
       
        // Binding leads to LicensingConnection.onServiceConnected, which fills in the license
        // views.
        bindService(new Intent(this, LicensingService.class), licenseConnection, Context.BIND_AUTO_CREATE);
        bound = true;
      
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {		
		unbindLicensingService();		
		try {
			// mainIntent is null unless the graphic was tapped, and any NullPointerException from
			// this call is ignored.
			stopService(mainIntent);
		} catch(NullPointerException e) {}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		unbindLicensingService();
		EasyTracker.getInstance(this).activityStop(this);
		try {
			stopService(mainIntent);
		} catch (NullPointerException missingMainService) {}
		super.onStop();
	}
}
