/*
 * Represents a person as a Realm object keyed by id, filled from JSON by Gson and passed through
 * parcels by User$$Parcelable. The static factories build a User from a CurrentUser, a Friend or
 * another User. managedUserFrom() looks up or creates a row in the default Realm, while the from()
 * overloads build plain unmanaged objects. All accessors route through realmGet$/realmSet$ so that
 * a managed proxy reads the database. getFullName() gives a display name that tolerates missing
 * name parts.
 */
package com.ixbenix.android.splitify.models;

import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.UserRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@Parcel
public class User extends RealmObject implements UserRealmProxyInterface {

    /**
     * Primary key; managedUserFrom() searches for rows and creates them by this value.
     */
    @PrimaryKey
    public long id;
    @SerializedName("first_name")
    public String firstName;
    @SerializedName("last_name")
    public String lastName;
    /**
     * The JSON key full_phone_number maps to this field.
     */
    @SerializedName("full_phone_number")
    public String phoneNumber;
    public String email;
    public AvatarImage avatar;
    public String company;

    public User() {
        // Realm proxies set up their object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * If a row with currentUser's id exists, it is returned unchanged even when its names differ.
     * Only when no row exists is one created with that id, with the five text fields copied and
     * the avatar left unset. The result belongs to the Realm instance fetched here. Realm's
     * createObject needs an open write transaction on that instance.
     */
    public static User managedUserFrom(CurrentUser currentUser) {
        Realm realm = Realm.getDefaultInstance();

        RealmQuery<User> query = realm.where(User.class);
        query.equalTo("id", currentUser.getId());
        User realmUser = query.findFirst();

        if (realmUser == null) {
            // A class with a primary key takes its key value when the object is created, so the id
            // is passed here rather than set afterwards.
            realmUser = realm.createObject(User.class, currentUser.getId());

            realmUser.setFirstName(currentUser.getFirstName());
            realmUser.setLastName(currentUser.getLastName());
            realmUser.setCompany(currentUser.getCompany());
            realmUser.setPhoneNumber(currentUser.getPhoneNumber());
            realmUser.setEmail(currentUser.getEmail());
        }

        return realmUser;
    }

    /**
     * Builds an unmanaged object: new User() is not a proxy, so the setters write plain fields and
     * nothing touches the database. The avatar is not copied and stays null; the same holds for
     * the two overloads below.
     */
    public static User from(CurrentUser currentUser) {
        User user = new User();
        user.setFirstName(currentUser.getFirstName());
        user.setLastName(currentUser.getLastName());
        user.setCompany(currentUser.getCompany());
        user.setId(currentUser.getId());
        user.setPhoneNumber(currentUser.getPhoneNumber());
        user.setEmail(currentUser.getEmail());
        return user;
    }

    public static User from(Friend friend) {
        User user = new User();
        user.setFirstName(friend.getFirstName());
        user.setLastName(friend.getLastName());
        user.setCompany(friend.getCompany());
        user.setId(friend.getId());
        user.setPhoneNumber(friend.getPhoneNumber());
        user.setEmail(friend.getEmail());
        return user;
    }

    /**
     * Given a managed User, its getters read the stored values, so the result is a detached plain
     * copy, again without the avatar.
     */
    public static User from(User user) {
        User newUser = new User();
        newUser.setFirstName(user.getFirstName());
        newUser.setLastName(user.getLastName());
        newUser.setCompany(user.getCompany());
        newUser.setId(user.getId());
        newUser.setPhoneNumber(user.getPhoneNumber());
        newUser.setEmail(user.getEmail());
        return newUser;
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

    public void setFirstName(String first_name) {
        realmSet$firstName(first_name);
    }

    public String getLastName() {
        return realmGet$lastName();
    }

    public void setLastName(String last_name) {
        realmSet$lastName(last_name);
    }

    public String getPhoneNumber() {
        return realmGet$phoneNumber();
    }

    public void setPhoneNumber(String full_phone_number) {
        realmSet$phoneNumber(full_phone_number);
    }

    public String getEmail() { return realmGet$email(); }

    public void setEmail(String email) { realmSet$email(email); }

    public AvatarImage getAvatar() { return realmGet$avatar(); }

    public void setAvatar(AvatarImage avatar) { realmSet$avatar(avatar); }

    public String getCompany() { return realmGet$company(); }

    public void setCompany(String company) { realmSet$company(company); }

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

    /**
     * Reads through realmGet$ so that a managed proxy prints its stored values.
     */
    @Override
    public String toString() {
        return "User{" +
                "id=" + realmGet$id() +
                ", firstName='" + realmGet$firstName() + '\'' +
                ", lastName='" + realmGet$lastName() + '\'' +
                ", phoneNumber='" + realmGet$phoneNumber() + '\'' +
                ", email='" + realmGet$email() + '\'' +
                ", avatar=" + realmGet$avatar() +
                ", company='" + realmGet$company() + '\'' +
                '}';
    }

    /**
     * Ann and Lee give "Ann Lee"; Ann and null give "Ann"; null and Lee give "Lee"; both null give
     * "No Name". Only null is tested, so an empty first name with Lee gives " Lee".
     */
    public String getFullName() {
        if (getFirstName() != null && getLastName() != null) {
            return getFirstName() + " " + getLastName();
        } else if (getFirstName() != null) {
            return getFirstName();
        } else if (getLastName() != null) {
            return getLastName();
        } else return "No Name";
    }
}
