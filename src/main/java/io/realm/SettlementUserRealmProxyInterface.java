/*
 * Declares getter and setter pairs for one user's settlement figures within an activity. Each
 * record links a User and carries an admin flag, an integer weight, several double totals and the
 * activity id.
 */
package io.realm;

import com.ixbenix.android.splitify.models.User;

public interface SettlementUserRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public User realmGet$user();
    public void realmSet$user(User value);
    public boolean realmGet$admin();
    public void realmSet$admin(boolean value);
    /**
     * These money totals are doubles, unlike the long amounts in the payer and payee records, so
     * they can hold fractional values.
     */
    public double realmGet$totalSpent();
    public void realmSet$totalSpent(double value);
    public double realmGet$totalPaid();
    public void realmSet$totalPaid(double value);
    public int realmGet$weight();
    public void realmSet$weight(int value);
    public double realmGet$netFines();
    public void realmSet$netFines(double value);
    public double realmGet$moneyTransfers();
    public void realmSet$moneyTransfers(double value);
    public double realmGet$netValue();
    public void realmSet$netValue(double value);
    public long realmGet$activityId();
    public void realmSet$activityId(long value);
}
