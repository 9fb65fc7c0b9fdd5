package com.bralero.prefs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for ThresholdPreference.SavedState. It is needed to rebuild the state from a Parcel.
 */
final class ThresholdPreferenceCreator
implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ThresholdPreference.SavedState(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ThresholdPreference.SavedState[size];
    }
}
