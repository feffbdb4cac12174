/*
 * Declares accessor pairs for a stored currency; its id is a String rather than a number, and
 * exchangeRate is its only floating-point field.
 */
package io.realm;

public interface ActivityCurrencyRealmProxyInterface {
    public String realmGet$code();
    public void realmSet$code(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public double realmGet$exchangeRate();
    public void realmSet$exchangeRate(double value);
}
