/*
 * Represents one user's membership in an activity, with a weight and running money totals. It is
 * stored in Realm, filled from the JSON names in @SerializedName, and passed through Parcels by
 * ActivityMember$$Parcelable. Each field is reached through realmGet$/realmSet$ hooks that a Realm
 * proxy can override. from builds an unsaved member around a copy made by User.from. The name
 * helpers format the user's name for display, and getUserName adds the weight when it is not
 * exactly 1.
 */
package com.ixbenix.android.splitify.models;

import com.google.gson.annotations.SerializedName;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

import io.realm.ActivityMemberRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@Parcel
public class ActivityMember extends RealmObject implements ActivityMemberRealmProxyInterface {
    public ActivityMember() {
        // Realm proxies need their object context set up on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Realm primary key. from leaves it at 0, so callers must set it before two new members are
     * saved to the same Realm.
     */
    @PrimaryKey
    public long id;
    public long getId() { return realmGet$id(); }
    public void setId(long id) {
        realmSet$id(id);
    }
    @Override public long realmGet$id() { return id; }
    @Override public void realmSet$id(long id) { this.id = id; }

    /**
     * getUserName dereferences this without a null check, so a member without a user throws there.
     */
    public User user;
    public User getUser() { return realmGet$user(); }
    public void setUser(User user) { realmSet$user(user); }
    @Override public User realmGet$user() { return user; }
    @Override public void realmSet$user(User user) { this.user = user; }

    /**
     * A double, so fractional shares are possible; getUserName compares it to 1 exactly.
     */
    public double weight;
    public double getWeight() { return realmGet$weight(); }
    public void setWeight(double weight) { realmSet$weight(weight); }
    @Override public double realmGet$weight() { return weight; }
    @Override public void realmSet$weight(double weight) { this.weight = weight; }

    @SerializedName("activity_id")
    public long activityId;
    public long getActivityId() { return realmGet$activityId(); }
    public void setActivityId(long activityId) { realmSet$activityId(activityId); }
    @Override public long realmGet$activityId() { return activityId; }
    @Override public void realmSet$activityId(long activityId) { this.activityId = activityId; }

    @SerializedName("admin")
    public boolean admin;
    public boolean isAdmin() { return realmGet$admin(); }
    public void setIsAdmin(boolean isAdmin) { realmSet$admin(isAdmin); }
    @Override public boolean realmGet$admin() { return admin; }
    @Override public void realmSet$admin(boolean admin) { this.admin = admin; }

    /**
     * The totals are whole-number longs taken straight from JSON; no code in this class computes
     * or checks them.
     */
    @SerializedName("net_value")
    public long netValue;
    public long getNetValue() { return realmGet$netValue(); }
    public void setNetValue(long netValue) { realmSet$netValue(netValue); }
    @Override public long realmGet$netValue() { return netValue; }
    @Override public void realmSet$netValue(long netValue) { this.netValue = netValue; }

    @SerializedName("total_spent")
    public long totalSpent;
    public long getTotalSpent() { return realmGet$totalSpent(); }
    public void setTotalSpent(long totalSpent) { realmSet$totalSpent(totalSpent); }
    @Override public long realmGet$totalSpent() { return totalSpent; }
    @Override public void realmSet$totalSpent(long totalSpent) { this.totalSpent = totalSpent; }

    @SerializedName("total_paid")
    public long totalPaid;
    public long getTotalPaid() { return realmGet$totalPaid(); }
    public void setTotalPaid(long totalPaid) { realmSet$totalPaid(totalPaid); }
    @Override public long realmGet$totalPaid() { return totalPaid; }
    @Override public void realmSet$totalPaid(long totalPaid) { this.totalPaid = totalPaid; }

    @SerializedName("money_transfers")
    public long moneyTransfers;
    public long getMoneyTransfers() { return realmGet$moneyTransfers(); }
    public void setMoneyTransfers(long moneyTransfers) { realmSet$moneyTransfers(moneyTransfers); }
    @Override public long realmGet$moneyTransfers() { return moneyTransfers; }
    @Override public void realmSet$moneyTransfers(long moneyTransfers) { this.moneyTransfers = moneyTransfers; }

    @SerializedName("net_fines")
    public long netFines;
    public long getNetFines() { return realmGet$netFines(); }
    public void setNetFines(long netFines) { realmSet$netFines(netFines); }
    @Override public long realmGet$netFines() { return netFines; }
    @Override public void realmSet$netFines(long netFines) { this.netFines = netFines; }

    @SerializedName("deleted")
    public boolean deleted;
    public boolean isDeleted() { return realmGet$deleted(); }
    public void setDeleted(boolean deleted) { realmSet$deleted(deleted); }
    @Override public boolean realmGet$deleted() { return deleted; }
    @Override public void realmSet$deleted(boolean deleted) { this.deleted = deleted; }

    /**
     * With weight exactly 1.0 this returns the bare full name. Otherwise it appends the weight in
     * parentheses with no space: weight 2 gives the name followed by "(2.0)" and weight 0.5 gives
     * "(0.5)", because a double prints with its decimal point.
     */
    public String getUserName() {
        // Exact comparison: a computed weight such as 0.9999999 is not equal to 1 and gets the
        // suffix.
        if (this.getWeight() == 1) {
            return getUser().getFullName();
        } else {
            return getUser().getFullName() + "(" + this.getWeight() + ")";
        }
    }

    /**
     * Passes the whole member, not just the user, to SplitifyUtils.displayName.
     */
    public String getSelectionUserName() {
        return SplitifyUtils.displayName(this);
    }

    @Override
    public String toString() {
        // Reads through the realmGet$ hooks rather than the fields, so a Realm proxy prints its
        // stored values. The user part uses User's own toString.
        return "ActivityMember{" +
                "id=" + realmGet$id() +
                ", user=" + realmGet$user() +
                ", weight=" + realmGet$weight() +
                ", activityId=" + realmGet$activityId() +
                ", admin=" + realmGet$admin() +
                ", netValue=" + realmGet$netValue() +
                ", totalSpent=" + realmGet$totalSpent() +
                ", totalPaid=" + realmGet$totalPaid() +
                ", moneyTransfers=" + realmGet$moneyTransfers() +
                ", netFines=" + realmGet$netFines() +
                ", deleted=" + realmGet$deleted() +
                '}';
    }

    /**
     * The member gets a copy from User.from rather than the given user object. The id, activityId,
     * money totals, admin and deleted keep their defaults of 0 or false.
     */
    public static ActivityMember from(User user, double weight){
        ActivityMember am = new ActivityMember();
        am.setUser(User.from(user));
        am.setWeight(weight);
        return am;
    }
}
