/*
 * Writes a RealmList of settlement users to a parcel as a count followed by each user wrapped
 * through Parcels, and reads that same layout back in the same order.
 */
package com.ixbenix.android.splitify.parceler;

import android.os.Parcel;

import com.ixbenix.android.splitify.models.SettlementUser;

import io.realm.RealmList;

import org.parceler.ParcelConverter;
import org.parceler.Parcels;

public class RealmListSettlementUserParcelableConverter implements ParcelConverter<RealmList<SettlementUser>> {
    @Override
    public RealmList<SettlementUser> fromParcel(Parcel parcel) {
        int size = parcel.readInt();

        // A negative count is the marker toParcel writes for a null list, so null survives the
        // round trip; a count of 0 gives an empty list.
        if (size < 0) return null;

        RealmList<SettlementUser> list = new RealmList<>();

        for (int i=0; i<size; i++) {
            list.add(Parcels.<SettlementUser>unwrap(parcel.readParcelable(SettlementUser.class.getClassLoader())));
        }

        return list;
    }

    @Override
    public void toParcel(RealmList<SettlementUser> list, Parcel parcel) {

        if (list == null) {
            // -1 is the null marker caught by the size < 0 check on read.
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(list.size());

            for (SettlementUser SettlementUser : list) {
                parcel.writeParcelable(Parcels.wrap(SettlementUser), 0);
            }
        }
    }
}
