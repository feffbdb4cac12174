/*
 * Declares accessors for a settlement: the activity id, an amount held as a double, and two
 * SettlementUser links, one for the payer and one for the receiver.
 */
package io.realm;

import com.ixbenix.android.splitify.models.SettlementUser;

public interface SettlementRealmProxyInterface {
    public long realmGet$activityId();
    public void realmSet$activityId(long value);
    public double realmGet$amount();
    public void realmSet$amount(double value);
    public SettlementUser realmGet$payer();
    public void realmSet$payer(SettlementUser value);
    public SettlementUser realmGet$receiver();
    public void realmSet$receiver(SettlementUser value);
}
