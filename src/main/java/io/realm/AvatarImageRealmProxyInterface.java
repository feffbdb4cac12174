/*
 * Getter and setter pairs through which Realm reads and writes an avatar image's id, name, url and
 * path.
 */
package io.realm;

public interface AvatarImageRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$path();
    public void realmSet$path(String value);
}
