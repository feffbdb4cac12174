/*
 * Writes a RealmList of fine members to a parcel as a count followed by each member wrapped
 * through Parcels, and reads that same layout back in order.
 */
package com.ixbenix.android.splitify.parceler;

import android.os.Parcel;

import com.ixbenix.android.splitify.models.FineMember;

import io.realm.RealmList;

import org.parceler.ParcelConverter;
import org.parceler.Parcels;

public class RealmListFineMemberParcelableConverter implements ParcelConverter<RealmList<FineMember>> {
    @Override
    public RealmList<FineMember> fromParcel(Parcel parcel) {
        int size = parcel.readInt();

        // A negative count is the marker toParcel writes for a null list, so null survives the
        // round trip; a count of 0 gives an empty list.
        if (size < 0) return null;

        RealmList<FineMember> list = new RealmList<>();

        for (int i=0; i<size; i++) {
            list.add(Parcels.<FineMember>unwrap(parcel.readParcelable(FineMember.class.getClassLoader())));
        }

        return list;
    }

    @Override
    public void toParcel(RealmList<FineMember> list, Parcel parcel) {

        if (list == null) {
            // -1 is the null marker caught by the size < 0 check on read.
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(list.size());

            for (FineMember FineMember : list) {
                parcel.writeParcelable(Parcels.wrap(FineMember), 0);
            }
        }
    }
}
