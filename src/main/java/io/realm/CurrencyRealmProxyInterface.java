/*
 * Realm accessors for a currency's exchange rate, stored as a double, and for its name and code.
 */
package io.realm;

public interface CurrencyRealmProxyInterface {
    public double realmGet$exchangeRate();
    public void realmSet$exchangeRate(double value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$code();
    public void realmSet$code(String value);
}
