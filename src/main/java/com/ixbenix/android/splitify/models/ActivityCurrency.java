/*
 * Stores the currency attached to an activity as a Realm object, which Parceler can also pass
 * between Android components through ActivityCurrency$$Parcelable. Field access goes through
 * realmGet$/realmSet$ hooks so that a Realm proxy can intercept it. from copies name, code and
 * exchange rate out of a Currency into a new, unsaved instance.
 */
package com.ixbenix.android.splitify.models;

import com.google.gson.annotations.SerializedName;

import io.realm.ActivityCurrencyRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@Parcel
public class ActivityCurrency extends RealmObject implements ActivityCurrencyRealmProxyInterface {

    public ActivityCurrency() {
        // Realm proxies need their object context set up on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String code;
    public String getCode() { return  realmGet$code(); }
    private void setCode(String code) { realmSet$code(code); }
    @Override public String realmGet$code() { return code; }
    @Override public void realmSet$code(String code) { this.code = code; }

    /**
     * Read from and written to the JSON key "exchange_rate"; the other fields use their own names.
     */
    @SerializedName("exchange_rate")
    public double exchangeRate;
    public double getExchangeRate() { return realmGet$exchangeRate(); }
    private void setExchangeRate(double exchangeRate) { realmSet$exchangeRate(exchangeRate); }
    @Override public double realmGet$exchangeRate() { return exchangeRate; }
    @Override public void realmSet$exchangeRate(double exchangeRate) { this.exchangeRate = exchangeRate; }

    public String name;
    public String getName() { return realmGet$name(); }
    private void setName(String name) { realmSet$name(name); }
    @Override public String realmGet$name() { return name; }
    @Override public void realmSet$name(String name) { this.name = name; }

    /**
     * String primary key in Realm. from leaves it null, so a copy needs setId before it is saved
     * if the key must be set.
     */
    @PrimaryKey
    public String id;
    public void setId(String id) { realmSet$id(id); }
    public String getId() { return realmGet$id(); }
    @Override public String realmGet$id() { return id; }
    @Override public void realmSet$id(String id) { this.id = id; }

    /**
     * Builds a detached copy rather than keeping a reference to the Currency, so later changes to
     * the Currency do not reach this object. The private setters are reachable here because this
     * method is inside the class.
     */
    public static ActivityCurrency from(Currency currency) {
        ActivityCurrency activityCurrency = new ActivityCurrency();
        activityCurrency.setName(currency.getName());
        activityCurrency.setCode(currency.getCode());
        activityCurrency.setExchangeRate(currency.getExchangeRate());
        return activityCurrency;
    }
}
