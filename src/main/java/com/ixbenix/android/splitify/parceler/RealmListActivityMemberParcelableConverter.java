/*
 * Writes a RealmList of activity members to a parcel as a count followed by each member wrapped
 * through Parcels, and reads that layout back; both methods must keep the same order.
 */
package com.ixbenix.android.splitify.parceler;

import android.os.Parcel;

import com.ixbenix.android.splitify.models.ActivityMember;

import io.realm.RealmList;

import org.parceler.ParcelConverter;
import org.parceler.Parcels;

public class RealmListActivityMemberParcelableConverter implements ParcelConverter<RealmList<ActivityMember>> {
    @Override
    public RealmList<ActivityMember> fromParcel(Parcel parcel) {
        int size = parcel.readInt();

        // A negative count is the marker toParcel writes for a null list, so null survives the
        // round trip; a count of 0 gives an empty list.
        if (size < 0) return null;

        RealmList<ActivityMember> list = new RealmList<>();

        for (int i=0; i<size; i++) {
            list.add(Parcels.<ActivityMember>unwrap(parcel.readParcelable(ActivityMember.class.getClassLoader())));
        }

        return list;
    }

    @Override
    public void toParcel(RealmList<ActivityMember> list, Parcel parcel) {

        if (list == null) {
            // -1 is the null marker caught by the size < 0 check on read.
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(list.size());

            for (ActivityMember activityMember : list) {
                parcel.writeParcelable(Parcels.wrap(activityMember), 0);
            }
        }
    }
}
