/*
 * Represents one product line of a purchase or return as a key-value table. The constructor fills
 * in id, name, price and quantity, and chained setters add brand, category, model, discount and
 * state. Every value passes through addParam, which skips null or blank input, formats dates as
 * "yyyy-MM-dd HH:mm:ss", rounds floats to two places and stores the rest unchanged.
 */
package com.galrodex.mtractioneventtracker;

import com.galrodex.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class Product {
	private Hashtable<String, Object> params = new Hashtable<String, Object>();
	
	/*************Mandatory fields: product id, name, price and quantity
	 *******************************/
	public Product(String prdId, String prdName, Float prdPrice, Short prdQty) {
		try {
			addParam("idf", prdId);
			addParam("pdName", prdName);
			// The price is a Float, so addParam stores it rounded: 4.321 becomes 4.32 and 19.999
			// becomes 20.0. The Short quantity on the next line is stored as given.
			addParam("price", prdPrice);
			addParam("qty", prdQty);
		}catch(Exception e) {
			
		}
		
	}
	/**
	 * Uses the same half-away-from-zero rounding as PlaylistItem, but wrapped so that a failure
	 * such as a null value returns 0 instead of throwing.
	 */
	public static Float roundToPlaces(Float value, int places) {
		int factor = 10;
		for(int i=1;i<places;i++) {
			factor = factor*10;
		}
		try {
		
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
		}catch(Exception e) {
			e.printStackTrace();
		}
		return 0F;
		
		
	}
	/**
	 * The constructor and every setter depend on these rules. An empty key is ignored, a null
	 * value is not stored, an empty string is logged and dropped, a string over 20 characters is
	 * logged but kept, and other failures are logged at level 3.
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
						value = roundToPlaces(Float.parseFloat(value.toString()),2);
						params.put(key, value);
					}catch(Exception e) {
						e.printStackTrace();
					}
					return;
				}
				params.put(key, value);
			}
		} catch (Exception e) {
			Logger.log(3, "Product addParam Exception: "+e.getMessage());
		}
	}
	public Hashtable getParams() {
		return params;
	}

	
	/***************Brands**********************/
	public Product setBrand(String brand) {
		try {
			addParam("brand", brand);
		}catch(Exception e) {
			
		}
		return this;
	}
	/***************cateaory************************/
	public Product setCategory(String cat) {
		try {
			addParam("cat", cat);
		}catch(Exception e) {
			
		}
		return this;
	}
	/*****************model**************************/
	public Product setModel(String model) {
		try {
			addParam("pdModel", model);
		}catch(Exception e) {
			
		}
		return this;
	}
	/********************product discount********************/
	public Product setProductDiscount(Float prodDiscount) {
		try {
			addParam("dis", prodDiscount);
		}catch(Exception e) {
			
		}
		return this;
	}
	/*********************Enum For Product New/Used************************/
	public Product setProductState(ProductState prdState) {
		try {
			// A null state throws on name() and the empty catch leaves "pdState" unset; otherwise
			// the constant name, such as "USED", is stored.
			addParam("pdState", prdState.name());
		}catch(Exception e) {
			
		}
		return this;
	}
	
	
	public static enum ProductState {
		NEW, USED;
	}
	
	
	

}
