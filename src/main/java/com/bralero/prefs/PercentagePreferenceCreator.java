package com.bralero.prefs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for PercentagePreference.SavedState. It is needed to rebuild the state from a Parcel.
 */
final class PercentagePreferenceCreator
implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new PercentagePreference.SavedState(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PercentagePreference.SavedState[size];
    }
}
