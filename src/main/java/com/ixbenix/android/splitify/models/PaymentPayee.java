/*
 * Stores one payee share in Realm as an amount tied to a User, keyed by a long id. The static from
 * factories build an unmanaged record from a CurrentUser, a User, an ActivityMember or a
 * SettlementUser. Each factory sets only user and amount, so id stays 0 until setId is called. The
 * public getters and setters go through the realmGet$/realmSet$ methods, which here touch the
 * plain fields; a managed Realm proxy overrides those methods to reach the database instead.
 */
package com.ixbenix.android.splitify.models;

import io.realm.PaymentPayeeRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@Parcel
public class PaymentPayee extends RealmObject implements PaymentPayeeRealmProxyInterface {

    /**
     * Realm requires primary key values to be unique within a table, and no factory sets one, so
     * each record needs a distinct id before more than one is stored.
     */
    @PrimaryKey
    public long id;
    public User user;
    public long amount;

    /**
     * Only this overload converts its argument with User.from; the other overloads reuse a User
     * already held by the argument.
     */
    public static PaymentPayee from(CurrentUser currentUser, long amount) {

        PaymentPayee record = new PaymentPayee();

        record.setUser(User.from(currentUser));
        record.setAmount(amount);

        return record;

    }

    public static PaymentPayee from(User u, long amount) {

        PaymentPayee record = new PaymentPayee();

        record.setUser(u);
        record.setAmount(amount);

        return record;

    }

    /**
     * A null am throws NullPointerException at getUser, and the same holds for the SettlementUser
     * overload below.
     */
    public static PaymentPayee from(ActivityMember am, long amount) {

        PaymentPayee record = new PaymentPayee();

        record.setUser(am.getUser());
        record.setAmount(amount);

        return record;

    }

    public static PaymentPayee from(SettlementUser u, long amount) {

        PaymentPayee record = new PaymentPayee();

        record.setUser(u.getUser());
        record.setAmount(amount);

        return record;

    }

    public PaymentPayee() {
        // A managed Realm proxy sets up its object context here.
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
}
