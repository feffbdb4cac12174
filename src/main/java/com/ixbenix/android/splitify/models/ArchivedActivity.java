/*
 * Keeps an archived activity in Realm: its owner and deleter users, name, company, currency, lists
 * of payments, fines, expenses and members, creation date, type code and unread flag. The fields
 * are private and reached through getter/setter pairs that call realmGet$/realmSet$ hooks, which a
 * Realm proxy can override to serve stored data. Equality and hashing depend on the id alone. Two
 * instances with the same id count as equal even if every other field differs, which lets an
 * unsaved copy match its stored row in sets and maps.
 */
package com.ixbenix.android.splitify.models;

import com.google.gson.annotations.SerializedName;

import io.realm.ArchivedActivityRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class ArchivedActivity extends RealmObject implements ArchivedActivityRealmProxyInterface {

    public ArchivedActivity() {
        // Realm proxies need their object context set up on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Realm primary key, and the only value used by equals and hashCode.
     */
    @PrimaryKey
    private long id;
    public long getId() { return realmGet$id(); }
    public void setId(long id) { realmSet$id(id); }
    @Override public long realmGet$id() { return this.id; }
    @Override public void realmSet$id(long id) { this.id = id; }

    private User user;
    public User getUser() { return realmGet$user(); }
    public void setUser(User user) { realmSet$user(user); }
    @Override public User realmGet$user() { return this.user; }
    @Override public void realmSet$user(User user) { this.user = user; }

    /**
     * A second User link, separate from user; the two may point to different users.
     */
    private User deleter;
    public User getDeleter() { return realmGet$deleter(); }
    public void setDeleter(User user) { realmSet$deleter(user); }
    @Override public User realmGet$deleter() { return this.deleter; }
    @Override public void realmSet$deleter(User deleter) { this.deleter = deleter; }

    private String name;
    public String getName() { return realmGet$name(); }
    public void setName(String name) { realmSet$name(name); }
    @Override public String realmGet$name() { return this.name; }
    @Override public void realmSet$name(String name) { this.name = name; }

    private String company;
    public String getCompany() { return  realmGet$company(); }
    public void setCompany(String company) { realmSet$company(company); }
    @Override public String realmGet$company() { return this.company; }
    @Override public void realmSet$company(String company) { this.company = company; }

    private ActivityCurrency currency;
    public ActivityCurrency getCurrency() { return realmGet$currency(); }
    public void setCurrency(ActivityCurrency currency) { realmSet$currency(currency); }
    @Override public ActivityCurrency realmGet$currency() { return this.currency; }
    @Override public void realmSet$currency(ActivityCurrency currency) { this.currency = currency; }

    /**
     * On an unmanaged instance this list is null until setPayments is called; the same holds for
     * fines, expenses and members.
     */
    private RealmList<Payment> payments;
    public RealmList<Payment> getPayments() { return realmGet$payments(); }
    public void setPayments(RealmList<Payment> payments) { realmSet$payments(payments); }
    /**
     * The hook uses the raw RealmList type and the typed getter returns it unchecked. A list
     * passed to realmSet$payments must therefore hold Payment objects, or a cast fails later when
     * an element is read.
     */
    @Override public RealmList realmGet$payments() { return this.payments; }
    @Override public void realmSet$payments(RealmList payments) { this.payments = payments; }

    private RealmList<Fine> fines;
    public RealmList<Fine> getFines() { return realmGet$fines(); }
    public void setFines(RealmList<Fine> fines) { realmSet$fines(fines); }
    @Override public RealmList realmGet$fines() { return this.fines; }
    @Override public void realmSet$fines(RealmList fines) { this.fines = fines; }

    private RealmList<Expense> expenses;
    public RealmList<Expense> getExpenses() { return realmGet$expenses(); }
    public void setExpenses(RealmList<Expense> expenses) { realmSet$expenses(expenses); }
    @Override public RealmList realmGet$expenses() { return this.expenses; }
    @Override public void realmSet$expenses(RealmList expenses) { this.expenses = expenses; }

    private RealmList<ActivityMember> members;
    public RealmList<ActivityMember> getMembers() { return realmGet$members(); }
    public void setMembers(RealmList<ActivityMember> members) { realmSet$members(members); }
    @Override public RealmList realmGet$members() { return this.members; }
    @Override public void realmSet$members(RealmList members) { this.members = members; }

    /**
     * A Date rather than a String, mapped from the JSON key "created_at"; how the text is parsed
     * depends on the Gson instance that reads it.
     */
    @SerializedName("created_at")
    private Date createdAt;
    public Date getCreatedAt() { return realmGet$createdAt(); }
    public void setCreatedAt(Date createdAt) { realmSet$createdAt(createdAt); }
    @Override public Date realmGet$createdAt() { return this.createdAt; }
    @Override public void realmSet$createdAt(Date createdAt) { this.createdAt = createdAt; }

    /**
     * Plain int code mapped from "activity_type"; this class attaches no meaning or range to it.
     */
    @SerializedName("activity_type") private int activityType;
    public int getActivityType() { return realmGet$activityType(); }
    public void setActivityType(int activityType) { realmSet$activityType(activityType); }
    @Override public int realmGet$activityType() { return this.activityType; }
    @Override public void realmSet$activityType(int activityType) { this.activityType = activityType; }

    @SerializedName("has_unread_notifications") private boolean hasUnreadNotifications;
    public boolean isHasUnreadNotifications() { return realmGet$hasUnreadNotifications(); }
    public void setHasUnreadNotifications(boolean hasUnreadNotifications) {
        realmSet$hasUnreadNotifications(hasUnreadNotifications);
    }
    @Override public boolean realmGet$hasUnreadNotifications() { return this.hasUnreadNotifications; }
    @Override public void realmSet$hasUnreadNotifications(boolean hasUnreadNotifications) {
        this.hasUnreadNotifications = hasUnreadNotifications;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof is false for null, so equals(null) returns false. Realm proxy subclasses
        // still pass the check, so a stored object can equal an unmanaged one.
        Boolean equal = object instanceof ArchivedActivity;
        if (!equal) return false;
        ArchivedActivity activity = (ArchivedActivity) object;
        // Both ids are read through getId, so proxies compare their stored ids rather than their
        // unset local fields.
        return this.getId() == activity.getId();
    }

    @Override
    public int hashCode() {
        // Uses Long.hashCode, which folds the high 32 bits into the low ones so that equal ids
        // give equal hashes. For example, id 5 hashes to 5, and id 4294967296 (2^32) hashes to 1.
        return Long.valueOf(this.getId()).hashCode();
    }
}
