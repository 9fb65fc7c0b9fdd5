/*
 * Shows the app's version name, a build date and a fixed build type in a settings row. Each time
 * onCreateView runs it asks the package manager about this package, takes the version from
 * PackageInfo and the date from the time of the classes.dex entry in the installed package file. A
 * failed lookup or file open is printed and leaves that label as the layout gives it. Instance
 * state only wraps the superclass state when the preference is not persistent.
 */
package com.bralero.prefs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralero.resources.LayoutIds;
import com.bralero.resources.ViewIds;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BuildInfoPreference extends Preference {

	Context appContext;
	private TextView versionView;
	private TextView buildTypeView;
	private TextView dateView;

	public BuildInfoPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Kept for the package lookups in onCreateView.
		this.appContext = context;

		setLayoutResource(LayoutIds.buildInfoPreference);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);
		this.versionView = (TextView)view.findViewById(ViewIds.versionName);
		this.buildTypeView = (TextView)view.findViewById(ViewIds.buildType);
		this.dateView = (TextView)view.findViewById(ViewIds.buildDate);
		try {
			PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
			this.versionView.setText(pInfo.versionName);

			ApplicationInfo ai;
			ai = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), 0);
			// sourceDir is the path of the installed package archive, opened here as a zip to read
			// entry times.
			ZipFile zf = new ZipFile(ai.sourceDir);
			ZipEntry ze = zf.getEntry("classes.dex");
			// The entry time is shown in the default locale's short date and time format.
			this.dateView.setText(SimpleDateFormat.getInstance().format(new Date(ze.getTime())));
			zf.close();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Set after the try block, so it is shown even when the lookups fail.
		this.buildTypeView.setText("Release");
		return view;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getFloat(index, 0);
	}

	/**
	 * Wraps the superclass state when the preference is not persistent.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		if (isPersistent()) {
			// No need to save instance state since it's persistent
			return superState;
		}

		return new SavedState(superState);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The exact class must match; a null state or any other state type goes straight to the
		// superclass.
		if (state == null || !state.getClass().equals(SavedState.class)) {
			// Didn't save state for us in onSaveInstanceState
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState myState = (SavedState) state;
		super.onRestoreInstanceState(myState.getSuperState());
	}

	static class SavedState
	extends Preference.BaseSavedState {
		public static final Parcelable.Creator CREATOR = new BuildInfoPreferenceCreator();
		/**
		 * Parcelled as one float after the superclass fields, and read back by the Parcel
		 * constructor from the same place.
		 */
		float value;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel source) {
			super(source);
			this.value = source.readFloat();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeFloat(this.value);
		}
	}
}
