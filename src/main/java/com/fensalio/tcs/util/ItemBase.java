package com.fensalio.tcs.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the list items that travel in a Parcel
 */
public abstract class ItemBase implements Parcelable {

    protected abstract void readFromParcel(Parcel in);

    @Override
    public int describeContents() {
        return 0;
    }
}
