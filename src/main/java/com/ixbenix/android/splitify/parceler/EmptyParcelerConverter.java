/*
 * Parceler converter that writes nothing to the parcel and reads back null, so any field it
 * handles arrives as null.
 */
package com.ixbenix.android.splitify.parceler;

import android.os.Parcel;

import org.parceler.ParcelConverter;

public class EmptyParcelerConverter implements ParcelConverter<Object> {
    @Override
    public Object fromParcel(Parcel parcel) {
        return null;
    }

    @Override
    public void toParcel(Object object, Parcel parcel) {
    }
}
