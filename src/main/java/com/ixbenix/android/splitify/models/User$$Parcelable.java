/*
 * Wraps a User for Android parcels. Its strings, id and avatar are written in one fixed order and
 * read back in the same order into a new User. It uses the same identity scheme as the settlement
 * wrapper: a shared IdentityCollection gives each object a key, a repeat is written as its key
 * alone, and read() returns the earlier instance for that key. The avatar is passed to
 * AvatarImage$$Parcelable with the same collection.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class User$$Parcelable
    implements Parcelable, ParcelWrapper<com.ixbenix.android.splitify.models.User>
{

    /**
     * Android reads this static CREATOR field to rebuild the wrapper. createFromParcel starts a
     * new identity collection, which matches writeToParcel.
     */
    public static final com.ixbenix.android.splitify.models.User$$Parcelable.UserParcelableCreator CREATOR = new com.ixbenix.android.splitify.models.User$$Parcelable.UserParcelableCreator();
    private com.ixbenix.android.splitify.models.User user;

    public User$$Parcelable(com.ixbenix.android.splitify.models.User user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(user, parcel, flags, new IdentityCollection());
    }

    public static void write(com.ixbenix.android.splitify.models.User user, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identityCollection) {
        int key = identityCollection .getKey(user);
        // This User was already seen in this parcel, so only its key is written; a User reached
        // twice in one parcel is therefore written once.
        if (key != -1) {
            parcel .writeInt(key);
        } else {
            parcel .writeInt(identityCollection .put(user));
            parcel .writeString(user.realmGet$firstName());
            parcel .writeString(user.realmGet$lastName());
            parcel .writeString(user.realmGet$phoneNumber());
            parcel .writeString(user.realmGet$company());
            parcel .writeLong(user.realmGet$id());
            // The avatar sits between id and email in the stream, so read() must pick it up at the
            // same point.
            AvatarImage$$Parcelable.write(user.realmGet$avatar(), parcel, flags, identityCollection);
            parcel .writeString(user.realmGet$email());
        }
    }

    @Override
    public com.ixbenix.android.splitify.models.User getParcel() {
        return user;
    }

    public static com.ixbenix.android.splitify.models.User read(android.os.Parcel parcel, org.parceler.IdentityCollection identityCollection) {
        com.ixbenix.android.splitify.models.User user;
        int key = parcel .readInt();
        if (identityCollection .containsKey(key)) {
            // A key that is known but still reserved means this User is mid-construction higher up
            // the stack, which is a cycle that read() cannot resolve.
            if (identityCollection .isReserved(key)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            user = ((com.ixbenix.android.splitify.models.User) identityCollection .get(key));
        } else {
            int reservedKey = identityCollection .reserve();
            user = new com.ixbenix.android.splitify.models.User();
            // The User is registered before the nested avatar read, so a later back-reference to
            // this key gets this instance.
            identityCollection .put(reservedKey, user);
            user.realmSet$firstName(parcel .readString());
            user.realmSet$lastName(parcel .readString());
            user.realmSet$phoneNumber(parcel .readString());
            user.realmSet$company(parcel .readString());
            user.realmSet$id(parcel .readLong());
            user.realmSet$avatar(AvatarImage$$Parcelable.read(parcel, identityCollection));
            user.realmSet$email(parcel .readString());
        }
        return user;
    }

    public static final class UserParcelableCreator
        implements android.os.Parcelable.Creator<com.ixbenix.android.splitify.models.User$$Parcelable>
    {


        @Override
        public com.ixbenix.android.splitify.models.User$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.ixbenix.android.splitify.models.User$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public com.ixbenix.android.splitify.models.User$$Parcelable[] newArray(int size) {
            return new com.ixbenix.android.splitify.models.User$$Parcelable[size];
        }

    }

}
