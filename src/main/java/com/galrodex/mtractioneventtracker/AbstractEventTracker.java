/*
 * Gathers the named parameters of one tracked event in a map, while each subclass supplies the
 * event name. Constructors and setters all go through addParam, which filters and normalises a
 * value before storing it, and getParams returns that same map.
 */
package com.galrodex.mtractioneventtracker;

import com.galrodex.utils.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public abstract class AbstractEventTracker {

	private Hashtable<String, Object> params = new Hashtable<String, Object>();

	protected abstract String getEventName();
	
	
	/**
	 * Scales by ten per decimal place, truncates, and adds one when the dropped fraction is at
	 * least one half: 1.237 at two places gives 123.7, then 124, then 1.24.
	 */
	public static Float roundToDecimals(Float d1, int iDecimals) {
		int i = 10;
		for(int j = 1; j<iDecimals; j++){
			i *= 10;
		}
		
		try {
			
			float f = d1 * i;
			int iTmp = (int)f;
			float f1 = f - iTmp;
			if(f1 >= 0.5F){
				f+=1; 
			}
			iTmp = (int)f;
			
			return iTmp/(float)i;
			
		} catch (Exception ioexception) {
			ioexception.printStackTrace();
		}
		return 0.0F;
	}
	

	protected void addParam(String key, Object value) {
		try {
			// Null or empty keys and null values are ignored, so optional setters may be passed
			// null.
			if (key != null && !key.equalsIgnoreCase(""))
				if (value != null) {

					// Empty strings are logged and dropped; ones over 20 characters are only
					// logged, then stored.
					if (value instanceof String) {
						if (value.toString().equals("")){
				
							Logger.log(2,"String is blank");

							return;
							
						}
							
						else if(((String) value).length()>20) {
							
							Logger.log(2,value+" String length should not be greater than 20");
						}
					}
										else if (value instanceof Date) {
						//yyyy-MM-dd HH:mm:ss
						try {
							// Dates are kept as text in the default time zone, not as Date
							// objects.
							DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String dateStringforTrack = df.format(value);							
							params.put(key, dateStringforTrack);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					} else if (value instanceof Float) {
						try {

							// Floats are stored rounded to two places; any other type is stored as
							// given.
							Float formattedFloat = roundToDecimals(Float.parseFloat(value.toString()), 2);
							
							
							if (value instanceof Float) {
								params.put(key, formattedFloat);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}
					params.put(key, value);
				}
		} catch (Exception e) {
			Logger.log(3, "AbstarctEventTracker addParm Exception: " + e.getMessage());
		}
	}

	public Hashtable getParams() {
		return params;
	}
}
