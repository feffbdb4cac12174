/*
 * Holds one payer's part of an expense for Realm storage and Parceler: a primary-key id, an
 * amount, the paying User and a user_set flag. The public getters and setters go through the
 * realmGet$/realmSet$ methods rather than the fields. A subclass that overrides those accessors
 * therefore changes what every getter and setter reads and writes.
 */
package com.ixbenix.android.splitify.models;

import io.realm.ExpensePayerRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@Parcel
public class ExpensePayer extends RealmObject implements ExpensePayerRealmProxyInterface {
    /**
     * Primary key, so each stored payer needs its own id.
     */
    @PrimaryKey
    public long id;
    public long amount;
    public User user;
    public boolean user_set;

    /**
     * When the instance is a RealmObjectProxy it is asked to inject its object context; a plain
     * instance is left unchanged.
     */
    public ExpensePayer() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public boolean isUser_set() {
        return realmGet$user_set();
    }

    public long getAmount() {
        return realmGet$amount();
    }

    public long getId() {
        return realmGet$id();
    }

    public User getUser() {
        return realmGet$user();
    }

    public void setAmount(long amount) {
        realmSet$amount(amount);
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public void setUser(User user) {
        realmSet$user(user);
    }

    public void setUser_set(boolean user_set) {
        realmSet$user_set(user_set);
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
