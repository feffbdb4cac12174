package com.galrodex.mtractioneventtracker;

import com.galrodex.utils.Logger;

import java.util.Currency;
import java.util.Date;
import java.util.Locale;

/**
 * A service purchase event. Its PaymentMode is a separate enum from the ones in Purchase and
 * Reservation, so their constants can't be passed here.
 */
public class PurchaseService extends AbstractEventTracker {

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
     * This constructor creates the event parameters.
     */
    public PurchaseService(String uId, String svcType, Float rev, String trId, PaymentMode pmtMode, Locale cur) {
        // Parameters are added in order. The first exception stops the rest and is logged at level
        // 3. A null pmtMode is passed on as null, which omits it.
        try {
            //required params
            addParam("uId", uId);
            addParam("svcType", svcType);
            addParam("rev", rev);
            addParam("trId", trId);
            addParam("pmtMode", pmtMode == null ? null : pmtMode.name());
            addParam("cur", getCurrencyCode(cur));
        } catch (Exception ex) {
            Logger.log(3, "Purchase add Param");
        }
    }

    /**
     * Returns null for a null locale or for one that Currency can't map to a currency.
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
        return "Purchase_Service";
    }

    /**
     * this setDateTo method is used for setting the optional parameter like dateTo.
     */
    public PurchaseService setDateTo(Date bookDt) {
        try {
            // Sent under the key "bookDT", not "dtTo".
            addParam("bookDT", bookDt);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * setLocation method is used for setting the optional parameters like latitude and longitude.
     */
    public PurchaseService setLocation(Double lat, Double lon) {
        try {
            // If adding lat throws, long is skipped too.
            addParam("lat", lat);
            addParam("long", lon);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setPageName method is used for setting the optional parameter like pageName.
     */
    public PurchaseService setPageName(String pgName) {
        try {
            addParam("pgName", pgName);
        } catch (Exception ex) {
        }
        return this;
    }


    /**
     * this setProviderId method is used for setting the optional parameter like providerId.
     */
    public PurchaseService  setProviderId(String prId) {
        try {
            addParam("prId", prId);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setProviderName method is used for setting the optional parameter like providerName.
     */
    public PurchaseService setProviderName(String prName) {
        try {
            addParam("prName", prName);
        } catch (Exception ex) {
        }
        return this;
    }
}
