/*
 * A Realm-stored image record keyed by its path, also marked for Parceler so that
 * Image$$Parcelable can copy its path, name and url. The public getters and setters go through the
 * realmGet$/realmSet$ accessors instead of the fields, so a Realm proxy subclass that overrides
 * those accessors serves and updates stored values.
 */
package com.ixbenix.android.splitify.models;

import io.realm.ImageRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@Parcel
public class Image extends RealmObject implements ImageRealmProxyInterface {
    public String url;
    /**
     * Primary key: no two stored images can share the same path.
     */
    @PrimaryKey
    public String path;
    public String name;

    /**
     * Only a Realm proxy subclass takes this branch; a plain new Image() skips it and behaves as
     * an ordinary object.
     */
    public Image() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getName() {
        return realmGet$name();
    }

    public String getPath() {
        return realmGet$path();
    }

    public String getUrl() {
        return realmGet$url();
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$path() {
        return path;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$path(String path) {
        this.path = path;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setPath(String path) {
        realmSet$path(path);
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

}
