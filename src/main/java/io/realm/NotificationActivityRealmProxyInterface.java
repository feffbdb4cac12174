/*
 * Declares getter and setter pairs for an activity record used with notifications. It has the same
 * fields and types as the mini-activity accessors, except that it has no categoryData text.
 */
package io.realm;

import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.Expense;
import com.ixbenix.android.splitify.models.Fine;
import com.ixbenix.android.splitify.models.Payment;
import com.ixbenix.android.splitify.models.User;

import java.util.Date;

public interface NotificationActivityRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$company();
    public void realmSet$company(String value);
    public int realmGet$activityType();
    public void realmSet$activityType(int value);
    /**
     * createdAt is a java.util.Date object, so unlike the primitive id and activityType fields it
     * can hold null.
     */
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public User realmGet$user();
    public void realmSet$user(User value);
    /**
     * Expenses, fines, payments and members are RealmList collections. hasUnreadNotifications is a
     * primitive boolean, so it has no null state.
     */
    public RealmList<Expense> realmGet$expenses();
    public void realmSet$expenses(RealmList<Expense> value);
    public RealmList<Fine> realmGet$fines();
    public void realmSet$fines(RealmList<Fine> value);
    public RealmList<Payment> realmGet$payments();
    public void realmSet$payments(RealmList<Payment> value);
    public RealmList<ActivityMember> realmGet$members();
    public void realmSet$members(RealmList<ActivityMember> value);
    public User realmGet$deleter();
    public void realmSet$deleter(User value);
    public boolean realmGet$hasUnreadNotifications();
    public void realmSet$hasUnreadNotifications(boolean value);
}
