/*
 * Declares getter and setter pairs for a user shown in notifications: a primitive long id and five
 * text fields for first and last name, company, avatar URL and phone number.
 */
package io.realm;

public interface NotificationUserRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$firstName();
    public void realmSet$firstName(String value);
    public String realmGet$lastName();
    public void realmSet$lastName(String value);
    public String realmGet$company();
    public void realmSet$company(String value);
    public String realmGet$avatarUrl();
    public void realmSet$avatarUrl(String value);
    public String realmGet$phoneNumber();
    public void realmSet$phoneNumber(String value);
}
