/*
 * An activity summary stored in Realm and keyed by id, with Gson names for JSON and Parceler
 * support through MiniActivity$$Parcelable. Its four RealmList fields name the converter classes
 * that the parcel wrapper uses for each list. The public getters and setters delegate to the
 * realmGet$/realmSet$ accessors, so a Realm proxy subclass that overrides them serves and updates
 * stored values. Equality and hashing depend only on id, and getSortedMembers reads the current
 * user from CurrentUserRealm to order the member list.
 */
package com.ixbenix.android.splitify.models;

import com.google.gson.annotations.SerializedName;
import com.ixbenix.android.splitify.parceler.EmptyRealmListExpenseParcelerConverter;
import com.ixbenix.android.splitify.parceler.EmptyRealmListFineParcelerConverter;
import com.ixbenix.android.splitify.parceler.EmptyRealmListPaymentParcelerConverter;
import com.ixbenix.android.splitify.parceler.RealmListActivityMemberParcelableConverter;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;

import io.realm.MiniActivityRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.Parcel;
import org.parceler.ParcelPropertyConverter;

@Parcel
public class MiniActivity extends RealmObject implements MiniActivityRealmProxyInterface {

    @SerializedName(value = "created_at")
    public Date createdAt;
    @ParcelPropertyConverter(EmptyRealmListPaymentParcelerConverter.class)
    public RealmList<Payment> payments;
    @SerializedName(value = "category_data")
    public String categoryData;
    public User deleter;
    @SerializedName(value = "has_unread_notifications")
    public boolean hasUnreadNotifications;
    @ParcelPropertyConverter(RealmListActivityMemberParcelableConverter.class)
    public RealmList<ActivityMember> members;
    @ParcelPropertyConverter(EmptyRealmListFineParcelerConverter.class)
    public RealmList<Fine> fines;
    /**
     * The integer kind of activity; isGroupActivity, isSoloActivity, isWorkActivity and
     * isForumActivity test it against 0, 1, 2 and 3 in turn.
     */
    @SerializedName(value = "activity_type")
    public int activityType;
    public String company;
    /**
     * Primary key, and also the only field that equals and hashCode use.
     */
    @PrimaryKey
    public long id;
    public String name;
    public User user;
    @ParcelPropertyConverter(EmptyRealmListExpenseParcelerConverter.class)
    public RealmList<Expense> expenses;

    /**
     * Only a Realm proxy subclass takes this branch; a plain new MiniActivity() skips it.
     */
    public MiniActivity() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Copies just id, name, company and user; every other field keeps its Java default (null lists
     * and dates, 0 type, false flag), so the result is not a full copy of the activity.
     */
    public static MiniActivity from(Activity activity) {
        MiniActivity miniActivity = new MiniActivity();

        miniActivity.setId(activity.getId());
        miniActivity.setName(activity.getName());
        miniActivity.setCompany(activity.getCompany());
        miniActivity.setUser(activity.getUser());

        return miniActivity;
    }

    /**
     * Two MiniActivity objects with id 42 are equal even when their names or member lists differ;
     * any non-MiniActivity, including null, is unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof MiniActivity)) return false;

        MiniActivity other = (MiniActivity) obj;
        return getId() == other.getId();
    }

    /**
     * Hashes only the id, which keeps it consistent with equals, so objects with the same id land
     * in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return Long.valueOf(getId()).hashCode();
    }

    public int getActivityType() {
        return realmGet$activityType();
    }

    public String getCompany() {
        return realmGet$company();
    }

    public Date getCreatedAt() {
        return realmGet$createdAt();
    }

    public User getDeleter() {
        return realmGet$deleter();
    }

    public RealmList<Expense> getExpenses() {
        return realmGet$expenses();
    }

    public RealmList<Fine> getFines() {
        return realmGet$fines();
    }

    public long getId() {
        return realmGet$id();
    }

    public RealmList<ActivityMember> getMembers() {
        return realmGet$members();
    }

    public String getName() {
        return realmGet$name();
    }

    public RealmList<Payment> getPayments() {
        return realmGet$payments();
    }

    /**
     * Builds a new list with two passes over getMembers(). The first pass keeps list order for
     * members whose user id matches the current user, whether or not they are deleted. The second
     * adds the rest that are not deleted. For example, members [B, me, C (deleted), D] become [me,
     * B, D].
     */
    public ArrayList<ActivityMember> getSortedMembers() {
        // The CurrentUserRealm is closed right after reading the current user; both loops then use
        // only that user's id.
        CurrentUserRealm currentUserRealm = new CurrentUserRealm();
        CurrentUser currentUser = currentUserRealm.getCurrentUser();
        currentUserRealm.close();

        ArrayList<ActivityMember> sortedMembers = new ArrayList<>();

        // The current user comes first, followed by the other members that are not deleted
        for(ActivityMember am : getMembers()) {
            if(am.getUser().getId() == currentUser.getId()) {
                sortedMembers.add(am);
            }
        }
        for(ActivityMember am : getMembers()) {
            if(am.getUser().getId() != currentUser.getId() && !am.isDeleted()) {
                sortedMembers.add(am);
            }
        }

        return sortedMembers;
    }

    public User getUser() {
        return realmGet$user();
    }

    /**
     * True only when activityType is 3.
     */
    public boolean isForumActivity() {
        return realmGet$activityType() == 3;
    }

    /**
     * True only when activityType is 0.
     */
    public boolean isGroupActivity() {
        return realmGet$activityType() == 0;
    }

    public boolean isHasUnreadNotifications() {
        return realmGet$hasUnreadNotifications();
    }

    /**
     * True when activityType is 1 or 2, since it combines isSoloActivity and isWorkActivity.
     */
    public boolean isSolePersonActivity() {
        return isSoloActivity() || isWorkActivity();
    }

    public boolean isSoloActivity() {
        return realmGet$activityType() == 1;
    }

    public boolean isWorkActivity() {
        return realmGet$activityType() == 2;
    }

    @Override
    public int realmGet$activityType() {
        return activityType;
    }

    @Override
    public String realmGet$categoryData() {
        return categoryData;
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
     * The accessor returns a raw RealmList; the typed getters such as getExpenses hand it back
     * with its element type.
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
    public void realmSet$categoryData(String categoryData) {
        this.categoryData = categoryData;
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

    /**
     * The raw RealmList setters take any list; the typed setters such as setExpenses are where
     * element types are checked at compile time.
     */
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

    public void setActivityType(int activityType) {
        realmSet$activityType(activityType);
    }

    public void setCompany(String company) {
        realmSet$company(company);
    }

    public void setCreatedAt(Date createdAt) {
        realmSet$createdAt(createdAt);
    }

    public void setDeleter(User deleter) {
        realmSet$deleter(deleter);
    }

    /**
     * Replaces the whole list reference through the accessor rather than changing the current
     * list's contents.
     */
    public void setExpenses(RealmList<Expense> expenses) {
        realmSet$expenses(expenses);
    }

    public void setFines(RealmList<Fine> fines) {
        realmSet$fines(fines);
    }

    public void setHasUnreadNotifications(boolean hasUnreadNotifications) {
        realmSet$hasUnreadNotifications(hasUnreadNotifications);
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public void setMembers(RealmList<ActivityMember> members) {
        realmSet$members(members);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setPayments(RealmList<Payment> payments) {
        realmSet$payments(payments);
    }

    public void setUser(User user) {
        realmSet$user(user);
    }

}
