/*
 * Declares the accessor pairs for a stored activity: scalar fields, references to User,
 * ActivityCurrency and Image, and RealmList collections of members, expenses, payments and fines.
 * Each getter reads one field and its setter replaces it, and the list setters take a whole
 * RealmList.
 */
package io.realm;

import com.ixbenix.android.splitify.models.ActivityCurrency;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.Expense;
import com.ixbenix.android.splitify.models.Fine;
import com.ixbenix.android.splitify.models.Image;
import com.ixbenix.android.splitify.models.Payment;
import com.ixbenix.android.splitify.models.User;

import java.util.Date;

public interface ActivityRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public User realmGet$user();
    public void realmSet$user(User value);
    public String realmGet$name();
    public void realmSet$name(String value);
    /**
     * Each collection is a RealmList, so members, expenses, payments and fines are held as lists
     * of other stored models. For expenses, payments and fines the setter is declared before the
     * getter, which has no effect on how they are used.
     */
    public RealmList<ActivityMember> realmGet$members();
    public void realmSet$members(RealmList<ActivityMember> value);
    public void realmSet$expenses(RealmList<Expense> value);
    public RealmList<Expense> realmGet$expenses();
    public void realmSet$payments(RealmList<Payment> value);
    public RealmList<Payment> realmGet$payments();
    public void realmSet$fines(RealmList<Fine> value);
    public RealmList<Fine> realmGet$fines();
    public long realmGet$totalExpenses();
    public void realmSet$totalExpenses(long value);
    public long realmGet$totalPayments();
    public void realmSet$totalPayments(long value);
    /**
     * Timestamps use mixed types: createdAt and updatedAt are Dates, while lastUpdatedDate is a
     * plain String.
     */
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public ActivityCurrency realmGet$currency();
    public void realmSet$currency(ActivityCurrency value);
    public String realmGet$categoryData();
    public void realmSet$categoryData(String value);
    public String realmGet$company();
    public void realmSet$company(String value);
    public Image realmGet$image();
    public void realmSet$image(Image value);
    /**
     * The unread count and the hasUnreadNotifications flag below are separate fields, and nothing
     * in this interface keeps them in agreement.
     */
    public int realmGet$unread_notifications_count();
    public void realmSet$unread_notifications_count(int value);
    public boolean realmGet$hasUnreadNotifications();
    public void realmSet$hasUnreadNotifications(boolean value);
    public User realmGet$deleter();
    public void realmSet$deleter(User value);
    public String realmGet$lastUpdatedDate();
    public void realmSet$lastUpdatedDate(String value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
    public int realmGet$activityType();
    public void realmSet$activityType(int value);
    /**
     * A long, while the comment interface declares its id as an int.
     */
    public long realmGet$lastLoadedCommentId();
    public void realmSet$lastLoadedCommentId(long value);
}
