/*
 * Parceler converter for a RealmList of fines that writes nothing to the parcel and reads back
 * null, so such a list arrives as null.
 */
package com.ixbenix.android.splitify.parceler;

import android.os.Parcel;

import com.ixbenix.android.splitify.models.Fine;

import io.realm.RealmList;

import org.parceler.ParcelConverter;

public class EmptyRealmListFineParcelerConverter implements ParcelConverter<RealmList<Fine>>{
    @Override
    public RealmList<Fine> fromParcel(Parcel parcel) {
        return null;
    }

    @Override
    public void toParcel(RealmList<Fine> list, Parcel parcel) {
    }
}
