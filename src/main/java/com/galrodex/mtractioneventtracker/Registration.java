package com.galrodex.mtractioneventtracker;

/**
 * A registration event that needs only uId. Every other field is optional and set through chained
 * setters that swallow exceptions.
 */
public class Registration extends AbstractEventTracker {

    /**
     *  Enum which contains Gender.
     */
    public enum Gender {
        /**
         * The constant name is sent as the "gen" value.
         */
        MALE,FEMALE
    }

    /**
     * This constructor creates the event parameters.
     */
    public Registration(String uId) {
        try {
            //required parameters
            addParam("uId", uId);
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the name of this event.
     */
    @Override
    protected String getEventName() {
        return "Registration";
    }

    /**
     * this setAge method is used for setting the optional parameters like age
     */
    public Registration setAge(Short age) {
        try {
            addParam("age", age);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setCountryCallingCode method is used for setting the optional parameters like countryCallingCode
     */
    public Registration setCountryCallingCode(Short cCode) {
        try {
            // A Short, so calling codes are limited to 32767 and carry no plus sign or leading
            // zeros.
            addParam("cCode", cCode);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setEmailId method is used for setting the optional parameters like emailId
     */
    public Registration setEmailId(String eId) {
        try {
            addParam("eId", eId);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setGender method is used to map value from enum class
     */
    public Registration setGender(Gender gen) {
        try {
            // A null gender throws on name(). The catch drops the parameter and the setter still
            // returns this.
            addParam("gen", gen.name());
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setLocation method is used for setting the optional parameters like latitude and longitude
     */
    public Registration setLocation(Double lat, Double lon) {
        try {
            addParam("lat", lat);
            addParam("long", lon);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setMobileNumber method is used for setting the optional parameters like mobileNumber
     */
    public Registration setMobileNumber(Long mNum) {
        try {
            // A Long, so any leading zeros of the number are lost.
            addParam("mNum", mNum);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setName method is used for setting the optional parameters like name
     */
    public Registration setName(String uName) {
        try {
            addParam("uName", uName);
        } catch (Exception ex) {
        }
        return this;
    }

    /**
     * this setPageName method is used for setting the optional parameters like pageName
     */
    public Registration setPageName(String pgName) {
        try {
            addParam("pgName", pgName);
        } catch (Exception ex) {
        }
        return this;
    }
}
