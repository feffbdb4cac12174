/*
 * Records the start of a checkout with user, revenue and locale-derived currency in the inherited
 * parameters, and keeps the cart's CheckoutItem objects, each with its own parameter map, in a
 * separate list read through getItems. Revenue, loyalty and discount are Floats and so are rounded
 * to two places; optional setters return this for chaining.
 */
package com.galrodex.mtractioneventtracker;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class CheckoutInitiated extends AbstractEventTracker {
	private List<CheckoutItem> items = new ArrayList<CheckoutItem>();

	public CheckoutInitiated(String uId, Float revenue, Locale locale, CheckoutItem item) {
		try {
			addParam("uId", uId);
			addParam("rev", revenue);
			addParam("cur", getCurrencyCode(locale));
			if(item != null) {
				items.add(item);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Copies the caller's items into this event's list; a null list leaves it empty.
	 */
	public CheckoutInitiated(String uId, Float revenue, Locale locale, List<CheckoutItem> items) {
		try {
			addParam("uId", uId);
			addParam("rev", revenue);
			addParam("cur", getCurrencyCode(locale));
			if(items != null) {
				this.items.addAll(items);
			}
		} catch (Exception e) {
		}
	}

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
		return "Checkout_Initiated";
	}

	/**
	 * Returns the live list, not a copy.
	 */
	protected List<CheckoutItem> getItems() {
	    return items;
	}
	
	public CheckoutInitiated setLocation(Double lat, Double lng) {
		try {
			addParam("lat", lat);
			addParam("long", lng);
		} catch (Exception e) {
		}
		return this;
	}

	public CheckoutInitiated setLoyalty(Float ltyAmnt) {
		try {
			addParam("loyalty", ltyAmnt);
		} catch (Exception e) {
		}
		return this;
	}

	public CheckoutInitiated setOverallDiscount(Float dis) {
		try {
			addParam("dis", dis);
		} catch (Exception e) {
		}
		return this;
	}

	public CheckoutInitiated setPageName(String pgName) {
		try {
			addParam("pgName", pgName);
		} catch (Exception e) {
		}
		return this;
	}

	/**
	 * A null argument throws at name() and is swallowed, so "pmtInfAvail" stays unset; otherwise
	 * YES or NO is stored as text.
	 */
	public CheckoutInitiated setPaymentInfoAvailable(Payment_info_available paymtAvail) {
		try {
			addParam("pmtInfAvail", paymtAvail.name());
		} catch (Exception e) {
		}
		return this;
	}

	public enum Payment_info_available {
		YES, NO
	}
}
