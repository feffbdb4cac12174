/*
 * Declares getter and setter pairs for a payment payee: a long id, an amount held as a whole long
 * and a single User link.
 */
package io.realm;

import com.ixbenix.android.splitify.models.User;

public interface PaymentPayeeRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public long realmGet$amount();
    public void realmSet$amount(long value);
    public User realmGet$user();
    public void realmSet$user(User value);
}
