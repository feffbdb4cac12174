/*
 * Records an app-exit event for a uId, with optional location and page name set through chaining
 * setters; latitude and longitude are stored as given, each skipped when null.
 */
package com.galrodex.mtractioneventtracker;

public class AppExit extends AbstractEventTracker {
	public AppExit(String uId) {
		try {
			addParam("uId", uId);
		} catch (Exception e) {
		}
	}

	@Override
	protected String getEventName() {
		return "Exit";
	}
	
	public AppExit setLocation(Double lat, Double lng) {
        try {
            addParam("lat",lat);
            addParam("long",lng);
        } catch (Exception e) {}
        return this;
    }

	public AppExit setPageName(String pgName) {
        try {
            addParam("pgName", pgName);
        } catch (Exception e) {}
        return this;
    }

}
