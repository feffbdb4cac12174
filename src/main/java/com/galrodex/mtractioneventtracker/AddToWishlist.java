/*
 * Records an add-to-wishlist event with required product fields and a locale-derived currency,
 * plus optional brand, location, page and discount setters that return this for chaining.
 */
package com.galrodex.mtractioneventtracker;

import java.util.Currency;
import java.util.Locale;

public class AddToWishlist extends AbstractEventTracker {

	public AddToWishlist(String uId, String idf, String pdName, String cat, Float price, Locale locale) {
		try {
			addParam("uId", uId);
			addParam("idf", idf);
			addParam("pdName", pdName);
			addParam("cat", cat);
			// The price is a Float, so addParam rounds it to two decimals.
			addParam("price", price);
			addParam("cur", getCurrencyCode(locale));

		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when the locale is null or has no currency, so "cur" is then omitted rather
	 * than failing the constructor.
	 */
	private String getCurrencyCode(Locale locale) {
		try {
			Currency currency = Currency.getInstance(locale);
			return currency.getCurrencyCode();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected String getEventName() {
		return "Add_To_Wishlist";
	}

	public AddToWishlist setBrand(String brand) {
		try {
			addParam("brand", brand);
		} catch (Exception e) {
		}
		return this;
	}

	public AddToWishlist setLocation(Double lat, Double lng) {
		try {
			addParam("lat", lat);
			addParam("long", lng);
		} catch (Exception e) {
		}
		return this;
	}

	public AddToWishlist setPageName(String pgName) {
		try {
			addParam("pgName", pgName);
		} catch (Exception e) {
		}
		return this;
	}

	public AddToWishlist setProductDiscount(Float dis) {
		try {
			addParam("dis", dis);
		} catch (Exception e) {
		}
		return this;
	}
}
