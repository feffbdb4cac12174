/*
 * Holds one playlist entry as a key-value table that GalroDexEventTracker forwards with an
 * AddToPlaylist event. The constructor and the chained setters all feed addParam, which chooses
 * per value type what to store: nulls and blanks are dropped, dates become text and floats are
 * rounded to two places.
 */
package com.galrodex.mtractioneventtracker;

import com.galrodex.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class PlaylistItem {
	private Hashtable<String, Object> params = new Hashtable<String, Object>();
	
	public PlaylistItem(String prdName,String id) {
		try {
			addParam("pdName", prdName);
			addParam("idf", id);
		}catch(Exception e) {
			
		}
		
	}
	/**
	 * Scales by 10 raised to places (at least 10, since the loop runs only for places above 1),
	 * rounds half away from zero by hand and scales back. For 1.237 with 2 places: factor 100, h
	 * 123.7, fraction 0.7, n 124.7, truncated to 124, result 1.24; -1.237 gives -1.24. Unlike
	 * Product's copy, a null value throws here.
	 */
	public static Float roundToPlaces(Float value, int places) {
		int factor = 10;
		for(int i=1;i<places;i++) {
			factor = factor*10;
		}
		
		float n = value;
		float h = (float) (n*factor);
		float int_part = (float)(int)(h);
		float fractional = h - int_part;
		if(fractional >= .5) {
			n = h+1.0f;
		}
		else if(fractional <= -.5) {
			n = h-1.0f;
		}
		else {
			n = h;
		}
		return (float) ((int)n)/factor ;
		
	}
	/**
	 * Null or empty keys and null values are skipped before put, which Hashtable would reject for
	 * a null. Strings over 20 characters are logged but still stored.
	 */
	private void addParam(String key, Object value) {
		try {
			if (key == null || key.equalsIgnoreCase("")) {
				return;
			}
			if (value != null) {
				if (value instanceof String) {
					if(value.toString().equals("")) {
						Logger.log(2,"String is blank");
						return;
					}
					if(((String)value).length()>20) {
						Logger.log(2,value+" String length should not be greater than 20");
					}
				}else if (value instanceof Date) {
					try {
						String res = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value);
						params.put(key, res);
					}catch(Exception e) {
						e.printStackTrace();
					}
					return;
				}else if(value instanceof Float) {
					try {
						value =  roundToPlaces(Float.parseFloat(value.toString()),2);
						params.put(key, value);
					}catch(Exception e) {
						e.printStackTrace();
					}
					return;
				}
				params.put(key, value);
			}
		} catch (Exception e) {
			Logger.log(3, "PlaylistItem addParam Exception: "+e.getMessage());
		}
	}
	public Hashtable getParams() {
		return params;
	}
	/*********************List of Artist**************************/
	public PlaylistItem setArtist(String art) {
		try {
			addParam("art", art);
		}catch(Exception e) {
			
		}
		return this;
	}
	/***********************Brands**************************/
	public PlaylistItem setBrand(String brand) {
		try {
			addParam("brand", brand);
		}catch(Exception e) {
			
		}
		return this;
	}
	
	/*********************Cateaory ************************/
	public PlaylistItem setCategory(String cat) {
		try {
			addParam("cat", cat);
		}catch(Exception e) {
			
		}
		return this;
	}
}
