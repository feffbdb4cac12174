/*
 * Wraps a MiniActivity so it can travel inside an Android Parcel, carrying scalars, a date, two
 * User references and four Realm lists. writeToParcel and CREATOR each create a fresh
 * IdentityCollection and pass it to the static write and read. The same collection is handed on to
 * User$$Parcelable, so Users reached from one activity share its keys. Each list goes through its
 * own converter class, and read takes every value back in exactly the order write emits it.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixbenix.android.splitify.parceler.EmptyRealmListExpenseParcelerConverter;
import com.ixbenix.android.splitify.parceler.EmptyRealmListFineParcelerConverter;
import com.ixbenix.android.splitify.parceler.EmptyRealmListPaymentParcelerConverter;
import com.ixbenix.android.splitify.parceler.RealmListActivityMemberParcelableConverter;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MiniActivity$$Parcelable
    implements Parcelable, ParcelWrapper<com.ixbenix.android.splitify.models.MiniActivity>
{

    /**
     * The activity being wrapped, set by the constructor or by read through CREATOR, and returned
     * by getParcel.
     */
    private com.ixbenix.android.splitify.models.MiniActivity miniActivity;
    public static final Parcelable.Creator<MiniActivity$$Parcelable> CREATOR = new Parcelable.Creator<MiniActivity$$Parcelable>() {


        @Override
        public MiniActivity$$Parcelable createFromParcel(Parcel parcel) {
            return new MiniActivity$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public MiniActivity$$Parcelable[] newArray(int size) {
            return new MiniActivity$$Parcelable[size] ;
        }

    }
    ;

    public MiniActivity$$Parcelable(com.ixbenix.android.splitify.models.MiniActivity miniActivity) {
        this.miniActivity = miniActivity;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(miniActivity, parcel, flags, new IdentityCollection());
    }

    public static void write(com.ixbenix.android.splitify.models.MiniActivity miniActivity, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this instance has not yet been written in this collection; otherwise only its
        // earlier key is emitted.
        int identity = identityMap .getKey(miniActivity);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // Write order is payments, categoryData, deleter, createdAt, the unread flag, members,
            // fines, name, company, id, activityType, user, expenses; read mirrors it field for
            // field.
            parcel .writeInt(identityMap .put(miniActivity));
            new EmptyRealmListPaymentParcelerConverter().toParcel(miniActivity.realmGet$payments(), parcel);
            parcel .writeString(miniActivity.realmGet$categoryData());
            // The shared identityMap is passed on, so if deleter and user are the same User
            // object, the second write emits only its key and read returns one shared instance for
            // both.
            User$$Parcelable.write(miniActivity.realmGet$deleter(), parcel, flags, identityMap);
            // The Date goes through Java serialisation, and read casts the result back to Date.
            parcel .writeSerializable(miniActivity.realmGet$createdAt());
            // The boolean becomes an int, 1 for true and 0 for false; read treats only 1 as true.
            parcel .writeInt((miniActivity.realmGet$hasUnreadNotifications() ? 1 : 0));
            new RealmListActivityMemberParcelableConverter().toParcel(miniActivity.realmGet$members(), parcel);
            new EmptyRealmListFineParcelerConverter().toParcel(miniActivity.realmGet$fines(), parcel);
            parcel .writeString(miniActivity.realmGet$name());
            parcel .writeString(miniActivity.realmGet$company());
            parcel .writeLong(miniActivity.realmGet$id());
            parcel .writeInt(miniActivity.realmGet$activityType());
            User$$Parcelable.write(miniActivity.realmGet$user(), parcel, flags, identityMap);
            new EmptyRealmListExpenseParcelerConverter().toParcel(miniActivity.realmGet$expenses(), parcel);
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    public static com.ixbenix.android.splitify.models.MiniActivity read(Parcel parcel, IdentityCollection identityMap) {
        com.ixbenix.android.splitify.models.MiniActivity miniActivity;
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            miniActivity = ((com.ixbenix.android.splitify.models.MiniActivity) identityMap .get(identity));
        } else {
            // The key is reserved and the empty activity is registered before its fields are read,
            // so a nested reference back to it resolves to this same object.
            int key = identityMap .reserve();
            miniActivity = new com.ixbenix.android.splitify.models.MiniActivity();
            identityMap .put(key, miniActivity);
            // Each list is read with the same converter class that wrote it; using a different
            // converter on either side would misread the bytes that follow.
            miniActivity.realmSet$payments(new EmptyRealmListPaymentParcelerConverter().fromParcel(parcel));
            miniActivity.realmSet$categoryData(parcel .readString());
            miniActivity.realmSet$deleter(User$$Parcelable.read(parcel, identityMap));
            miniActivity.realmSet$createdAt(((Date) parcel .readSerializable()));
            // Compares against 1, matching the 1/0 encoding used by write.
            miniActivity.realmSet$hasUnreadNotifications((parcel .readInt() == 1));
            miniActivity.realmSet$members(new RealmListActivityMemberParcelableConverter().fromParcel(parcel));
            miniActivity.realmSet$fines(new EmptyRealmListFineParcelerConverter().fromParcel(parcel));
            miniActivity.realmSet$name(parcel .readString());
            miniActivity.realmSet$company(parcel .readString());
            miniActivity.realmSet$id(parcel .readLong());
            miniActivity.realmSet$activityType(parcel .readInt());
            // The User read here may be the same instance as the deleter when write emitted only a
            // key for it.
            miniActivity.realmSet$user(User$$Parcelable.read(parcel, identityMap));
            miniActivity.realmSet$expenses(new EmptyRealmListExpenseParcelerConverter().fromParcel(parcel));
        }
        return miniActivity;
    }

    @Override
    public com.ixbenix.android.splitify.models.MiniActivity getParcel() {
        return miniActivity;
    }

}
