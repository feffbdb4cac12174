/*
 * Wraps a LocalContact so it can travel inside an Android Parcel, carrying four strings and one
 * long. writeToParcel and CREATOR each start a fresh IdentityCollection and pass it to the static
 * write and read. Other wrappers can call those two methods directly with a shared collection, so
 * one instance referenced twice is written in full only once. Read pulls values back in exactly
 * the sequence write emits them: phone number, last name, id, first name, local name.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LocalContact$$Parcelable
    implements Parcelable, ParcelWrapper<com.ixbenix.android.splitify.models.LocalContact>
{

    /**
     * The contact being wrapped, set either by the constructor or by read through CREATOR, and
     * returned unchanged by getParcel.
     */
    private com.ixbenix.android.splitify.models.LocalContact localContact;
    public static final Parcelable.Creator<LocalContact$$Parcelable> CREATOR = new Parcelable.Creator<LocalContact$$Parcelable>() {


        @Override
        public LocalContact$$Parcelable createFromParcel(Parcel parcel) {
            return new LocalContact$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public LocalContact$$Parcelable[] newArray(int size) {
            return new LocalContact$$Parcelable[size] ;
        }

    }
    ;

    public LocalContact$$Parcelable(com.ixbenix.android.splitify.models.LocalContact localContact) {
        this.localContact = localContact;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(localContact, parcel, flags, new IdentityCollection());
    }

    public static void write(com.ixbenix.android.splitify.models.LocalContact localContact, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this exact instance has not been written under this collection yet; any other
        // value is its earlier key, and only that int is emitted.
        int identity = identityMap .getKey(localContact);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // The key precedes the fields. Since three of the names are plain strings in a row,
            // swapping any two writes without the matching reads would silently swap those names
            // instead of failing.
            parcel .writeInt(identityMap .put(localContact));
            parcel .writeString(localContact.realmGet$full_phone_number());
            parcel .writeString(localContact.realmGet$last_name());
            // The id is written as a long between the string fields, and read must take it back
            // with readLong at the same position or every later value shifts.
            parcel .writeLong(localContact.realmGet$id());
            parcel .writeString(localContact.realmGet$first_name());
            parcel .writeString(localContact.realmGet$local_name());
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    public static com.ixbenix.android.splitify.models.LocalContact read(Parcel parcel, IdentityCollection identityMap) {
        com.ixbenix.android.splitify.models.LocalContact localContact;
        int identity = parcel .readInt();
        // A key already in the collection means a back-reference; if it is still only reserved,
        // the object it names is unfinished, so deserialisation stops with a
        // ParcelerRuntimeException.
        if (identityMap .containsKey(identity)) {
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            localContact = ((com.ixbenix.android.splitify.models.LocalContact) identityMap .get(identity));
        } else {
            // The key is reserved and the empty contact is registered before its fields are read,
            // so nested references to it resolve to this same instance.
            int key = identityMap .reserve();
            localContact = new com.ixbenix.android.splitify.models.LocalContact();
            identityMap .put(key, localContact);
            localContact.realmSet$full_phone_number(parcel .readString());
            localContact.realmSet$last_name(parcel .readString());
            localContact.realmSet$id(parcel .readLong());
            localContact.realmSet$first_name(parcel .readString());
            localContact.realmSet$local_name(parcel .readString());
        }
        return localContact;
    }

    @Override
    public com.ixbenix.android.splitify.models.LocalContact getParcel() {
        return localContact;
    }

}
