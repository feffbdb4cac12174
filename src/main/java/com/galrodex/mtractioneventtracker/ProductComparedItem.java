/*
 * Holds one compared product as a key-value table of id, name and price, with chained setters for
 * brand, discount and tier. Values are stored through addParam under the same rules as Product:
 * nulls and blanks are skipped, dates are turned into text and floats are rounded to two places.
 */
package com.galrodex.mtractioneventtracker;

import com.galrodex.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class ProductComparedItem {
	
	private Hashtable<String, Object> params = new Hashtable<String, Object>();
	
	
	public ProductComparedItem(String prdId, String prdName, Float prdPrice) {
		try {
			addParam("idf", prdId);
			addParam("pdName", prdName);
			addParam("price", prdPrice);
		}catch(Exception e) {
			
		}
		
	}
	/**
	 * Rounds half away from zero to the given places; for example, 3.14159 with 2 places becomes
	 * 3.14. There is no try block, so a failure here lands in addParam's catch.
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
	 * The outer catch is empty, so, unlike in Product and PlaylistItem, a failure leaves no log
	 * entry and the key simply stays unset.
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
			
		}
	}
	public Hashtable getParams() {
		return params;
	}

	/***************Brands**********************/
	public ProductComparedItem setBrand(String brand) {
		try {
			addParam("brand", brand);
		}catch(Exception e) {
			
		}
		return this;
	}
	
	/*******************product discount****************/
	public ProductComparedItem setProductDiscount(Float prodDiscount) {
		try {
			addParam("dis", prodDiscount);
		}catch(Exception e) {
			
		}
		return this;
	}
	
	public ProductComparedItem setTier(String tier) {
		try {
			addParam("tier", tier);
		}catch(Exception e) {
			
		}
		return this;
	}

}
