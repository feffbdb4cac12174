/*
 * Parcels a FineMember as its identity key, its id and its nested User, and rebuilds it from those
 * values. It uses the same key scheme as the other wrappers, so a member written twice in one pass
 * comes back as one instance. write and read take the caller's IdentityCollection, so the nested
 * User shares keys with the enclosing object graph. writeToParcel and CREATOR start a fresh
 * collection.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FineMember$$Parcelable
    implements Parcelable, ParcelWrapper<FineMember>
{

    private FineMember fineMember;
    /**
     * Android rebuilds the wrapper through CREATOR, and each rebuild has its own identity map.
     */
    public static final ParcelCreator CREATOR = new ParcelCreator();

    public FineMember$$Parcelable(FineMember fineMember) {
        this.fineMember = fineMember;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(fineMember, parcel, flags, new IdentityCollection());
    }

    public static void write(FineMember member, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(member);
        // A member that is already keyed is written as its key only.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(member));
            // The id and then the user must be read back in this same order.
            parcel.writeLong(member.realmGet$id());
            User$$Parcelable.write(member.realmGet$user(), parcel, flags, identityMap);
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public FineMember getParcel() {
        return fineMember;
    }

    public static FineMember read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved key with no object yet means an object loop, and reading stops with an
            // exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((FineMember) identityMap.get(identity));
            }
        } else {
            // The key is reserved and the member registered before its User is read, so a
            // reference back to this member resolves to this instance.
            int key = identityMap.reserve();
            FineMember member = new FineMember();
            identityMap.put(key, member);
            long id = parcel.readLong();
            User user = User$$Parcelable.read(parcel, identityMap);
            member.realmSet$id(id);
            member.realmSet$user(user);
            return member;
        }
    }

    public static final class ParcelCreator implements Parcelable.Creator<FineMember$$Parcelable> {

        @Override
        public FineMember$$Parcelable createFromParcel(Parcel parcel) {
            return new FineMember$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public FineMember$$Parcelable[] newArray(int size) {
            return new FineMember$$Parcelable[size];
        }

    }

}
