/*
 * Stores a Realm record of one payer share, linking a User to a long amount under a long primary
 * key. The two from factories take the User out of a SettlementUser or an ActivityMember and set
 * only user and amount, leaving id at 0. The accessors go through realmGet$/realmSet$, which here
 * use the fields; a managed proxy overrides them to work against the database.
 */
package com.ixbenix.android.splitify.models;

import io.realm.PaymentPayerRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@Parcel
public class PaymentPayer extends RealmObject implements PaymentPayerRealmProxyInterface {

    /**
     * The factories leave this at 0, and Realm requires a distinct primary key per row, so callers
     * must assign an id before storing several payers.
     */
    @PrimaryKey
    public long id;
    public User user;
    public long amount;

    public static PaymentPayer from(SettlementUser user, long amount) {

        PaymentPayer record = new PaymentPayer();

        // Calls getUser on its argument, so a null SettlementUser or ActivityMember throws
        // NullPointerException.
        record.setUser(user.getUser());
        record.setAmount(amount);

        return record;

    }

    public static PaymentPayer from(ActivityMember m, long amount) {

        PaymentPayer record = new PaymentPayer();

        record.setUser(m.getUser());
        record.setAmount(amount);

        return record;

    }

    public PaymentPayer() {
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
