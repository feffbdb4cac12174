package com.galrodex.mtractioneventtracker;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * A purchase event. Every setter returns this for chaining and swallows any exception, so a
 * parameter that fails is dropped without notice.
 */
public class Purchase extends AbstractEventTracker {

    /**
     * Filled only by the constructors. A null product or list leaves it empty.
     */
    private List<Product> products = new ArrayList<Product>();

    /**
     *  Enum which contains Frequency of the payment.
     */
    public enum Frequency {
        /**
         * The constant name is sent as the "freq" value, so renaming a constant changes what is
         * reported.
         */
        ONCE,RECURRING
    }

    /**
     *  Enum which contains Payment modes.
     */
    public enum PaymentMode {
        CREDIT_CARD,DEBIT_CARD,NET_BANKING,GIFT_CARD,EMI,COD,PAYMENT_WALLET
    }

    /**
     * This constructor creates the event parameters and adds the given product.
     */
    public Purchase(String uId, Float rev, PaymentMode pmtMode, Locale cur, String trId, Frequency freq, Product product) {
        try {
            // addParams catches its own exceptions, so the product below is still added even when
            // a parameter fails.
            addParams(uId, rev, pmtMode, cur, trId, freq);
            if (product != null) {
                this.products.add(product);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * this constructor creates the event parameters and adds the given products.
     */
    public Purchase(String uId, Float rev, PaymentMode pmtMode, Locale cur, String trId, Frequency freq,
                    List<Product> products) {
        try {
            addParams(uId, rev, pmtMode, cur, trId, freq);
            if (products != null) {
                // Copies the references at construction, so later additions to the caller's list
                // are not seen here.
                this.products.addAll(products);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Currency.getInstance throws for a null locale or for one without a supported country, such
     * as a language-only locale. Those cases return null.
     */
    private String getCurrencyCode(Locale cur) {
        try {
            return Currency.getInstance(cur).getCurrencyCode();
        } catch (Exception ex) {
            return null;
        }
    }

    private void addParams(String uId, Float rev, PaymentMode pmtMode, Locale cur, String trId, Frequency freq) {
        try {
            //required params
            addParam("uId", uId);
            // A null pmtMode or freq is passed on as null, which omits it.
            addParam("pmtMode", pmtMode == null ? null : pmtMode.name());
            addParam("freq", freq == null ? null : freq.name());
            addParam("rev", rev);
            addParam("cur", getCurrencyCode(cur));
            addParam("trId", trId);
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the name of this event.
     */
    @Override
    protected String getEventName() {
        return "Purchase";
    }

    protected List<Product> getProducts() {
        // Returns the live list, not a copy.
        return products;
    }

    /**
     * setLocation method is used for setting the optional parameters like latitude and longitude.
     */
    public Purchase setLocation(Double lat, Double lon) {
        try {
            addParam("lat", lat);
            addParam("long", lon);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * setLoyalty method is used for setting the optional parameter like loyalty.
     */
    public Purchase setLoyalty(Float loyalty) {
        try {
            addParam("loyalty", loyalty);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * setOverallDiscount method is used for setting the optional parameter like overallDiscount.
     */
    public Purchase setOverallDiscount(Float overallDiscount) {
        try {
            addParam("dis", overallDiscount);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * setPageName method is used for setting the optional parameter like pageName.
     */
    public Purchase setPageName(String pageName) {
        try {
            addParam("pgName", pageName);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * setServiceCharge method is used for setting the optional parameter like serviceCharge.
     */
    public Purchase setServiceCharge(Float serviceCharge) {
        try {
            addParam("svcCharge", serviceCharge);
        } catch (Exception ex) {
        }
        return this;
    }

}
