package com.bralero.prefs;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/**
 * Saved state for PercentagePreference: the superclass state, followed by the value as a decimal
 * string.
 */
class PercentagePreference$SavedState
extends Preference.BaseSavedState {
    public static final Parcelable.Creator CREATOR = new PercentagePreferenceCreator();
    double value;

    public PercentagePreference$SavedState(Parcelable superState) {
        super(superState);
    }

    public PercentagePreference$SavedState(Parcel source) {
        super(source);
        // Double.toString and parseDouble round-trip a double exactly. This must be read after the
        // superclass state.
        this.value = Double.parseDouble(source.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(Double.toString(this.value));
    }
}
