/*
 * Holds a currency record keyed by its code, with a name and an exchange rate that Gson reads from
 * "exchange_rate". The static factory copies name, code and rate from an ActivityCurrency into a
 * new instance. All access to the fields goes through the realmGet$/realmSet$ accessors, which
 * here work on the plain fields declared at the end of the class.
 */
package com.ixbenix.android.splitify.models;

import com.google.gson.annotations.SerializedName;

import io.realm.CurrencyRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@Parcel
public class Currency extends RealmObject implements CurrencyRealmProxyInterface {

	public Currency() {
		// Managed proxies need their Realm context before use
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	/**
	 * Builds a new, unmanaged Currency by copying the three values through the setters. The result
	 * is not stored anywhere until a caller saves it.
	 */
	public static Currency from(ActivityCurrency activityCurrency) {
		Currency currency = new Currency();
		currency.setName(activityCurrency.getName());
		currency.setCode(activityCurrency.getCode());
		currency.setExchangeRate(activityCurrency.getExchangeRate());
		return currency;
	}

	public String getName() {
		return realmGet$name();
	}

	public void setName(String name) {
		realmSet$name(name);
	}

	public String getCode() {
		return realmGet$code();
	}

	public void setCode(String code) {
		realmSet$code(code);
	}

	public double getExchangeRate() {
		return realmGet$exchangeRate();
	}

	public void setExchangeRate(double exchangeRate) {
		realmSet$exchangeRate(exchangeRate);
	}

	@Override
	public String realmGet$code() {
		return code;
	}

	@Override
	public double realmGet$exchangeRate() {
		return exchangeRate;
	}

	@Override
	public String realmGet$name() {
		return name;
	}

	@Override
	public void realmSet$code(String code) {
		this.code = code;
	}

	@Override
	public void realmSet$exchangeRate(double exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	@Override
	public void realmSet$name(String name) {
		this.name = name;
	}

	/**
	 * The exchange rate is a double, so a rate such as 0.1 is held as the nearest binary value
	 * rather than exactly.
	 */
	@SerializedName("exchange_rate")
	public double exchangeRate;

	public String name;

	/**
	 * As the Realm primary key, code must be unique, so two currencies with the same code are one
	 * stored row.
	 */
	@PrimaryKey
	public String code;

}
