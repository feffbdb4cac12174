/*
 * Writes a RealmList of expense payees to a parcel as a count followed by each payee wrapped
 * through Parcels, and reads that same layout back in the same order.
 */
package com.ixbenix.android.splitify.parceler;

import android.os.Parcel;

import com.ixbenix.android.splitify.models.ExpensePayee;

import io.realm.RealmList;

import org.parceler.ParcelConverter;
import org.parceler.Parcels;

public class RealmListExpensePayeeParcelableConverter implements ParcelConverter<RealmList<ExpensePayee>> {
    @Override
    public RealmList<ExpensePayee> fromParcel(Parcel parcel) {
        int size = parcel.readInt();

        // A negative count is the marker toParcel writes for a null list, so null survives the
        // round trip; a count of 0 gives an empty list.
        if (size < 0) return null;

        RealmList<ExpensePayee> list = new RealmList<>();

        for (int i=0; i<size; i++) {
            list.add(Parcels.<ExpensePayee>unwrap(parcel.readParcelable(ExpensePayee.class.getClassLoader())));
        }

        return list;
    }

    @Override
    public void toParcel(RealmList<ExpensePayee> list, Parcel parcel) {

        if (list == null) {
            // -1 is the null marker caught by the size < 0 check on read.
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(list.size());

            for (ExpensePayee expensePayee : list) {
                parcel.writeParcelable(Parcels.wrap(expensePayee), 0);
            }
        }
    }
}
