/*
 * Fills the "Other" settings tab with the device ID and name, the release version, a notice with
 * clickable web links, and a token entry field. It binds LicensingService from onCreateView until
 * onDestroy. The expiration, renewal and connection TextViews and tokenEdit are package-visible
 * and are not written here. OtherServiceConnection and SendClickListener both receive this
 * fragment.
 */
package com.bralero.fieldtracer.settings;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralero.fieldtracer.LicensingService;
import com.bralero.fieldtracer.PreferenceKeys;
import com.bralero.fieldtracer.R;
import com.bralero.common.AppUtils;
import com.google.analytics.tracking.android.EasyTracker;

public class OtherFragment extends Fragment {
    LicensingService licensingService;
    private TextView apacheNoticeText;
    private TextView buildInfoText;
    TextView expirationText;
    TextView renewalText;
    TextView connectionText;
    EditText tokenEdit;
    private Button submitTokenButton;
    private TextView deviceIdText;
    private TextView deviceNameText;
    private SharedPreferences prefs;
    /**
     * Set to true right after bindService is called, and cleared on unbind, so onDestroy unbinds
     * only once.
     */
    private boolean bound = false;

    private ServiceConnection licensingConnection = new OtherServiceConnection(this);

    public OtherFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(getActivity()).activityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker tracker = EasyTracker.getInstance(getActivity());
        tracker.activityStop(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settingstabother, container, false);

        apacheNoticeText = (TextView) view.findViewById(R.id.TextViewApacheNotice);
        buildInfoText = (TextView) view.findViewById(R.id.TextViewBuildInfo);
        expirationText = (TextView) view.findViewById(R.id.TextViewExpirationInfo);
        renewalText = (TextView) view.findViewById(R.id.TextViewRenewalInfo);
        connectionText = (TextView) view.findViewById(R.id.TextViewConnectionInfo);
        tokenEdit = (EditText) view.findViewById(R.id.EditTextToken);
        submitTokenButton = (Button) view.findViewById(R.id.ButtonSubmitToken);
        deviceIdText = (TextView) view.findViewById(R.id.TextViewDeviceId);
        deviceNameText = (TextView) view.findViewById(R.id.TextViewDeviceName);

        prefs = this.getActivity().getSharedPreferences(PreferenceKeys.PREFERENCES_FILE, Context.MODE_PRIVATE);

        // Turns any web URLs in the notice text into clickable links.
        Linkify.addLinks(apacheNoticeText, Linkify.WEB_URLS);

        deviceIdText.setText("Device ID: " + AppUtils.getAndroidId(this.getActivity().getContentResolver()));
        deviceNameText.setText("Device name: " + AppUtils.getDeviceName());

        // The suffix stays empty unless the stored Google Play flag is true; in that case it adds
        // the demo-license note after the version.
        String buildInfo = "";

        if (prefs.getBoolean(PreferenceKeys.IS_GOOGLE_PLAY_VERSION_KEY, PreferenceKeys.IS_GOOGLE_PLAY_VERSION_DEFAULT)) {
            buildInfo = " (can only use Demo licenses)";
        }

        // The service is bound but not started, so with BIND_AUTO_CREATE it runs only while some
        // client holds a binding.
        getActivity().bindService(new Intent(getActivity(), LicensingService.class), licensingConnection, Context.BIND_AUTO_CREATE);
        bound = true;

        // versionName is read for this app's own package. If NameNotFoundException is thrown, the
        // label keeps whatever text the layout gave it.
        try {
            buildInfoText.setText("Release build: "
                    + getActivity().getApplicationContext().getPackageManager().getPackageInfo(getActivity().getApplicationContext().getPackageName(), 0).versionName
                    + buildInfo);
        } catch (PackageManager.NameNotFoundException ex) {
            // no-op
        }

        submitTokenButton.setOnClickListener(new SendClickListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unbinds through getActivity(), the same context that made the bind in onCreateView.
        if (bound) {
            getActivity().unbindService(licensingConnection);
            bound = false;
        }
    }
}
