/*
 * Holds an avatar image record, with an id, name, url and path, that Realm stores and Parceler can
 * wrap. Every public getter and setter goes through the realmGet$/realmSet$ accessors, and here
 * those accessors read and write the plain fields directly. A subclass that overrides the
 * accessors therefore takes over storage while the public API stays the same.
 */
package com.ixbenix.android.splitify.models;

import io.realm.AvatarImageRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@Parcel
public class AvatarImage extends RealmObject implements AvatarImageRealmProxyInterface {

	/**
	 * The fields are public and mirror the accessors one for one; the Parcel wrapper uses the
	 * accessors rather than these fields.
	 */
	public long id;
	public String name;
	public String url;
	public String path;

	public AvatarImage() {
		// Managed proxies need their Realm context before use
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

	public String getName() {
		return realmGet$name();
	}

	public void setName(String name) {
		realmSet$name(name);
	}

	public String getUrl() {
		return realmGet$url();
	}

	public void setUrl(String url) {
		realmSet$url(url);
	}


	public String getPath() {
		return realmGet$path();
	}

	public void setPath(String path) {
		realmSet$path(path);
	}

	@Override
	public long realmGet$id() {
		return id;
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
	public void realmSet$id(long id) {
		this.id = id;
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

	@Override
	public String toString() {
		// The string is built through the accessors rather than the raw fields, so any overriding
		// accessor is reflected in it. A null name prints as name='null'.
		return "AvatarImage{" +
				"id=" + realmGet$id() +
				", name='" + realmGet$name() + '\'' +
				", url='" + realmGet$url() + '\'' +
				", path='" + realmGet$path() + '\'' +
				'}';
	}
}
