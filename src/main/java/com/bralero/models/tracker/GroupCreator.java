/*
 * Backs Group.CREATOR: rebuilds a Group from a Parcel through its package-private constructor and
 * makes Group arrays of the asked size.
 */
package com.bralero.models.tracker;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupCreator
implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Group(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Group[size];
    }
}
