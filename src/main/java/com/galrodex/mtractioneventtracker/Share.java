package com.galrodex.mtractioneventtracker;

/**
 * A share event that needs only uId. All product details are optional and set through chained
 * setters that swallow exceptions.
 */
public class Share extends AbstractEventTracker {

    /**
     * This is the constructor which creates the event parameters.
     */
    public Share(String uId) {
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
        return "Share";
    }

    /**
     * this setBrand method is used for setting the optional parameter like brand
     */
    public Share setBrand(String brand) {
        try {
            addParam("brand", brand);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setCategory method is used for setting the optional parameters like category
     */
    public Share setCategory(String cat) {
        try {
            addParam("cat", cat);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setDescription method is used for setting the optional parameter like description
     */
    public Share setDescription(String description) {
        try {
            // Sent under the key "desc".
            addParam("desc", description);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setIdentifier method is used for setting the optional parameter like identifier
     */
    public Share setIdentifier(String idf) {
        try {
            // Uses "idf", the same key that Rate and TutorialCompleted require.
            addParam("idf", idf);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setLocation method is used for setting the optional parameters like latitude and longitude
     */
    public Share setLocation(Double lat, Double lon) {
        try {
            addParam("lat", lat);
            // Sent under "long". Skipped when adding lat throws.
            addParam("long", lon);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setPageName method is used for setting the optional parameters like pageName
     */
    public Share setPageName(String pgName) {
        try {
            addParam("pgName", pgName);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setProductName method is used for setting the optional parameter like productName
     */
    public Share setProductName(String pdName) {
        try {
            // pdName matches the key that Rate and Reservation use.
            addParam("pdName", pdName);
        } catch (Exception ex) {
        }
        return this;
    }
}
