/*
 * Parceler converter for a RealmList of expenses that writes nothing and reads back null, so a
 * list handled by it arrives as null after parceling.
 */
package com.ixbenix.android.splitify.parceler;

import android.os.Parcel;

import com.ixbenix.android.splitify.models.Expense;

import io.realm.RealmList;

import org.parceler.ParcelConverter;

public class EmptyRealmListExpenseParcelerConverter implements ParcelConverter<RealmList<Expense>>{
    @Override
    public RealmList<Expense> fromParcel(Parcel parcel) {
        return null;
    }

    @Override
    public void toParcel(RealmList<Expense> distributions, Parcel parcel) {
    }
}
