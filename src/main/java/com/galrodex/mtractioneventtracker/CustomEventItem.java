/*
 * Holds a single key-value pair in its own parameter map, normalised by the same rules the event
 * classes use: null or blank input is dropped, dates become text, floats are rounded to two
 * places. Only the constructor calls addParam, so the map has at most one entry.
 */
package com.galrodex.mtractioneventtracker;

import com.galrodex.utils.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class CustomEventItem {

	private Hashtable<String, Object> params = new Hashtable<String, Object>();

	public CustomEventItem(String key, Object value) {

		try {
			addParam(key, value);
		} catch (Exception e) {
		}

	}

	/**
	 * Scales by 10 to the power iDecimals, truncates and rounds up on a fraction of one half or
	 * more: 0.125 at 2 places gives 12.5, then 13, then 0.13.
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

	/**
	 * Any exception outside the Date and Float branches is swallowed without logging.
	 */
	private void addParam(String key, Object value) {
		try {
			if (key != null && !key.equalsIgnoreCase("")) {
				if (value != null) {

					if (value instanceof String) {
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

			}
		} catch (Exception e) {

		}

	}

	public Hashtable getParams() {
		return params;
	}

}
