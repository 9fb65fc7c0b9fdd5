/*
 * Backs Visit.CREATOR: rebuilds a Visit from a Parcel through its package-private constructor and
 * makes Visit arrays of the asked size.
 */
package com.bralero.models.tracker;

import android.os.Parcel;
import android.os.Parcelable;

final class VisitCreator
implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Visit(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Visit[size];
    }
}
