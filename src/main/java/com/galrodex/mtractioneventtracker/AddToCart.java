/*
 * Records an add-to-cart event: the constructor stores the product's identifiers, category, price
 * and a currency derived from a locale, and chained setters add optional brand, location, page,
 * discount and quantity.
 */
package com.galrodex.mtractioneventtracker;

import java.util.Currency;
import java.util.Locale;

public class AddToCart extends AbstractEventTracker {

	public AddToCart(String uId, String idf, String pdName, String cat, Float price, Locale locale) {

		try {
			addParam("uId", uId);
			addParam("idf", idf);
			addParam("pdName", pdName);
			addParam("cat", cat);
			addParam("price", price);
			addParam("cur", getCurrencyCode(locale));
		} catch (Exception e) {
		}

	}

	/**
	 * Currency.getInstance throws for a null locale or one without a supported country; null is
	 * then returned and addParam leaves out "cur".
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
		return "Add_To_Cart";
	}

	public AddToCart setBrand(String brand) {
		try {
			addParam("brand", brand);
		} catch (Exception e) {
		}
		return this;
	}

	public AddToCart setLocation(Double lat, Double lng) {
		try {
			addParam("lat", lat);
			addParam("long", lng);
		} catch (Exception e) {
		}
		return this;
	}

	public AddToCart setPageName(String pgName) {
		try {
			addParam("pgName", pgName);
		} catch (Exception e) {
		}
		return this;
	}

	public AddToCart setProductDiscount(Float dis) {
		try {
			addParam("dis", dis);
		} catch (Exception e) {
		}
		return this;
	}

	/**
	 * Quantity is a Short, so it is stored without the rounding applied to the Float price and
	 * discount.
	 */
	public AddToCart setQuantity(Short qty) {
		try {
			addParam("qty", qty);
		} catch (Exception e) {
		}
		return this;
	}

}
