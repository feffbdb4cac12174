/*
 * Declares Realm accessor pairs for a session's string uuid, long userId and string sessionToken.
 */
package io.realm;

public interface SplitifySessionRealmProxyInterface {
    public String realmGet$uuid();
    public void realmSet$uuid(String value);
    public long realmGet$userId();
    public void realmSet$userId(long value);
    public String realmGet$sessionToken();
    public void realmSet$sessionToken(String value);
}
