/*
 * Records the cancellation of a reservation: the constructor stores the user, category, start date
 * and place, refund amount and a currency code derived from the locale, while chained setters add
 * the end date and place, class, identifiers, product, brand and location. Dates become formatted
 * text and the refund is rounded to two places by addParam.
 */
package com.galrodex.mtractioneventtracker;

import java.util.Currency;
import java.util.Date;
import java.util.Locale;

public class CancelReservation extends AbstractEventTracker {

	public CancelReservation(String uId, String cat, Date dtFrom, String locFrom, Float rfndAmt, Locale locale) {
		try {
			addParam("uId", uId);
			addParam("cat", cat);
			addParam("dtFrom", dtFrom);
			addParam("locFrom", locFrom);
			addParam("rfndAmt", rfndAmt);
			addParam("cur", getCurrencyCode(locale));
		} catch (Exception e) {
		}

	}

	/**
	 * A null or unsupported locale makes getInstance throw; the trace is printed and null
	 * returned, so "cur" is left out.
	 */
	private String getCurrencyCode(Locale locale) {
		try {
			Currency currency = Currency.getInstance(locale);
			return currency.getCurrencyCode();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected String getEventName() {
		return "Cancel_Reservation";
	}

	public CancelReservation setBrand(String brand) {
		try {
			addParam("brand", brand);
		} catch (Exception e) {
		}
		return this;
	}

	public CancelReservation setClass(String cls) {
		try {
			addParam("class", cls);
		} catch (Exception e) {
		}
		return this;
	}

	/**
	 * dtTo is formatted like dtFrom, as yyyy-MM-dd HH:mm:ss text.
	 */
	public CancelReservation setDateTo(Date dtTo) {
		try {
			addParam("dtTo", dtTo);
		} catch (Exception e) {
		}
		return this;
	}

	/**
	 * Here idf is optional, set only if this setter is called.
	 */
	public CancelReservation setIdentifier(String idf) {
		try {
			addParam("idf", idf);
		} catch (Exception e) {
		}
		return this;
	}

	public CancelReservation setLocation(Double lat, Double lng) {
		try {
			addParam("lat", lat);
			addParam("long", lng);
		} catch (Exception e) {
		}
		return this;
	}

	public CancelReservation setLocationTo(String locTo) {
		try {
			addParam("locTo", locTo);
		} catch (Exception e) {
		}
		return this;
	}

	public CancelReservation setPageName(String pgName) {
		try {
			addParam("pgName", pgName);
		} catch (Exception e) {
		}
		return this;
	}

	public CancelReservation setProductName(String pdName) {
		try {
			addParam("pdName", pdName);
		} catch (Exception e) {
		}
		return this;
	}

	public CancelReservation setTransactionId(String trId) {
		try {
			addParam("trId", trId);
		} catch (Exception e) {
		}
		return this;
	}

}
