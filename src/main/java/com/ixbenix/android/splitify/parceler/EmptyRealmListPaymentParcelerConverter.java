/*
 * Parceler converter for a RealmList of payments that writes nothing and reads back null, so a
 * list handled by it arrives as null after parceling.
 */
package com.ixbenix.android.splitify.parceler;

import android.os.Parcel;

import com.ixbenix.android.splitify.models.Payment;

import io.realm.RealmList;

import org.parceler.ParcelConverter;

public class EmptyRealmListPaymentParcelerConverter implements ParcelConverter<RealmList<Payment>>{
    @Override
    public RealmList<Payment> fromParcel(Parcel parcel) {
        return null;
    }

    @Override
    public void toParcel(RealmList<Payment> distributions, Parcel parcel) {
    }
}
