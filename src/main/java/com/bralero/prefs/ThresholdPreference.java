/*
 * Lets the user edit a distance threshold, typed in the unit chosen by a centimetre setting.
 * onCreateView reads that setting from the default shared preferences, builds the UnitConverter
 * and shows displayValue through formatDistance. onCreateDialogView and onDialogClosed use that
 * converter, so they rely on onCreateView having run first. An accepted dialog passes the input
 * through toMeters, keeps the result in both storedValue and displayValue and persists it as a
 * string. When not persistent, displayValue survives a configuration change in SavedState.
 */
package com.bralero.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralero.common.DistanceUnit;
import com.bralero.common.UnitConverter;
import com.bralero.resources.LayoutIds;
import com.bralero.resources.ResourceIds;
import com.bralero.resources.StringIds;
import com.bralero.resources.ViewIds;

import java.util.Locale;

public class ThresholdPreference extends DialogPreference {

	private EditText inputField;
	private TextView valueView;
	private TextView unitView;
	/**
	 * Holds the number toMeters returns, not the typed number; the label and SavedState both use
	 * it.
	 */
	double displayValue;
	double storedValue;
	private UnitConverter converter;
	/**
	 * Re-read on every onCreateView, so a change to the unit setting shows once the row is
	 * rebuilt.
	 */
	boolean useCentimeters;
	Context appContext;

	public ThresholdPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.appContext = context;
		setLayoutResource(LayoutIds.thresholdPreference);
		setDialogLayoutResource(LayoutIds.thresholdPreferenceDialog);
		setPositiveButtonText(context.getText(StringIds.thresholdPositiveButton));
		setNegativeButtonText(context.getText(StringIds.thresholdNegativeButton));
	}

	public ThresholdPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.appContext = context;
		setLayoutResource(LayoutIds.thresholdPreference);
		setDialogLayoutResource(LayoutIds.thresholdPreferenceDialog);
		setPositiveButtonText(context.getText(StringIds.thresholdPositiveButton));
		setNegativeButtonText(context.getText(StringIds.thresholdNegativeButton));
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);
		// Key and default both come from resources, so the resource default applies until the
		// option is set.
		this.useCentimeters = PreferenceManager.getDefaultSharedPreferences(this.appContext).getBoolean(this.appContext.getResources().getString(StringIds.useCentimetersKey), this.appContext.getResources().getBoolean(ResourceIds.useCentimetersDefault));
		// The same converter is shared by the label, the dialog prefill and the parse of the
		// input.
		this.converter = new UnitConverter(this.useCentimeters, DistanceUnit.CENTIMETER, DistanceUnit.INCH);
		this.valueView = (TextView)view.findViewById(ViewIds.valueLabel);
		this.valueView.setText(this.converter.formatDistance(this.displayValue));
		return view;
	}

	@Override
	protected View onCreateDialogView() {
		View view = super.onCreateDialogView();
		this.inputField = (EditText) view.findViewById(ViewIds.valueInput);
		this.unitView = (TextView)view.findViewById(ViewIds.unitLabel);
		// The dialog is prefilled with fromMeters of the stored value, with three decimals and a
		// point whatever the locale, so it parses back in onDialogClosed, and the matching unit
		// name.
		this.inputField.setText(String.format(Locale.US, "%.3f", this.converter.fromMeters(this.displayValue)));
		this.unitView.setText(this.converter.getUnitPluralName());
		return view;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			try {
				// The text is parsed as a plain double, e.g. "2.5", then passed through toMeters;
				// text that does not parse throws before any field changes.
				this.storedValue = this.converter.toMeters(Double.parseDouble(this.inputField.getText().toString()));
				this.displayValue = this.storedValue;
				// Persisted as Double.toString text, which onSetInitialValue parses back.
				persistString(Double.toString(this.storedValue));
				this.valueView.setText(this.converter.formatDistance(this.displayValue));
			} catch (NumberFormatException e) {
				; // Ignore exception
			}
		}
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		if (restoreValue) {
			this.displayValue = Double.parseDouble(getPersistedString("0"));
		} else {
			// The Float from onGetDefaultValue is widened to double and persisted at once as its
			// Double text.
			this.displayValue = (Float)defaultValue;
			persistString(Double.toString(this.displayValue));
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// Read from XML as a float, 0 when absent; onSetInitialValue casts it to Float.
		return a.getFloat(index, 0);
	}

	/**
	 * Saves the threshold on a configuration change.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		// The shown value, which an accepted dialog also sets; onRestoreInstanceState reads it back.
		final Parcelable superState = super.onSaveInstanceState();
		if (isPersistent()) {
			// No need to save instance state since it's persistent
			return superState;
		}

		final SavedState myState = new SavedState(superState);
		myState.value = this.displayValue;
		return myState;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Only this exact SavedState class is unpacked; null or any other state goes to the
		// superclass.
		if (state == null || !state.getClass().equals(SavedState.class)) {
			// Didn't save state for us in onSaveInstanceState
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState myState = (SavedState) state;
		super.onRestoreInstanceState(myState.getSuperState());
		// The label picks this up the next time onCreateView runs.
		this.displayValue = myState.value;
	}

	static class SavedState
	extends Preference.BaseSavedState {
		public static final Parcelable.Creator CREATOR = new ThresholdPreferenceCreator();
		double value;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel source) {
			super(source);
			// Read as a string to match writeToParcel, which writes Double.toString of the value
			// after the superclass fields.
			this.value = Double.parseDouble(source.readString());
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeString(Double.toString(this.value));
		}
	}
}
