package com.bralero.prefs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for BuildInfoPreference.SavedState. It is needed to rebuild the state from a Parcel.
 */
final class BuildInfoPreferenceCreator
implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new BuildInfoPreference.SavedState(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BuildInfoPreference.SavedState[size];
    }
}
