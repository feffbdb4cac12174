/*
 * Declares Realm accessor pairs for a FineMember's long id and its linked User.
 */
package io.realm;

import com.ixbenix.android.splitify.models.User;

public interface FineMemberRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public User realmGet$user();
    public void realmSet$user(User value);
}
