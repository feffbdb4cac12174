/*
 * Holds one activity as delivered for notifications: Gson fills the fields from JSON, with
 * snake_case keys mapped through @SerializedName, and Realm stores it with id as primary key.
 * Every public getter and setter forwards to the matching realmGet$ or realmSet$ method of the
 * Realm proxy interface instead of touching the field, and in this class those methods read or
 * write the field directly. Identity for equals and hashCode comes only from the id, so two
 * instances with the same id but different contents compare equal.
 */
package com.ixbenix.android.splitify.models;

import com.google.gson.annotations.SerializedName;

import io.realm.NotificationActivityRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class NotificationActivity extends RealmObject implements NotificationActivityRealmProxyInterface {
    /**
     * Primary key in Realm and the only input to equals and hashCode.
     */
    @PrimaryKey
    public long id;
    public String company;
    public String name;
    /**
     * Numeric type code read from the JSON key activity_type; this class does not interpret its
     * values.
     */
    @SerializedName("activity_type")
    public int activityType;
    @SerializedName("created_at")
    public Date createdAt;
    public User user;
    /**
     * The four lists hold the activity's related payments, fines, members and expenses, and stay
     * null when the JSON omits them, since Gson leaves missing fields unset.
     */
    public RealmList<Payment> payments;
    public RealmList<Fine> fines;
    public RealmList<ActivityMember> members;
    public RealmList<Expense> expenses;
    public User deleter;
    @SerializedName("has_unread_notifications")
    public boolean hasUnreadNotifications;

    public NotificationActivity() {
        // Only an instance that is a RealmObjectProxy passes this check and gets its object
        // context injected; a plain instance built with new skips it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Equal only to another NotificationActivity with the same id; null or any other type gives
     * false, and names, lists and dates are ignored.
     */
    public boolean equals(Object other){
        return other instanceof NotificationActivity && getId() == ((NotificationActivity) other).getId();
    }

    /**
     * Matches equals by hashing just the id, so equal activities share a hash code; for id 42 this
     * is Long.valueOf(42).hashCode(), which is 42.
     */
    @Override
    public int hashCode() {
        return Long.valueOf(getId()).hashCode();
    }

    public boolean isHasUnreadNotifications() {
        return realmGet$hasUnreadNotifications();
    }

    public void setHasUnreadNotifications(boolean hasUnreadNotifications) {
        realmSet$hasUnreadNotifications(hasUnreadNotifications);
    }

    /**
     * Reads through realmGet$id so that a proxy overriding that method supplies the stored value;
     * equals and hashCode rely on this getter too.
     */
    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public String getCompany() {
        return realmGet$company();
    }

    public void setCompany(String company) {
        realmSet$company(company);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public int getActivityType() {
        return realmGet$activityType();
    }

    public void setActivityType(int activityType) {
        realmSet$activityType(activityType);
    }

    public Date getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(Date createdAt) {
        realmSet$createdAt(createdAt);
    }

    public User getUser() {
        return realmGet$user();
    }

    public void setUser(User user) {
        realmSet$user(user);
    }

    public RealmList<Payment> getPayments() {
        return realmGet$payments();
    }

    public void setPayments(RealmList<Payment> payments) {
        realmSet$payments(payments);
    }

    public RealmList<Fine> getFines() {
        return realmGet$fines();
    }

    public void setFines(RealmList<Fine> fines) {
        realmSet$fines(fines);
    }

    public RealmList<ActivityMember> getMembers() {
        return realmGet$members();
    }

    public void setMembers(RealmList<ActivityMember> members) {
        realmSet$members(members);
    }

    public RealmList<Expense> getExpenses() {
        return realmGet$expenses();
    }

    public void setExpenses(RealmList<Expense> expenses) {
        realmSet$expenses(expenses);
    }

    public User getDeleter() {
        return realmGet$deleter();
    }

    public void setDeleter(User deleter) {
        realmSet$deleter(deleter);
    }

    /**
     * The realmGet$ and realmSet$ methods below implement the proxy interface by reading and
     * writing the public fields, and the getters and setters above go through them rather than the
     * fields.
     */
    @Override
    public int realmGet$activityType() {
        return activityType;
    }

    @Override
    public String realmGet$company() {
        return company;
    }

    @Override
    public Date realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public User realmGet$deleter() {
        return deleter;
    }

    /**
     * Returned as a raw RealmList to match the interface; getExpenses hands it out as
     * RealmList<Expense> through an unchecked conversion.
     */
    @Override
    public RealmList realmGet$expenses() {
        return expenses;
    }

    @Override
    public RealmList realmGet$fines() {
        return fines;
    }

    @Override
    public boolean realmGet$hasUnreadNotifications() {
        return hasUnreadNotifications;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public RealmList realmGet$members() {
        return members;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public RealmList realmGet$payments() {
        return payments;
    }

    @Override
    public User realmGet$user() {
        return user;
    }

    @Override
    public void realmSet$activityType(int activityType) {
        this.activityType = activityType;
    }

    @Override
    public void realmSet$company(String company) {
        this.company = company;
    }

    @Override
    public void realmSet$createdAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$deleter(User deleter) {
        this.deleter = deleter;
    }

    @Override
    public void realmSet$expenses(RealmList expenses) {
        this.expenses = expenses;
    }

    @Override
    public void realmSet$fines(RealmList fines) {
        this.fines = fines;
    }

    @Override
    public void realmSet$hasUnreadNotifications(boolean hasUnreadNotifications) {
        this.hasUnreadNotifications = hasUnreadNotifications;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$members(RealmList members) {
        this.members = members;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$payments(RealmList payments) {
        this.payments = payments;
    }

    @Override
    public void realmSet$user(User user) {
        this.user = user;
    }
}
