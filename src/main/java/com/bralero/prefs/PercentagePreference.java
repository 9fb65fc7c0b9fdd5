/*
 * Lets the user edit a fraction, persisted as a string, by typing it in percent. onSetInitialValue
 * loads ratio, onCreateView shows it as a percentage with three decimals, onCreateDialogView
 * prefills the dialog, and onDialogClosed parses the input, divides by 100, persists it and
 * refreshes the label. onDialogClosed uses the label from onCreateView, so the row's view must
 * have been created first. When not persistent, ratio is carried through a configuration change in
 * SavedState.
 */
package com.bralero.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralero.resources.LayoutIds;
import com.bralero.resources.StringIds;
import com.bralero.resources.ViewIds;

import java.util.Locale;

public class PercentagePreference extends DialogPreference {

	private EditText inputField;
	private TextView percentageView;
	/**
	 * The fraction shown, where 0.125 means 12.5%.
	 */
	double ratio;
	/**
	 * Last accepted value; onDialogClosed copies it into ratio.
	 */
	double storedValue;

	public PercentagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(LayoutIds.percentagePreference);
		setDialogLayoutResource(LayoutIds.percentagePreferenceDialog);
		setPositiveButtonText(context.getText(StringIds.percentagePositiveButton));
		setNegativeButtonText(context.getText(StringIds.percentageNegativeButton));
	}

	public PercentagePreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setLayoutResource(LayoutIds.percentagePreference);
		setDialogLayoutResource(LayoutIds.percentagePreferenceDialog);
		setPositiveButtonText(context.getText(StringIds.percentagePositiveButton));
		setNegativeButtonText(context.getText(StringIds.percentageNegativeButton));
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);
		this.percentageView = (TextView)view.findViewById(ViewIds.valueLabel);
		// Uses the default locale, so the decimal mark may differ from the dialog's; ratio 0.125
		// shows as 12.500%.
		this.percentageView.setText(String.format("%.3f%%", this.ratio * 100));
		return view;
	}

	@Override
	protected View onCreateDialogView() {
		View view = super.onCreateDialogView();
		this.inputField = (EditText) view.findViewById(ViewIds.valueInput);
		// The dialog is prefilled in percent with three decimals, a point whatever the locale and
		// no % sign, so it parses straight back in onDialogClosed.
		this.inputField.setText(String.format(Locale.US, "%.3f", this.ratio * 100));

		return view;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			try {
				// Input 12.5 gives 0.125; text that does not parse throws before any field
				// changes.
				this.storedValue = Double.parseDouble(this.inputField.getText().toString()) / 100;
				ratio = this.storedValue;
				// Stored as Double.toString text, e.g. "0.125", which onSetInitialValue parses
				// back.
				persistString(Double.toString(this.storedValue));
				this.percentageView.setText(String.format("%.3f%%", this.ratio * 100));
			} catch (NumberFormatException e) {
				; // Ignore exception
			}
		}
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		if (restoreValue) {
			// With nothing persisted yet, the string "0" gives a ratio of 0.
			ratio = Double.parseDouble(getPersistedString("0"));
		} else {
			// The default comes from onGetDefaultValue as a Float and is persisted at once as its
			// Double text.
			ratio = (Float)defaultValue;
			persistString(Double.toString(ratio));
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getFloat(index, 0);
	}

	/**
	 * Saves the percentage on a configuration change.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		// The shown ratio, which an accepted dialog also sets; onRestoreInstanceState reads it back.
		final Parcelable superState = super.onSaveInstanceState();
		if (isPersistent()) {
			// No need to save instance state since it's persistent
			return superState;
		}

		final SavedState myState = new SavedState(superState);
		myState.value = this.ratio;
		return myState;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state == null || !state.getClass().equals(SavedState.class)) {
			// Didn't save state for us in onSaveInstanceState
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState myState = (SavedState) state;
		super.onRestoreInstanceState(myState.getSuperState());
		// Restores the shown ratio; the label is redrawn from it the next time onCreateView runs.
		this.ratio = myState.value;
	}

	static class SavedState
	extends Preference.BaseSavedState {
		public static final Parcelable.Creator CREATOR = new PercentagePreferenceCreator();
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
