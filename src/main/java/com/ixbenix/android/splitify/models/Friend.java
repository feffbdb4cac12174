/*
 * A contact record stored in Realm and filled from JSON through Gson names. It holds a primary-key
 * id, an email, first and last names, an avatar image, a company and a phone number. The fields
 * are private, so other code uses the getters and setters, which go through the
 * realmGet$/realmSet$ methods. Unlike the other models here, it has no @Parcel annotation.
 * getFullName is the only member that derives a value rather than passing a field through.
 */
package com.ixbenix.android.splitify.models;

import com.google.gson.annotations.SerializedName;

import io.realm.FriendRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class Friend extends RealmObject implements FriendRealmProxyInterface {

    /**
     * Primary key, so each stored friend needs its own id.
     */
    @PrimaryKey
    private long id;

    private String email;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    private AvatarImage avatar;

    private String company;

    /**
     * Filled from the JSON key "full_phone_number", not "phone_number".
     */
    @SerializedName("full_phone_number")
    private String phoneNumber;

    /**
     * When the instance is a RealmObjectProxy it is asked to inject its object context.
     */
    public Friend() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getPhoneNumber() {
        return realmGet$phoneNumber();
    }

    public String getEmail() {
        return realmGet$email();
    }

    public String getFirstName() {
        return realmGet$firstName();
    }

    /**
     * Builds a display name from whichever name parts are non-null: "Ann" and "Lee" give "Ann
     * Lee", only "Lee" gives "Lee", and neither gives "No Name". Only null counts as missing, so
     * an empty first name with "Lee" gives " Lee".
     */
    public String getFullName() {
        String fullName = "No Name";

        if (getFirstName() != null && getLastName() != null) {
            fullName = getFirstName() + " " + getLastName();
        } else if (getFirstName() != null) {
            fullName = getFirstName();
        } else if (getLastName() != null) {
            fullName = getLastName();
        }

        return fullName;
    }

    public String getCompany() {
        return realmGet$company();
    }

    public String getLastName() {
        return realmGet$lastName();
    }

    public long getId() {
        return realmGet$id();
    }

    public AvatarImage getAvatar() {
        return realmGet$avatar();
    }

    public void setPhoneNumber(String phoneNumber) {
        realmSet$phoneNumber(phoneNumber);
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public void setFirstName(String firstName) {
        realmSet$firstName(firstName);
    }

    public void setCompany(String company) {
        realmSet$company(company);
    }

    public void setLastName(String lastName) {
        realmSet$lastName(lastName);
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public void setAvatar(AvatarImage avatar) {
        realmSet$avatar(avatar);
    }

    /**
     * The realmGet$/realmSet$ methods below read and write the private fields directly, and a
     * subclass that overrides them changes what every public getter and setter sees.
     */
    @Override
    public AvatarImage realmGet$avatar() {
        return avatar;
    }

    @Override
    public String realmGet$company() {
        return company;
    }

    @Override
    public String realmGet$email() {
        return email;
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
    public void realmSet$avatar(AvatarImage avatar) {
        this.avatar = avatar;
    }

    @Override
    public void realmSet$company(String company) {
        this.company = company;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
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
