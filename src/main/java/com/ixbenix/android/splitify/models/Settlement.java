/*
 * Stores in Realm one transfer between two SettlementUsers: who pays, who receives, the amount as
 * a double, and an activityId. The class declares no primary key. Values pass through
 * realmGet$/realmSet$, which here touch the fields directly; a managed proxy overrides them to
 * reach the database. Parceler marks the class so that Settlement$$Parcelable can move it across a
 * Parcel.
 */
package com.ixbenix.android.splitify.models;

import io.realm.RealmObject;
import io.realm.SettlementRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@Parcel
public class Settlement extends RealmObject implements SettlementRealmProxyInterface {

    /**
     * Neither constructor sets this, so it stays 0 until setActivityId is called.
     */
    public long activityId;
    public SettlementUser payer;
    public SettlementUser receiver;
    /**
     * A double, while PaymentPayer and PaymentPayee keep their amounts as long.
     */
    public double amount;

    public Settlement(SettlementUser payer, SettlementUser receiver, double amount) {
        // A managed Realm proxy sets up its object context here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // The values are set through realmSet$ rather than directly, so on a managed proxy they go
        // to the database instead of these fields.
        realmSet$payer(payer);
        realmSet$receiver(receiver);
        realmSet$amount(amount);
    }

    public Settlement() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getActivityId() {
        return realmGet$activityId();
    }

    public void setActivityId(long activityId) {
        realmSet$activityId(activityId);
    }

    public SettlementUser getPayer() {
        return realmGet$payer();
    }

    public void setPayer(SettlementUser payer) {
        realmSet$payer(payer);
    }

    public SettlementUser getReceiver() {
        return realmGet$receiver();
    }

    public void setReceiver(SettlementUser receiver) {
        realmSet$receiver(receiver);
    }

    public double getAmount() {
        return realmGet$amount();
    }

    public void setAmount(double amount) {
        realmSet$amount(amount);
    }

    @Override
    public long realmGet$activityId() {
        return activityId;
    }

    @Override
    public double realmGet$amount() {
        return amount;
    }

    @Override
    public SettlementUser realmGet$payer() {
        return payer;
    }

    @Override
    public SettlementUser realmGet$receiver() {
        return receiver;
    }

    @Override
    public void realmSet$activityId(long activityId) {
        this.activityId = activityId;
    }

    @Override
    public void realmSet$amount(double amount) {
        this.amount = amount;
    }

    @Override
    public void realmSet$payer(SettlementUser payer) {
        this.payer = payer;
    }

    @Override
    public void realmSet$receiver(SettlementUser receiver) {
        this.receiver = receiver;
    }
}
