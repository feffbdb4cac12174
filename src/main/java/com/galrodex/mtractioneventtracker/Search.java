package com.galrodex.mtractioneventtracker;

import java.util.Date;

/**
 * A search event that needs only uId. The filters are optional, and each setter returns this even
 * if adding fails, so calls can be chained in any order.
 */
public class Search extends AbstractEventTracker {

    /**
     * This is the constructor which creates the event parameters.
     */
    public Search(String uId) {
        try {
            // required parameter
            addParam("uId", uId);
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the name of this event.
     */
    @Override
    protected String getEventName() {
        return "Search";
    }

    /**
     * setBrand method is used for setting the optional parameters like brand
     */
    public Search setBrand(String brand) {
        try {
            addParam("brand", brand);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setCategory method is used for setting the optional parameters like category
     */
    public Search setCategory(String cat) {
        try {
            addParam("cat", cat);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * setClass method is used for setting the optional parameters like class
     */
    public Search setClass(String className) {
        try {
            // Uses the same "class" key as Reservation.setClass.
            addParam("class", className);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setDateFrom method is used for setting the optional parameters like dateFrom
     */
    public Search setDateFrom(Date dtFrom) {
        try {
            // dtFrom and dtTo are set independently, and nothing orders them.
            addParam("dtFrom", dtFrom);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setDateTo method is used for setting the optional parameters like dateTo
     */
    public Search setDateTo(Date dtTo) {
        try {
            addParam("dtTo", dtTo);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setDiscount method is used for setting the optional parameters like discount
     */
    public Search setDiscount(Float discount) {
        try {
            // Sent under "dis", the same key Purchase, Reservation and RemovedFromCartItem use for
            // a discount.
            addParam("dis", discount);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setKeywords method is used for setting the optional parameters like Keywords
     */
    public Search setKeywords(String keywords) {
        try {
            // All keywords go into one string under "kwd". Any splitting is up to the caller.
            addParam("kwd", keywords);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setLocation method is used for setting the optional parameters like latitude and longitude
     */
    public Search setLocation(Double lat, Double lon) {
        try {
            addParam("lat", lat);
            // Sent under "long". Skipped when adding lat throws.
            addParam("long", lon);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setLocationFrom method is used for setting the optional parameters like locationFrom
     */
    public Search setLocationFrom(String locationFrom) {
        try {
            // locFrom and locTo match the keys Reservation uses.
            addParam("locFrom", locationFrom);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setLocationTo method is used for setting the optional parameters like locationTo
     */
    public Search setLocationTo(String locationTo) {
        try {
            addParam("locTo", locationTo);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setPageName method is used for setting the optional parameters like pageName
     */
    public Search setPageName(String pgName) {
        try {
            addParam("pgName", pgName);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setPriceFrom method is used for setting the optional parameters like priceFrom
     */
    public Search setPriceFrom(Float prFrom) {
        try {
            // prFrom and prTo are independent, so a range with prFrom above prTo is passed on as
            // given.
            addParam("prFrom", prFrom);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setPriceTo method is used for setting the optional parameters like priceTo
     */
    public Search setPriceTo(Float prTo) {
        try {
            addParam("prTo", prTo);
        } catch (Exception ex) {
        }
        return this;
    }
}
