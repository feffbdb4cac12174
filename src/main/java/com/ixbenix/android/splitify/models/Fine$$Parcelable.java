/*
 * Writes a Fine, with all its related users, activity, currency and member list, into a Parcel and
 * reads it back. Like the other wrappers, it gives each object a key in an IdentityCollection. A
 * User that fills several roles, such as owner and approver, is therefore written in full once,
 * then as its key, and it reads back as one shared instance. The static write and read pass that
 * collection on to the User, MiniActivity and ActivityCurrency wrappers. The member list goes
 * through RealmListFineMemberParcelableConverter instead.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixbenix.android.splitify.parceler.RealmListFineMemberParcelableConverter;

import io.realm.RealmList;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Fine$$Parcelable
    implements Parcelable, ParcelWrapper<Fine>
{

    private Fine fine;
    /**
     * Android rebuilds the wrapper through CREATOR, and each rebuild starts its own identity map.
     */
    public static final ParcelCreator CREATOR = new ParcelCreator();

    public Fine$$Parcelable(Fine fine) {
        this.fine = fine;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(fine, parcel, flags, new IdentityCollection());
    }

    public static void write(Fine fine, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(fine);
        // A fine that is already in identityMap is written as its key only, so it is never
        // expanded twice in one pass.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(fine));
            // The order from here on is the layout in the parcel: owner, approver, reason, editor,
            // valueCents, activity, finedUser, deletionApprover, deleter, createdAt, currency, id,
            // fineMembers, updatedAt. read must consume the values in exactly this order.
            User$$Parcelable.write(fine.realmGet$owner(), parcel, flags, identityMap);
            User$$Parcelable.write(fine.realmGet$approver(), parcel, flags, identityMap);
            parcel.writeString(fine.realmGet$reason());
            User$$Parcelable.write(fine.realmGet$editor(), parcel, flags, identityMap);
            parcel.writeLong(fine.realmGet$valueCents());
            MiniActivity$$Parcelable.write(fine.realmGet$activity(), parcel, flags, identityMap);
            User$$Parcelable.write(fine.realmGet$finedUser(), parcel, flags, identityMap);
            User$$Parcelable.write(fine.realmGet$deletionApprover(), parcel, flags, identityMap);
            User$$Parcelable.write(fine.realmGet$deleter(), parcel, flags, identityMap);
            // Dates go through Java serialization, and read casts them back to Date.
            parcel.writeSerializable(fine.realmGet$createdAt());
            ActivityCurrency$$Parcelable.write(fine.realmGet$currency(), parcel, flags, identityMap);
            parcel.writeLong(fine.realmGet$id());
            (new RealmListFineMemberParcelableConverter()).toParcel(fine.realmGet$fineMembers(), parcel);
            parcel.writeSerializable(fine.realmGet$updatedAt());
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public Fine getParcel() {
        return fine;
    }

    public static Fine read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved key with no object yet means an object loop, so reading stops with an
            // exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((Fine) identityMap.get(identity));
            }
        } else {
            // The key is reserved and the empty fine registered before any nested read, so a
            // reference back to this fine from a nested object gets this instance.
            int key = identityMap.reserve();
            Fine fine = new Fine();
            identityMap.put(key, fine);
            // Reads follow the write order exactly and land in locals first, which is why the
            // setters below can run in a different order.
            User owner = User$$Parcelable.read(parcel, identityMap);
            User approver = User$$Parcelable.read(parcel, identityMap);
            String reason = parcel.readString();
            User editor = User$$Parcelable.read(parcel, identityMap);
            long valueCents = parcel.readLong();
            MiniActivity activity = MiniActivity$$Parcelable.read(parcel, identityMap);
            User finedUser = User$$Parcelable.read(parcel, identityMap);
            User deletionApprover = User$$Parcelable.read(parcel, identityMap);
            User deleter = User$$Parcelable.read(parcel, identityMap);
            Date createdAt = ((Date) parcel.readSerializable());
            ActivityCurrency currency = ActivityCurrency$$Parcelable.read(parcel, identityMap);
            long id = parcel.readLong();
            // The converter is not given identityMap, so the member list is read without reference
            // to the objects keyed above.
            RealmList<FineMember> fineMembers = (new RealmListFineMemberParcelableConverter()).fromParcel(parcel);
            Date updatedAt = ((Date) parcel.readSerializable());
            // All values have been read by now, so the order of these setters does not affect the
            // parcel.
            fine.realmSet$id(id);
            fine.realmSet$owner(owner);
            fine.realmSet$approver(approver);
            fine.realmSet$reason(reason);
            fine.realmSet$currency(currency);
            fine.realmSet$valueCents(valueCents);
            fine.realmSet$activity(activity);
            fine.realmSet$finedUser(finedUser);
            fine.realmSet$editor(editor);
            fine.realmSet$deleter(deleter);
            fine.realmSet$deletionApprover(deletionApprover);
            fine.realmSet$createdAt(createdAt);
            fine.realmSet$updatedAt(updatedAt);
            fine.realmSet$fineMembers(fineMembers);
            return fine;
        }
    }

    public static final class ParcelCreator implements Parcelable.Creator<Fine$$Parcelable> {

        @Override
        public Fine$$Parcelable createFromParcel(Parcel parcel) {
            return new Fine$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Fine$$Parcelable[] newArray(int size) {
            return new Fine$$Parcelable[size];
        }

    }

}
