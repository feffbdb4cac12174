/*
 * Holds the parameters of one checkout line item, built from identifier, name, price, quantity and
 * category and extended by brand and discount setters. It keeps its own map with the same value
 * rules as the event classes: null or blank input is dropped, dates become text and floats are
 * rounded to two places.
 */
package com.galrodex.mtractioneventtracker;

import com.galrodex.utils.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class CheckoutItem {

	private Hashtable<String, Object> params = new Hashtable<String, Object>();

	public CheckoutItem(String idf, String pdName, Float price, Short qty, String cat) {

		try {
			addParam("idf", idf);
			addParam("pdName", pdName);
			addParam("price", price);
			addParam("qty", qty);
			addParam("cat", cat);
		} catch (Exception e) {
		}
	}

	/**
	 * Without a try block, a null d1 throws here; addParam only calls it with a non-null Float.
	 * Example: 19.996 scales to 1999.6, rounds up to 2000 and returns 20.0.
	 */
	public static Float roundToDecimals(Float d1, int iDecimals) {
		int i = 10;
		for (int j = 1; j < iDecimals; j++) {
			i *= 10;
		}
		float f = d1 * i;
		int iTmp = (int) f;
		float f1 = f - iTmp;
		if (f1 >= 0.5F) {
			f += 1;
		}
		iTmp = (int) f;

		return iTmp / (float) i;

	}

	private void addParam(String key, Object value) {
		try {
			if (key != null && !key.equalsIgnoreCase(""))
				if (value != null) {

					if (value instanceof String) {
						// Strings over 20 characters are logged but still stored; only empty
						// strings are dropped.
						if (value.toString().equals(""))

						{
							Logger.log(2, "String is blank");

							return;
						} else if (((String) value).length() > 20) {

							Logger.log(2, value + " String length should not be greater than 20");
						}
					}
					// yyyy-MM-dd
					// HH:mm:ss
					else if (value instanceof Date) {
						try {
							DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String dateStringforTrack = df.format(value);
							params.put(key, dateStringforTrack);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;

					} else if (value instanceof Float) {
						try {

							Float formattedFloat = roundToDecimals(Float.parseFloat(value.toString()), 2);

							if (value instanceof Float) {
								params.put(key, formattedFloat);
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}

					}
					params.put(key, value);
				}
		} catch (Exception e) {

		}

	}

	/**
	 * Returns the stored map itself as a raw Hashtable.
	 */
	public Hashtable getParams() {
		return params;
	}

	public CheckoutItem setBrand(String brand) {
		try {
			addParam("brand", brand);
		} catch (Exception e) {
		}
		return this;
	}

	public CheckoutItem setProductDiscount(Float dis) {
		try {
			addParam("dis", dis);
		} catch (Exception e) {
		}
		return this;
	}

}
