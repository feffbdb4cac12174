/*
 * Writes a RealmList of images to a parcel as a count followed by each image wrapped through
 * Parcels, and reads that layout back in order.
 */
package com.ixbenix.android.splitify.parceler;

import android.os.Parcel;

import com.ixbenix.android.splitify.models.Image;

import io.realm.RealmList;

import org.parceler.ParcelConverter;
import org.parceler.Parcels;

public class RealmListImageParcelableConverter implements ParcelConverter<RealmList<Image>> {
    @Override
    public RealmList<Image> fromParcel(Parcel parcel) {
        int size = parcel.readInt();

        // A negative count is the marker toParcel writes for a null list, so null survives the
        // round trip; a count of 0 gives an empty list.
        if (size < 0) return null;

        RealmList<Image> list = new RealmList<>();

        for (int i=0; i<size; i++) {
            list.add(Parcels.<Image>unwrap(parcel.readParcelable(Image.class.getClassLoader())));
        }

        return list;
    }

    @Override
    public void toParcel(RealmList<Image> list, Parcel parcel) {

        if (list == null) {
            // -1 is the null marker caught by the size < 0 check on read.
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(list.size());

            for (Image Image : list) {
                parcel.writeParcelable(Parcels.wrap(Image), 0);
            }
        }
    }
}
