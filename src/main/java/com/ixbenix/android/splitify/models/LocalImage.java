/*
 * A plain holder, not stored in Realm, for an image's path and its full URI string, copied across
 * parcels by LocalImage$$Parcelable.
 */
package com.ixbenix.android.splitify.models;

import android.net.Uri;

import org.parceler.Parcel;

@Parcel
public class LocalImage {

    public String filePath;
    public String uriString;

    public LocalImage() { }

    /**
     * filePath takes only the Uri's path component, while uriString keeps the whole URI, scheme
     * included.
     */
    public static LocalImage from(Uri uri) {
        LocalImage image = new LocalImage();

        image.setFilePath(uri.getPath());
        image.setUriString(uri.toString());

        return image;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUriString() {
        return uriString;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUriString(String uriString) {
        this.uriString = uriString;
    }
}
