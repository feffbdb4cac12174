package com.galrodex.mtractioneventtracker;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * A return-order event that carries the returned products.
 */
public class ReturnOrder extends AbstractEventTracker {

    private List<Product> products = new ArrayList<Product>();

    /**
     * This constructor is used for creating the event parameters and adding the given product.
     */
    public ReturnOrder(String uId, Locale cur, String trId, Float revenue, Product product) {
        try {
            // addParams catches its own exceptions, so the product is added even if a parameter
            // fails.
            addParams(uId, cur, trId, revenue);
            if (product != null) {
                this.products.add(product);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * This constructor is used for creating the event parameters and adding the given products.
     */
    public ReturnOrder(String uId, Locale cur, String trId,Float revenue, List<Product> products) {
        try {
            addParams(uId, cur, trId, revenue);
            if (products != null) {
                // Copies the references now, so later changes to the caller's list are not seen.
                this.products.addAll(products);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns null for a null locale or for one that Currency can't map.
     */
    private String getCurrencyCode(Locale cur) {
        try {
            return Currency.getInstance(cur).getCurrencyCode();
        } catch (Exception e) {
            return null;
        }
    }

    private void addParams(String uId, Locale cur, String trId, Float revenue) {
        // No enum is dereferenced here, so parameters are skipped only when addParam itself
        // throws.
        try {
            // required parameters
            addParam("uId", uId);
            addParam("cur", getCurrencyCode(cur));
            addParam("trId", trId);
            addParam("rev", revenue);
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the name of this event.
     */
    @Override
    protected String getEventName() {
        return "Return_Order";
    }

    protected List<Product> getProducts() {
        // Returns the live list, not a copy.
        return products;
    }

    /**
     * this setLocation method is used for setting the optional parameters like latitude and longitude
     */
    public ReturnOrder setLocation(Double lat, Double lon) {
        try {
            addParam("lat", lat);
            addParam("long", lon);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * setPageName method is used for setting the optional parameters like pageName
     */
    public ReturnOrder setPageName(String pgName) {
        try {
            addParam("pgName", pgName);
        } catch (Exception ex) {
        }
        return this;
    }
}
