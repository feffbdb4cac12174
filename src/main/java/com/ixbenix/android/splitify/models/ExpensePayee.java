/*
 * Records one user's part in an expense as a Realm object that Parceler can wrap: the user, an
 * amount and a flag named user_set. Expense.payeeForUser finds an entry by user id, and
 * netSpentCentsForUser subtracts that entry's amount.
 */
package com.ixbenix.android.splitify.models;

import io.realm.ExpensePayeeRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@Parcel
public class ExpensePayee extends RealmObject implements ExpensePayeeRealmProxyInterface {

    /**
     * Realm primary key.
     */
    @PrimaryKey
    public long id;

    public boolean user_set;
    /**
     * Must be non-null wherever Expense.payeeForUser scans the list, because that scan calls getId
     * on it.
     */
    public User user;

    /**
     * Subtracted in full by Expense.netSpentCentsForUser.
     */
    public long amount;

    /**
     * Injects the Realm context for a proxy subclass; for a plain instance this does nothing.
     */
    public ExpensePayee() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public boolean isUser_set() {
        return realmGet$user_set();
    }

    public void setUser_set(boolean user_set) {
        realmSet$user_set(user_set);
    }

    public User getUser() {
        return realmGet$user();
    }

    public void setUser(User user) {
        realmSet$user(user);
    }

    public long getAmount() {
        return realmGet$amount();
    }

    public void setAmount(long amount) {
        realmSet$amount(amount);
    }

    @Override
    public long realmGet$amount() {
        return amount;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public User realmGet$user() {
        return user;
    }

    @Override
    public boolean realmGet$user_set() {
        return user_set;
    }

    @Override
    public void realmSet$amount(long amount) {
        this.amount = amount;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$user(User user) {
        this.user = user;
    }

    @Override
    public void realmSet$user_set(boolean user_set) {
        this.user_set = user_set;
    }
}
