package com.galrodex.mtractioneventtracker;

import java.util.Currency;
import java.util.Date;
import java.util.Locale;

/**
 * A reservation event with eight required parameters and chained optional setters that swallow
 * exceptions.
 */
public class Reservation extends AbstractEventTracker {

    /**
     *  Enum which contains Payment modes.
     */
    public enum PaymentMode {
        CREDIT_CARD,
        DEBIT_CARD,
        NET_BANKING,
        GIFT_CARD,
        EMI,
        COD,
        PAYMENT_WALLET
    }

    /**
     * This is the  constructor which creates the event parameters.
     */
    public Reservation(String uId, String category, Date dtFrom, String locFrom, Float rev, Locale cur, PaymentMode pmtMode, String trId) {
        // The first exception ends the block and every parameter after it is skipped. A null
        // pmtMode is passed on as null.
        try {
            // adds the required parameters
            addParam("uId", uId);
            addParam("cat", category);
            addParam("dtFrom", dtFrom);
            addParam("locFrom", locFrom);
            addParam("rev", rev);
            addParam("cur", getCurrencyCode(cur));
            addParam("pmtMode", pmtMode == null ? null : pmtMode.name());
            addParam("trId", trId);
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

    /**
     * Returns the name of this event.
     */
    @Override
    protected String getEventName() {
        return "Reservation";
    }

    /**
     * this setBrand method is used for setting the optional parameter like brand.
     */
    public Reservation setBrand(String brand) {
        try {
            addParam("brand", brand);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setClass method is used for setting the optional parameters like class.
     */
    public Reservation setClass(String className) {
        try {
            // Sent under the key "class", the same key Search.setClass uses.
            addParam("class", className);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setDateTo method is used for setting the optional parameters like dateTo.
     */
    public Reservation setDateTo(Date dtTo) {
        try {
            // Nothing checks dtTo against the dtFrom given to the constructor.
            addParam("dtTo", dtTo);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setDiscount method is used for setting the optional parameter like discount.
     */
    public Reservation setDiscount(Float dis) {
        try {
            addParam("dis", dis);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setIdentifier method is used for setting the optional parameter like identifier
     */
    public Reservation setIdentifier(String idf) {
        try {
            // idf is optional here, while Rate and TutorialCompleted require it.
            addParam("idf", idf);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setLocation method is used for setting the optional parameters like latitude and longitude.
     */
    public Reservation setLocation(Double lat, Double lon) {

        try {
            addParam("lat", lat);
            // Sent under "long". Skipped when adding lat throws.
            addParam("long", lon);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setLocationTo method is used for setting the optional parameter like locationTo.
     */
    public Reservation setLocationTo(String locTo) {
        try {
            addParam("locTo", locTo);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * This setLoyalty method is used for setting the optional parameters like loyalty.
     */
    public Reservation setLoyalty(Float lty) {
        try {
            addParam("loyalty", lty);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * This setPageName method is used for setting the optional parameters like pageName.
     */
    public Reservation setPageName(String pgName) {
        try {
            addParam("pgName", pgName);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * This setProductName method is used for setting the optional parameters like productName.
     */
    public Reservation setProductName(String pdName) {
        try {
            addParam("pdName", pdName);
        } catch (Exception ex) {
        }
        return this;
    }
}
