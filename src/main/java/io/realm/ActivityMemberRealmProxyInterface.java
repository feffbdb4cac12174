/*
 * Declares realmGet$/realmSet$ pairs for one member of an activity: a User reference, money
 * totals, a weight, and admin and deleted flags. The member has its own long id and also holds the
 * long id of its activity.
 */
package io.realm;

import com.ixbenix.android.splitify.models.User;

public interface ActivityMemberRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public User realmGet$user();
    public void realmSet$user(User value);
    /**
     * The money totals are all whole longs, while weight alone is a double.
     */
    public long realmGet$totalPaid();
    public void realmSet$totalPaid(long value);
    public long realmGet$totalSpent();
    public void realmSet$totalSpent(long value);
    public long realmGet$moneyTransfers();
    public void realmSet$moneyTransfers(long value);
    public long realmGet$netFines();
    public void realmSet$netFines(long value);
    public long realmGet$netValue();
    public void realmSet$netValue(long value);
    public long realmGet$activityId();
    public void realmSet$activityId(long value);
    public double realmGet$weight();
    public void realmSet$weight(double value);
    public boolean realmGet$admin();
    public void realmSet$admin(boolean value);
    public boolean realmGet$deleted();
    public void realmSet$deleted(boolean value);
}
