package com.galrodex.mtractioneventtracker;

import com.galrodex.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * One line item of a RemovedFromCart event. It keeps its own parameter table instead of using
 * AbstractEventTracker.
 */
public class RemovedFromCartItem {

    /**
     * Rounds the value to the given number of decimal places (half up, truncating below half).
     */
    public static Float roundToPlaces(Float floatValue, int places) {
        // Any places value below 2 gives a multiplier of 10. For 2 places: 1.236 becomes 123.6,
        // its fraction 0.6 is at least 0.5, so 124.6 truncates to 124 and the result is 1.24.
        int multiplier = 10;
        for (int k = 1; k < places; k++) {
            multiplier *= 10;
        }
        // Unboxing throws on a null value. addParam never passes one.
        float value = floatValue;
        float p = multiplier;
        float toBeTruncated = value * p;
        return (int) (toBeTruncated - (int) toBeTruncated >= 0.5F ? toBeTruncated + 1.0F : toBeTruncated) / p;
    }

    /**
     * A Hashtable rejects null values, so addParam filters them first. A repeated key overwrites
     * the earlier value.
     */
    private Hashtable<String, Object> params = new Hashtable<String, Object>();

    /**
     * RemovedFromCartItem constructor used for passing the required parameters and
     * checking its length and null
     */
    public RemovedFromCartItem(String idf, String pdName, Float price, Short qty) {
        try {
            addParam("idf", idf);
            addParam("pdName", pdName);
            addParam("price", price);
            addParam("qty", qty);
        } catch (Exception ex) {
        }
    }

    /**
     * This is convenience method for adding the key value Models to event parameter maps.
     *
     * @param key Mention the name of the parameter.
     * @param value Used to pass values for the corresponding parameters Mentioned in arguments.
     */
    private void addParam(String key, Object value) {
        try {
            // Null or empty keys and null values are dropped silently.
            if (key != null && !key.equalsIgnoreCase("") && value != null) {
                if (value instanceof String) {
                    if (((String)value).toString().equals("")) {

                        Logger.log(2, "String is blank");
                        return;
                    } else if (((String)value).length() > 20) {
                        // This is only logged. The value still falls through and is stored.
                        Logger.log(2, value + " String length should not be greater than 20");
                    }
                } else if (value instanceof Date) {
                    try {
                        String strDate;
                        // Formatted in the JVM's default time zone. A new formatter per call
                        // shares no state between threads.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        strDate = sdf.format(value);
                        params.put(key, strDate);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return;
                } else if (value instanceof Float) {
                    try {
                        Float floatValue = Float.parseFloat(value.toString());
                        int decimalPlace = 2;
                        // Every Float is stored rounded to two places, so a price of 9.999 becomes
                        // 10.0.
                        Float rounded = roundToPlaces(floatValue, decimalPlace);
                        if (value instanceof Float) {
                            params.put(key, rounded);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                params.put(key, value);

            }
        } catch (Exception ex) {
            Logger.log(3, "RemoveFrmCartItm addParam Exception: " + ex.getMessage());
        }
    }

    public Hashtable getParams() {
        // Returns the live table, not a copy.
        return this.params;
    }

    /**
     * this setBrand method is used for setting the optional parameter like brand.
     */
    public RemovedFromCartItem setBrand(String brand) {
        try {
            addParam("brand", brand);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * setProductDiscount method is used for setting the optional parameter
     * like productDiscount.
     */
    public RemovedFromCartItem setProductDiscount(Float pdDiscount) {
        try {
            addParam("dis", pdDiscount);
        } catch (Exception ex) {
        }
        return this;
    }

}
