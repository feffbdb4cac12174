/*
 * Realm accessors for one payee entry of an expense: id, a user link, a user_set flag and an
 * amount stored as a long.
 */
package io.realm;

import com.ixbenix.android.splitify.models.User;

public interface ExpensePayeeRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public boolean realmGet$user_set();
    public void realmSet$user_set(boolean value);
    public User realmGet$user();
    public void realmSet$user(User value);
    public long realmGet$amount();
    public void realmSet$amount(long value);
}
