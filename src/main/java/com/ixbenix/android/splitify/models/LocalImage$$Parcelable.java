/*
 * Wraps a LocalImage so it can travel inside an Android Parcel as two strings, filePath then
 * uriString. Unlike the Realm models, it reads and writes the public fields directly.
 * writeToParcel and CREATOR each open a fresh IdentityCollection for the static write and read,
 * which other wrappers may call with a shared one so a repeated instance is sent as its key alone.
 */
package com.ixbenix.android.splitify.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LocalImage$$Parcelable
    implements Parcelable, ParcelWrapper<LocalImage>
{

    /**
     * The wrapped image, set by the constructor or by read via CREATOR; getParcel returns it
     * as-is.
     */
    private LocalImage localImage;
    public static final Creator<LocalImage$$Parcelable> CREATOR = new Creator<LocalImage$$Parcelable>() {


        @Override
        public LocalImage$$Parcelable createFromParcel(Parcel parcel) {
            return new LocalImage$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public LocalImage$$Parcelable[] newArray(int size) {
            return new LocalImage$$Parcelable[size] ;
        }

    }
    ;

    public LocalImage$$Parcelable(LocalImage localImage) {
        this.localImage = localImage;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(localImage, parcel, flags, new IdentityCollection());
    }

    public static void write(LocalImage localImage, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A key other than -1 means this instance was already written in this collection, so only
        // the key goes out.
        int identity = identityMap .getKey(localImage);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // The key is written first, then filePath and uriString; read must take them in this
            // same order.
            parcel .writeInt(identityMap .put(localImage));
            parcel .writeString(localImage.filePath);
            parcel .writeString(localImage.uriString);
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    public static LocalImage read(Parcel parcel, IdentityCollection identityMap) {
        LocalImage localImage;
        int identity = parcel .readInt();
        // A known key is a back-reference; a key that is still only reserved names an object that
        // is not finished, so reading throws.
        if (identityMap .containsKey(identity)) {
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            localImage = ((LocalImage) identityMap .get(identity));
        } else {
            // Reserving and registering the new LocalImage before its fields are read lets a
            // nested reference to it resolve to this instance.
            int key = identityMap .reserve();
            localImage = new LocalImage();
            identityMap .put(key, localImage);
            localImage.filePath = parcel .readString();
            localImage.uriString = parcel .readString();
        }
        return localImage;
    }

    @Override
    public LocalImage getParcel() {
        return localImage;
    }

}
