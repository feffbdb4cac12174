/*
 * Records a login by uId, with optional location and page name added through chaining setters;
 * null or blank arguments are left out.
 */
package com.galrodex.mtractioneventtracker;

public class Login extends AbstractEventTracker {

	public Login(String uId) {
		try {
			addParam("uId", uId);
		} catch (Exception e) {
		}
	}

	@Override
	protected String getEventName() {
		return "Login";
	}

	public Login setLocation(Double lat, Double lng) {
		try {
			addParam("lat", lat);
			addParam("long", lng);
		} catch (Exception e) {
		}
		return this;
	}

	public Login setPageName(String pgName) {
		try {
			addParam("pgName", pgName);
		} catch (Exception e) {
		}
		return this;
	}

}
