/*
 * Declares getter and setter pairs for a contact record: a primitive long id and four text fields
 * for first, last and local name plus the full phone number.
 */
package io.realm;

public interface LocalContactRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$first_name();
    public void realmSet$first_name(String value);
    public String realmGet$last_name();
    public void realmSet$last_name(String value);
    public String realmGet$local_name();
    public void realmSet$local_name(String value);
    public String realmGet$full_phone_number();
    public void realmSet$full_phone_number(String value);
}
