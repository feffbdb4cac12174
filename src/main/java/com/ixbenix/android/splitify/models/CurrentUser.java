/*
 * Holds a user profile record stored by Realm: its id, first and last name, company, email, phone
 * number, referral code, an avatar image, and a list of friends. The @SerializedName annotations
 * let Gson fill the fields from snake_case JSON keys such as "first_name" and "full_phone_number".
 * As in the other models, every public accessor routes through the realmGet$/realmSet$ methods,
 * which here touch the private fields directly. getFullName is the only method that derives a
 * value: it joins whichever name parts are present.
 */
package com.ixbenix.android.splitify.models;

import com.google.gson.annotations.SerializedName;

import io.realm.CurrentUserRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class CurrentUser extends RealmObject implements CurrentUserRealmProxyInterface {

    /**
     * id is the Realm primary key, so it must be unique among stored users. Saving a second user
     * with the same id refers to the same row.
     */
    @PrimaryKey
    private long id;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    private String company;

    private String email;

    /**
     * The JSON key "full_phone_number" fills this field, and the getter exposes it as
     * getPhoneNumber.
     */
    @SerializedName("full_phone_number")
    private String phoneNumber;

    @SerializedName("referral_code")
    private String referralCode;

    /**
     * This is a link to a separate AvatarImage object rather than a copy of its fields, and it may
     * be null when no avatar is set.
     */
    private AvatarImage avatar;

    /**
     * This holds a list of Friend records that Realm stores as links to them. It stays null until
     * a list is set.
     */
    private RealmList<Friend> friends;

    public CurrentUser() {
        // Managed proxies need their Realm context before use
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getReferralCode() {
        return realmGet$referralCode();
    }

    public void setReferralCode(String referralCode) {
        realmSet$referralCode(referralCode);
    }

    public AvatarImage getAvatar() {
        return realmGet$avatar();
    }

    public void setAvatar(AvatarImage avatar) {
        realmSet$avatar(avatar);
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

    public String getEmail() {
        return realmGet$email();
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public String getPhoneNumber() {
        return realmGet$phoneNumber();
    }

    public void setPhoneNumber(String phoneNumber) {
        realmSet$phoneNumber(phoneNumber);
    }


    public RealmList<Friend> getFriends() {
        return realmGet$friends();
    }

    public void setFriends(RealmList<Friend> friends) {
        realmSet$friends(friends);
    }

    /**
     * Builds the name from whichever parts are non-null. First "X" and last "Y" give "X Y"; first
     * "X" with a null last name gives "X"; a null first name with last "Y" gives "Y"; and both
     * null give "No Name". An empty string is not null, so it is still joined: an empty last name
     * gives "X " with a trailing space.
     */
    public String getFullName() {
        if (getFirstName() != null && getLastName() != null) {
            return getFirstName() + " " + getLastName();
        }
        else if (getFirstName() != null) {
            return getFirstName();
        }
        else if (getLastName() != null) {
            return getLastName();
        }
        else {
            return "No Name";
        }
    }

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
    public RealmList realmGet$friends() {
        return friends;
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
    public String realmGet$referralCode() {
        return referralCode;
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
    public void realmSet$friends(RealmList friends) {
        this.friends = friends;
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

    @Override
    public void realmSet$referralCode(String referralCode) {
        this.referralCode = referralCode;
    }
}
