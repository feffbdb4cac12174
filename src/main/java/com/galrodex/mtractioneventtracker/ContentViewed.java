/*
 * Records that a piece of content was viewed, storing user, price, identifier, media type name and
 * locale-derived currency, with optional category, location, page and product name added through
 * chaining setters.
 */
package com.galrodex.mtractioneventtracker;

import java.util.Currency;
import java.util.Locale;

public class ContentViewed extends AbstractEventTracker {
	public ContentViewed(String uId, Float price, String idf, MediaType mediaType, Locale locale) {
		try {
			addParam("uId", uId);
			// The price is stored under the key "rev" and rounded to two decimals, so 2.499
			// becomes 2.5.
			addParam("rev", price);
			addParam("idf", idf);
			// A null mediaType is passed as null, which omits "medType".
			addParam("medType", mediaType == null ? null : mediaType.name());
			addParam("cur", getCurrencyCode(locale));
		} catch (Exception e) {
		}
	}

	/**
	 * A null locale or one without a currency yields null, so "cur" is omitted.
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
		return "Content_Viewed";
	}
	
	public ContentViewed setCategory(String cat) {
        try {
            addParam("cat", cat);
        } catch (Exception e) {}
        return this;
    }

    public ContentViewed setLocation(Double lat, Double lng) { 
        try {
            addParam("lat",lat);
            addParam("long",lng);
        } catch (Exception e) {}
        return this;
    }

    public ContentViewed setPageName(String pgName) {
        try {
            addParam("pgName", pgName);
        } catch (Exception e) {}
        return this;
    }
    
    public ContentViewed setProductName(String pdName) {
        try {
            addParam("pdName", pdName); 
        } catch (Exception e) {}
        return this;
    }
    
    /**
     * Only the constant's name, such as VIDEO, is stored.
     */
    public enum MediaType {
    	AUDIO, VIDEO, TEXT, IMAGE
    }

}
