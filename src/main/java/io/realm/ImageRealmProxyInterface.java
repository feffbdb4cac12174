/*
 * Declares Realm accessor pairs for an image's three string fields: url, path and name.
 */
package io.realm;

public interface ImageRealmProxyInterface {
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$path();
    public void realmSet$path(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
