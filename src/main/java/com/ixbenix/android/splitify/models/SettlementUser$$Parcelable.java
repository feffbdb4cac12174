/*
 * Wraps a SettlementUser so it can travel in an Android Parcel. Each stored value is written in a
 * fixed order and read back in that same order into a new object. write() and read() share one
 * IdentityCollection for a whole top-level parcel operation. The first time an object is seen, a
 * new key is written followed by its fields; a later sighting writes only the key, so a shared
 * instance comes back shared. The nested user goes to User$$Parcelable with the same collection,
 * and writeToParcel() and CREATOR each start a fresh one.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class SettlementUser$$Parcelable
    implements Parcelable, ParcelWrapper<com.ixbenix.android.splitify.models.SettlementUser>
{

    /**
     * Android looks up this public static CREATOR field by name to rebuild the wrapper from a
     * parcel, so it must keep this name and stay static.
     */
    public static final com.ixbenix.android.splitify.models.SettlementUser$$Parcelable.SettlementUserParcelableCreator CREATOR = new com.ixbenix.android.splitify.models.SettlementUser$$Parcelable        .SettlementUserParcelableCreator();
    private com.ixbenix.android.splitify.models.SettlementUser settlementUser;

    public SettlementUser$$Parcelable(com.ixbenix.android.splitify.models.SettlementUser settlementUser) {
        this.settlementUser = settlementUser;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return  0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(settlementUser, parcel, flags, new IdentityCollection());
    }

    public static void write(com.ixbenix.android.splitify.models.SettlementUser settlementUser, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identityCollection) {
        int key = identityCollection .getKey(settlementUser);
        // A key that is already known means this instance was written earlier in the same parcel,
        // so only its key is emitted as a back-reference.
        if (key != -1) {
            parcel .writeInt(key);
        } else {
            // put() registers the object and returns its new key; read() uses this key to tell a
            // first sighting from a repeat.
            parcel .writeInt(identityCollection .put(settlementUser));
            parcel .writeLong(settlementUser.realmGet$activityId());
            parcel .writeDouble(settlementUser.realmGet$totalSpent());
            parcel .writeDouble(settlementUser.realmGet$totalPaid());
            parcel .writeDouble(settlementUser.realmGet$netValue());
            parcel .writeDouble(settlementUser.realmGet$netFines());
            parcel .writeInt(settlementUser.realmGet$weight());
            // Booleans travel as an int, true as 1 and false as 0; read() treats only 1 as true.
            parcel .writeInt(settlementUser.realmGet$admin() ? 1 : 0);
            parcel .writeLong(settlementUser.realmGet$id());
            parcel .writeDouble(settlementUser.realmGet$moneyTransfers());
            // The user is written last and inline, with the same identity collection, so a User
            // already written elsewhere in this parcel is written as its key alone.
            User$$Parcelable.write(settlementUser.realmGet$user(), parcel, flags, identityCollection);
        }
    }

    @Override
    public com.ixbenix.android.splitify.models.SettlementUser getParcel() {
        return settlementUser;
    }

    public static com.ixbenix.android.splitify.models.SettlementUser read(android.os.Parcel parcel, org.parceler.IdentityCollection identityCollection) {
        com.ixbenix.android.splitify.models.SettlementUser settlementUser;
        int key = parcel .readInt();
        if (identityCollection .containsKey(key)) {
            // A key that is known but only reserved belongs to an object still being built higher
            // up the stack, so reaching it here means a cycle that cannot be resolved.
            if (identityCollection .isReserved(key)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            settlementUser = ((com.ixbenix.android.splitify.models.SettlementUser) identityCollection .get(key));
        } else {
            // The new instance is stored under its key before any field is read, so a nested read
            // that refers back to this key finds it instead of building a second copy.
            int reservedKey = identityCollection .reserve();
            settlementUser = new com.ixbenix.android.splitify.models.SettlementUser();
            identityCollection .put(reservedKey, settlementUser);
            // Each read must match write() in both type and order; moving one line on either side
            // shifts every value after it.
            settlementUser.realmSet$activityId(parcel .readLong());
            settlementUser.realmSet$totalSpent(parcel .readDouble());
            settlementUser.realmSet$totalPaid(parcel .readDouble());
            settlementUser.realmSet$netValue(parcel .readDouble());
            settlementUser.realmSet$netFines(parcel .readDouble());
            settlementUser.realmSet$weight(parcel .readInt());
            settlementUser.realmSet$admin(parcel .readInt() == 1);
            settlementUser.realmSet$id(parcel .readLong());
            settlementUser.realmSet$moneyTransfers(parcel .readDouble());
            settlementUser.realmSet$user(User$$Parcelable.read(parcel, identityCollection));
        }
        return settlementUser;
    }

    public static final class SettlementUserParcelableCreator
        implements android.os.Parcelable.Creator<com.ixbenix.android.splitify.models.SettlementUser$$Parcelable>
    {


        @Override
        public com.ixbenix.android.splitify.models.SettlementUser$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.ixbenix.android.splitify.models.SettlementUser$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public com.ixbenix.android.splitify.models.SettlementUser$$Parcelable[] newArray(int size) {
            return new com.ixbenix.android.splitify.models.SettlementUser$$Parcelable[size];
        }

    }

}
