/*
 * Stores the user shown in notifications, filled from JSON by Gson and kept in Realm under id as
 * primary key. Every field is private and is reached through getters and setters that forward to
 * the realmGet$ and realmSet$ proxy methods. getFullName turns the two name parts into one display
 * string with a fixed fallback.
 */
package com.ixbenix.android.splitify.models;

import com.google.gson.annotations.SerializedName;

import io.realm.NotificationUserRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class NotificationUser extends RealmObject implements NotificationUserRealmProxyInterface {
    @PrimaryKey
    private long id;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String company;
    /**
     * Filled from the JSON key full_phone_number, and avatarUrl below from the key url.
     */
    @SerializedName("full_phone_number")
    private String phoneNumber;
    @SerializedName("url")
    private String avatarUrl;

    public NotificationUser() {
        // Only an instance that is a RealmObjectProxy passes this check and gets its object
        // context injected.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getAvatarUrl() {
        return realmGet$avatarUrl();
    }

    public void setAvatarUrl(String avatarUrl) {
        realmSet$avatarUrl(avatarUrl);
    }

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public String getFirstName() {
        return realmGet$firstName();
    }

    public void setFirstName(String firstName) {
        realmSet$firstName(firstName);
    }

    public String getLastName() {
        return realmGet$lastName();
    }

    public void setLastName(String lastName) {
        realmSet$lastName(lastName);
    }

    public String getCompany() {
        return realmGet$company();
    }

    public void setCompany(String company) {
        realmSet$company(company);
    }

    public String getPhoneNumber() {
        return realmGet$phoneNumber();
    }

    public void setPhoneNumber(String phoneNumber) {
        realmSet$phoneNumber(phoneNumber);
    }

    /**
     * Joins whichever name parts are non-null: first Ann and last Lee give "Ann Lee", only first
     * Ann gives "Ann", and both null give "No Name". An empty but non-null part still counts, so
     * first "" and last Lee give " Lee".
     */
    public String getFullName() {
        if (getFirstName() != null && getLastName() != null) {
            return getFirstName() + " " + getLastName();
        } else if (getFirstName() != null) {
            return getFirstName();
        } else if (getLastName() != null) {
            return getLastName();
        }

        return "No Name";
    }

    /**
     * These accessors implement the proxy interface by reading and writing the private fields
     * directly.
     */
    @Override
    public String realmGet$avatarUrl() {
        return avatarUrl;
    }

    @Override
    public String realmGet$company() {
        return company;
    }

    @Override
    public String realmGet$firstName() {
        return firstName;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$lastName() {
        return lastName;
    }

    @Override
    public String realmGet$phoneNumber() {
        return phoneNumber;
    }

    @Override
    public void realmSet$avatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void realmSet$company(String company) {
        this.company = company;
    }

    @Override
    public void realmSet$firstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$lastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void realmSet$phoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
