/*
 * Writes a RealmList of expense payers to a parcel as a count followed by each payer wrapped
 * through Parcels, and reads that same layout back in the same order.
 */
package com.ixbenix.android.splitify.parceler;

import android.os.Parcel;

import com.ixbenix.android.splitify.models.ExpensePayer;

import io.realm.RealmList;

import org.parceler.ParcelConverter;
import org.parceler.Parcels;

public class RealmListExpensePayerParcelableConverter implements ParcelConverter<RealmList<ExpensePayer>> {
    @Override
    public RealmList<ExpensePayer> fromParcel(Parcel parcel) {
        int size = parcel.readInt();

        // A negative count is the marker toParcel writes for a null list, so null survives the
        // round trip; a count of 0 gives an empty list.
        if (size < 0) return null;

        RealmList<ExpensePayer> list = new RealmList<>();

        for (int i=0; i<size; i++) {
            list.add(Parcels.<ExpensePayer>unwrap(parcel.readParcelable(ExpensePayer.class.getClassLoader())));
        }

        return list;
    }

    @Override
    public void toParcel(RealmList<ExpensePayer> list, Parcel parcel) {

        if (list == null) {
            // -1 is the null marker caught by the size < 0 check on read.
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(list.size());

            for (ExpensePayer expensePayer : list) {
                parcel.writeParcelable(Parcels.wrap(expensePayer), 0);
            }
        }
    }
}
