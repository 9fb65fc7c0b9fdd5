package com.bralero.prefs;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/**
 * Saved state for ThresholdPreference: the superclass state, followed by the value as a decimal
 * string.
 */
class ThresholdPreference$SavedState
extends Preference.BaseSavedState {
    public static final Parcelable.Creator CREATOR = new ThresholdPreferenceCreator();
    double value;

    public ThresholdPreference$SavedState(Parcelable superState) {
        super(superState);
    }

    public ThresholdPreference$SavedState(Parcel source) {
        super(source);
        // The value is read after the superclass state. The string form round-trips the double
        // exactly.
        this.value = Double.parseDouble(source.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(Double.toString(this.value));
    }
}
