/*
 * Records a call between two users, storing caller and callee ids under uIdFrom and uIdTo;
 * location and page name are optional and added through setters that return this.
 */
package com.galrodex.mtractioneventtracker;

public class CallPlaced extends AbstractEventTracker {
	
	public CallPlaced(String uIdFrom, String uIdTo) {
		try {
		    addParam("uIdFrom", uIdFrom);
		    addParam("uIdTo", uIdTo);
		} catch (Exception e) {
		}
	}

	@Override
	protected String getEventName() {
		return "Call_Placed";
	}

    public CallPlaced setLocation(Double lat, Double lng) {
        try {
            addParam("lat",lat);
            addParam("long",lng);
        } catch (Exception e) {}
        return this;
    }

    public CallPlaced setPageName(String pgName) {
        try {
            addParam("pgName",pgName);
        } catch (Exception e) {}
        return this;
    }
}
