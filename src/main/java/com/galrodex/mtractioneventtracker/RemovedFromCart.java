package com.galrodex.mtractioneventtracker;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * A removed-from-cart event that holds one or more RemovedFromCartItem entries alongside its own
 * parameters.
 */
public class RemovedFromCart extends AbstractEventTracker {

    private List<RemovedFromCartItem> items = new ArrayList<RemovedFromCartItem>();

    /**
     * This constructor creates the event parameters and adds the given item.
     */
    public RemovedFromCart(String uId, String cat, Locale cur, RemovedFromCartItem removedFromCartItem) {
        try {
            addParam("uId", uId);
            addParam("cat", cat);
            addParam("cur", getCurrencyCode(cur));
            // Any exception from the addParam calls above jumps past this, and the item is then
            // not added.
            if (removedFromCartItem != null) {
                this.items.add(removedFromCartItem);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * This constructor creates the event parameters and adds the given items.
     */

    public RemovedFromCart(String uId, String cat, Locale cur, List<RemovedFromCartItem> items) {
        try {
            addParam("uId", uId);
            addParam("cat", cat);
            addParam("cur", getCurrencyCode(cur));
            if (items != null) {
                // Copies the references at construction, so the caller's later list changes are
                // not seen.
                this.items.addAll(items);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns null for a null locale or for one without a currency mapping.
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
        return "Removed_From_Cart";
    }

    protected List<RemovedFromCartItem> getItems() {
        // Returns the live list, not a copy.
        return items;
    }

    /**
     * this setLocation method is used for setting the optional parameters like latitude and longitude.
     */
    public RemovedFromCart setLocation(Double lat, Double lon) {
        try {
            addParam("lat", lat);
            addParam("long", lon);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setPageName method is used for setting the optional parameter like pageName.
     */
    public RemovedFromCart setPageName(String pgName) {
        try {
            addParam("pgName", pgName);
        } catch (Exception ex) {
        }
        return this;
    }


}
