/*
 * Declares accessor pairs for an archived activity, which carries a reduced set of the activity
 * fields: id, user, name, the member, expense, payment and fine lists, createdAt, currency,
 * company, the unread flag, deleter and type. It has no totals, category data, image, unread
 * count, update timestamps or last loaded comment id.
 */
package io.realm;

import com.ixbenix.android.splitify.models.ActivityCurrency;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.Expense;
import com.ixbenix.android.splitify.models.Fine;
import com.ixbenix.android.splitify.models.Payment;
import com.ixbenix.android.splitify.models.User;

import java.util.Date;

public interface ArchivedActivityRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public User realmGet$user();
    public void realmSet$user(User value);
    public String realmGet$name();
    public void realmSet$name(String value);
    /**
     * The element types match the live activity's lists: ActivityMember, Expense, Payment and
     * Fine.
     */
    public RealmList<ActivityMember> realmGet$members();
    public void realmSet$members(RealmList<ActivityMember> value);
    public void realmSet$expenses(RealmList<Expense> value);
    public RealmList<Expense> realmGet$expenses();
    public void realmSet$payments(RealmList<Payment> value);
    public RealmList<Payment> realmGet$payments();
    public void realmSet$fines(RealmList<Fine> value);
    public RealmList<Fine> realmGet$fines();
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public ActivityCurrency realmGet$currency();
    public void realmSet$currency(ActivityCurrency value);
    public String realmGet$company();
    public void realmSet$company(String value);
    public boolean realmGet$hasUnreadNotifications();
    public void realmSet$hasUnreadNotifications(boolean value);
    public User realmGet$deleter();
    public void realmSet$deleter(User value);
    /**
     * An int, the same type as activityType on the live activity.
     */
    public int realmGet$activityType();
    public void realmSet$activityType(int value);
}
