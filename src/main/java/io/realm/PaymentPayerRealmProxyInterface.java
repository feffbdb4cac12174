/*
 * Declares getter and setter pairs for a payment payer, with the same shape as the payee: a long
 * id, a long amount and one User link.
 */
package io.realm;

import com.ixbenix.android.splitify.models.User;

public interface PaymentPayerRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public long realmGet$amount();
    public void realmSet$amount(long value);
    public User realmGet$user();
    public void realmSet$user(User value);
}
