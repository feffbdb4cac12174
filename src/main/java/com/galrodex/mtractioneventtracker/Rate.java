package com.galrodex.mtractioneventtracker;

/**
 * A rating event with five required parameters. Setters return this even when adding a parameter
 * fails.
 */
public class Rate extends AbstractEventTracker {

    /**
     * This is the constructor which creates the event parameters.
     */
    public Rate(String uId, Float rate, Short maxRate, String idf, String pdName) {
        try {
            // required parameters
            addParam("uId", uId);
            addParam("rate", rate);
            // maxRate is a Short, so the scale tops out at 32767.
            addParam("maxRate", maxRate);
            addParam("idf", idf);
            addParam("pdName", pdName);
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the name of this event.
     */
    @Override
    protected String getEventName() {
        return "Rate";

    }

    /**
     * this setBrand method is used for setting the optional parameter like brand.
     */
    public Rate setBrand(String brand) {
        try {
            addParam("brand", brand);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setCategory method is used for setting the optional parameter like category.
     */
    public Rate setCategory(String cat) {
        try {
            addParam("cat", cat);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setLocation method is used for setting the optional parameters like latitude and longitude.
     */
    public Rate setLocation(Double lat, Double lon) {
        try {
            // Longitude goes under the key "long". A failure on lat skips it.
            addParam("lat", lat);
            addParam("long", lon);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setPageName method is used for setting the optional parameter like pageName.
     */
    public Rate setPageName(String pageName) {
        try {
            addParam("pgName", pageName);
        } catch (Exception ex) {
        }
        return this;
    }
}
