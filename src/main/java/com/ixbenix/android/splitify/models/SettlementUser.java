/*
 * Holds a settlement entry's ids, money totals, weight, admin flag and linked User as a Realm
 * object keyed by id. Gson maps it from JSON through snake_case names, and
 * SettlementUser$$Parcelable copies it through Android parcels. Every public getter and setter
 * goes through the realmGet$/realmSet$ pair instead of the field, because a Realm proxy subclass
 * overrides that pair to read and write the database. On a plain instance the pair just touches
 * the field. getUserName() builds a display label from the linked User and the weight.
 */
package com.ixbenix.android.splitify.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.SettlementUserRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@Parcel
public class SettlementUser extends RealmObject implements SettlementUserRealmProxyInterface {

    /**
     * Primary key, so Realm keeps at most one stored SettlementUser for each id.
     */
    @PrimaryKey
    @SerializedName("id")
    @Expose
    public long id;
    @SerializedName("activity_id")
    @Expose
    public long activityId;
    @SerializedName("total_spent")
    @Expose
    public double totalSpent;
    @SerializedName("total_paid")
    @Expose
    public double totalPaid;
    @SerializedName("net_value")
    @Expose
    public double netValue;
    @SerializedName("net_fines")
    @Expose
    public double netFines;
    /**
     * getUserName() shows this value in brackets whenever it is not 1.
     */
    @SerializedName("weight")
    @Expose
    public int weight;
    @SerializedName("admin")
    @Expose
    public boolean admin;
    /**
     * A nested JSON object; it is parcelled inline through User$$Parcelable.
     */
    @SerializedName("user")
    @Expose
    public User user;
    @SerializedName("money_transfers")
    @Expose
    public double moneyTransfers;

    /**
     * For a plain instance the check fails and the object stays unmanaged, with its fields holding
     * the values directly.
     */
    public SettlementUser() {
        // Realm proxies set up their object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     *
     * @return
     * The id
     */
    public long getId() {
        // The value comes through realmGet$ rather than the field, so a managed proxy returns the
        // stored value; every accessor below follows the same rule.
        return realmGet$id();
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(long id) {
        realmSet$id(id);
    }

    /**
     *
     * @return
     * The activityId
     */
    public long getActivityId() {
        return realmGet$activityId();
    }

    /**
     *
     * @param activityId
     * The activity_id
     */
    public void setActivityId(long activityId) {
        realmSet$activityId(activityId);
    }

    /**
     *
     * @return
     * The totalSpent
     */
    public double getTotalSpent() {
        return realmGet$totalSpent();
    }

    /**
     *
     * @param totalSpent
     * The total_spent
     */
    public void setTotalSpent(double totalSpent) {
        realmSet$totalSpent(totalSpent);
    }

    /**
     *
     * @return
     * The totalPaid
     */
    public double getTotalPaid() {
        return realmGet$totalPaid();
    }

    /**
     *
     * @param totalPaid
     * The total_paid
     */
    public void setTotalPaid(double totalPaid) {
        realmSet$totalPaid(totalPaid);
    }

    /**
     *
     * @return
     * The netValue
     */
    public double getNetValue() {
        return realmGet$netValue();
    }

    /**
     *
     * @param netValue
     * The net_value
     */
    public void setNetValue(double netValue) {
        realmSet$netValue(netValue);
    }

    /**
     *
     * @return
     * The netFines
     */
    public double getNetFines() {
        return realmGet$netFines();
    }

    /**
     *
     * @param netFines
     * The net_fines
     */
    public void setNetFines(double netFines) {
        realmSet$netFines(netFines);
    }

    /**
     *
     * @return
     * The weight
     */
    public int getWeight() {
        return realmGet$weight();
    }

    /**
     *
     * @param weight
     * The weight
     */
    public void setWeight(int weight) {
        realmSet$weight(weight);
    }

    /**
     *
     * @return
     * The admin
     */
    public boolean isAdmin() {
        return realmGet$admin();
    }

    /**
     *
     * @param admin
     * The admin
     */
    public void setAdmin(boolean admin) {
        realmSet$admin(admin);
    }

    /**
     *
     * @return
     * The moneyTransfers
     */
    public double getMoneyTransfers() {
        return realmGet$moneyTransfers();
    }

    /**
     *
     * @param moneyTransfers
     * The money_transfers
     */
    public void setMoneyTransfers(int moneyTransfers) {
        realmSet$moneyTransfers(moneyTransfers);
    }

    public User getUser() {
        return realmGet$user();
    }

    public void setUser(User user) {
        realmSet$user(user);
    }

    /**
     * With first and last name Ann and Lee, weight 1 gives "Ann Lee" and weight 3 gives "Ann
     * Lee(3)", with no space before the bracket. Null name parts are handled by getFullName(), but
     * the linked user is dereferenced on both branches, so it must be set before this is called.
     */
    public String getUserName() {
        if (getWeight() == 1) {
            return getUser().getFullName();
        } else {
            return getUser().getFullName() + "(" + getWeight() + ")";
        }
    }

    @Override
    public long realmGet$activityId() {
        // These are field-backed implementations of the proxy interface; a managed proxy overrides
        // each of them to reach the database.
        return activityId;
    }

    @Override
    public boolean realmGet$admin() {
        return admin;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public double realmGet$moneyTransfers() {
        return moneyTransfers;
    }

    @Override
    public double realmGet$netFines() {
        return netFines;
    }

    @Override
    public double realmGet$netValue() {
        return netValue;
    }

    @Override
    public double realmGet$totalPaid() {
        return totalPaid;
    }

    @Override
    public double realmGet$totalSpent() {
        return totalSpent;
    }

    @Override
    public User realmGet$user() {
        return user;
    }

    @Override
    public int realmGet$weight() {
        return weight;
    }

    @Override
    public void realmSet$activityId(long activityId) {
        this.activityId = activityId;
    }

    @Override
    public void realmSet$admin(boolean admin) {
        this.admin = admin;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$moneyTransfers(double moneyTransfers) {
        this.moneyTransfers = moneyTransfers;
    }

    @Override
    public void realmSet$netFines(double netFines) {
        this.netFines = netFines;
    }

    @Override
    public void realmSet$netValue(double netValue) {
        this.netValue = netValue;
    }

    @Override
    public void realmSet$totalPaid(double totalPaid) {
        this.totalPaid = totalPaid;
    }

    @Override
    public void realmSet$totalSpent(double totalSpent) {
        this.totalSpent = totalSpent;
    }

    @Override
    public void realmSet$user(User user) {
        this.user = user;
    }

    @Override
    public void realmSet$weight(int weight) {
        this.weight = weight;
    }
}
