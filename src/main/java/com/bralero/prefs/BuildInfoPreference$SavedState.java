package com.bralero.prefs;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/**
 * Saved state for BuildInfoPreference: the superclass state, followed by one float.
 */
class BuildInfoPreference$SavedState
extends Preference.BaseSavedState {
    public static final Parcelable.Creator CREATOR = new BuildInfoPreferenceCreator();
    float value;

    public BuildInfoPreference$SavedState(Parcelable superState) {
        super(superState);
    }

    /**
     * The float is read after the superclass state, matching writeToParcel.
     */
    public BuildInfoPreference$SavedState(Parcel source) {
        super(source);
        this.value = source.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last, after the superclass fields, so the Parcel constructor can read it back in
        // the same position.
        dest.writeFloat(this.value);
    }
}
