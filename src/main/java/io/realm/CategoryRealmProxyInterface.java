/*
 * Realm accessors for a category's name and image name.
 */
package io.realm;

public interface CategoryRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$imageName();
    public void realmSet$imageName(String value);
}
