/*
 * Wraps an Image so it can travel inside an Android Parcel, carrying its path, name and url
 * strings. CREATOR rebuilds a wrapper by calling read with a fresh IdentityCollection, and
 * writeToParcel calls write with a fresh one. The static write and read can also be called by
 * other wrappers that share one collection across a whole object graph, so a repeated instance is
 * encoded once. Read consumes values in exactly the order write emits them.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Image$$Parcelable
    implements Parcelable, ParcelWrapper<com.ixbenix.android.splitify.models.Image>
{

    /**
     * The wrapped model, set by the constructor or, on the receiving side, by read through
     * CREATOR; getParcel hands it back unchanged.
     */
    private com.ixbenix.android.splitify.models.Image image;
    public static final Parcelable.Creator<Image$$Parcelable> CREATOR = new Parcelable.Creator<Image$$Parcelable>() {


        @Override
        public Image$$Parcelable createFromParcel(Parcel parcel) {
            return new Image$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Image$$Parcelable[] newArray(int size) {
            return new Image$$Parcelable[size] ;
        }

    }
    ;

    public Image$$Parcelable(com.ixbenix.android.splitify.models.Image image) {
        this.image = image;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(image, parcel, flags, new IdentityCollection());
    }

    public static void write(com.ixbenix.android.splitify.models.Image image, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A key other than -1 means this same instance was already written under this collection,
        // so only its key is emitted and read will hand back the earlier object.
        int identity = identityMap .getKey(image);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // The newly assigned key goes ahead of the fields so that read can register the
            // instance before filling it.
            parcel .writeInt(identityMap .put(image));
            parcel .writeString(image.realmGet$path());
            parcel .writeString(image.realmGet$name());
            parcel .writeString(image.realmGet$url());
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    public static com.ixbenix.android.splitify.models.Image read(Parcel parcel, IdentityCollection identityMap) {
        com.ixbenix.android.splitify.models.Image image;
        int identity = parcel .readInt();
        // A known key refers back to an object already read in this collection; a key that is
        // still only reserved means the object is still being built, and the read cannot continue.
        if (identityMap .containsKey(identity)) {
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            image = ((com.ixbenix.android.splitify.models.Image) identityMap .get(identity));
        } else {
            // The key is reserved and the empty Image is stored under it before any field is read,
            // so a nested reference to it resolves to this instance; the three strings come back
            // in write's order.
            int key = identityMap .reserve();
            image = new com.ixbenix.android.splitify.models.Image();
            identityMap .put(key, image);
            image.realmSet$path(parcel .readString());
            image.realmSet$name(parcel .readString());
            image.realmSet$url(parcel .readString());
        }
        return image;
    }

    @Override
    public com.ixbenix.android.splitify.models.Image getParcel() {
        return image;
    }

}
