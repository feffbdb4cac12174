/*
 * A contact record stored in Realm under its full phone number, with Gson names for JSON and
 * Parceler support through LocalContact$$Parcelable. The public getters and setters delegate to
 * the realmGet$/realmSet$ accessors, so a Realm proxy subclass that overrides those accessors
 * reads and writes stored values, while a plain instance just uses its fields.
 */
package com.ixbenix.android.splitify.models;

import com.google.gson.annotations.SerializedName;

import io.realm.LocalContactRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@Parcel
public class LocalContact extends RealmObject implements LocalContactRealmProxyInterface {

    @SerializedName("id")
    public long id;
    @SerializedName(value="local_name")
    public String local_name;
    /**
     * The primary key is the phone number, not id: two stored contacts cannot share a full phone
     * number, while the class itself places no uniqueness rule on id.
     */
    @SerializedName(value="full_phone_number")
    @PrimaryKey
    public String full_phone_number;
    @SerializedName(value="first_name")
    public String first_name;
    @SerializedName(value="last_name")
    public String last_name;

    /**
     * The branch runs only for a Realm proxy subclass; new LocalContact() on its own skips it.
     */
    public LocalContact() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Getters read through the accessors, not the fields, so they return stored values on a proxy.
     */
    public String getFirst_name() {
        return realmGet$first_name();
    }

    public String getFull_phone_number() {
        return realmGet$full_phone_number();
    }

    public long getId() {
        return realmGet$id();
    }

    public String getLast_name() {
        return realmGet$last_name();
    }

    public String getLocal_name() {
        return realmGet$local_name();
    }

    @Override
    public String realmGet$first_name() {
        return first_name;
    }

    @Override
    public String realmGet$full_phone_number() {
        return full_phone_number;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$last_name() {
        return last_name;
    }

    @Override
    public String realmGet$local_name() {
        return local_name;
    }

    @Override
    public void realmSet$first_name(String first_name) {
        this.first_name = first_name;
    }

    @Override
    public void realmSet$full_phone_number(String full_phone_number) {
        this.full_phone_number = full_phone_number;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$last_name(String last_name) {
        this.last_name = last_name;
    }

    @Override
    public void realmSet$local_name(String local_name) {
        this.local_name = local_name;
    }

    /**
     * Setters write through the accessors for the same reason, so on a proxy the change goes to
     * the stored object.
     */
    public void setFirst_name(String first_name) {
        realmSet$first_name(first_name);
    }

    public void setFull_phone_number(String full_phone_number) {
        realmSet$full_phone_number(full_phone_number);
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public void setLast_name(String last_name) {
        realmSet$last_name(last_name);
    }

    public void setLocal_name(String local_name) {
        realmSet$local_name(local_name);
    }

}
