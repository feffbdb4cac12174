/*
 * Realm accessors for a stored expense: its value in whole cents, its payer and payee lists,
 * currency, images, dates, user links for several roles, a link to its MiniActivity, and its note,
 * name, category and archived flag.
 */
package io.realm;

import com.ixbenix.android.splitify.models.ActivityCurrency;
import com.ixbenix.android.splitify.models.ExpensePayee;
import com.ixbenix.android.splitify.models.ExpensePayer;
import com.ixbenix.android.splitify.models.Image;
import com.ixbenix.android.splitify.models.MiniActivity;
import com.ixbenix.android.splitify.models.User;

import java.util.Date;

public interface ExpenseRealmProxyInterface {
    /**
     * Stored as a long, so the value carries no floating-point rounding.
     */
    public long realmGet$valueCents();
    public void realmSet$valueCents(long value);
    /**
     * Payers and payees are kept in separate RealmLists of ExpensePayer and ExpensePayee objects.
     */
    public RealmList<ExpensePayer> realmGet$expensePayers();
    public void realmSet$expensePayers(RealmList<ExpensePayer> value);
    public RealmList<ExpensePayee> realmGet$expensePayees();
    public void realmSet$expensePayees(RealmList<ExpensePayee> value);
    public long realmGet$id();
    public void realmSet$id(long value);
    public Date realmGet$date();
    public void realmSet$date(Date value);
    public ActivityCurrency realmGet$currency();
    public void realmSet$currency(ActivityCurrency value);
    public RealmList<Image> realmGet$images();
    public void realmSet$images(RealmList<Image> value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
    /**
     * Five separate User links, one per role: owner, editor, approver, deleter and deletion
     * approver.
     */
    public User realmGet$owner();
    public void realmSet$owner(User value);
    public User realmGet$editor();
    public void realmSet$editor(User value);
    public User realmGet$approver();
    public void realmSet$approver(User value);
    public User realmGet$deleter();
    public void realmSet$deleter(User value);
    public User realmGet$deletionApprover();
    public void realmSet$deletionApprover(User value);
    /**
     * A MiniActivity link, not a full Activity.
     */
    public MiniActivity realmGet$activity();
    public void realmSet$activity(MiniActivity value);
    public String realmGet$note();
    public void realmSet$note(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$category();
    public void realmSet$category(String value);
    public boolean realmGet$archived();
    public void realmSet$archived(boolean value);
}
