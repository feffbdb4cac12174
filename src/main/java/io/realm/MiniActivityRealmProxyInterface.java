/*
 * Declares a getter and setter for each stored field of an activity record, read with realmGet$
 * and written with realmSet$ under the same field name. The scalar fields hold an id, a name, a
 * company, an integer type code, a creation time and a categoryData text. Single links point to
 * User objects, and to-many links use RealmList.
 */
package io.realm;

import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.Expense;
import com.ixbenix.android.splitify.models.Fine;
import com.ixbenix.android.splitify.models.Payment;
import com.ixbenix.android.splitify.models.User;

import java.util.Date;

public interface MiniActivityRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$company();
    public void realmSet$company(String value);
    public int realmGet$activityType();
    public void realmSet$activityType(int value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public User realmGet$user();
    public void realmSet$user(User value);
    /**
     * The four collection fields are RealmList rather than plain Java lists, so their elements are
     * Realm model objects: expenses, fines, payments and members.
     */
    public RealmList<Expense> realmGet$expenses();
    public void realmSet$expenses(RealmList<Expense> value);
    public RealmList<Fine> realmGet$fines();
    public void realmSet$fines(RealmList<Fine> value);
    public RealmList<Payment> realmGet$payments();
    public void realmSet$payments(RealmList<Payment> value);
    public RealmList<ActivityMember> realmGet$members();
    public void realmSet$members(RealmList<ActivityMember> value);
    public String realmGet$categoryData();
    public void realmSet$categoryData(String value);
    public User realmGet$deleter();
    public void realmSet$deleter(User value);
    public boolean realmGet$hasUnreadNotifications();
    public void realmSet$hasUnreadNotifications(boolean value);
}
