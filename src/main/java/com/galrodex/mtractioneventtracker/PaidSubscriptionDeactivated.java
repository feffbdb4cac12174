/*
 * Builds the Paid_Subscription_Deactivated event from a user id stored under "uId". Optional
 * chained setters add location, kept as "lat" and "long", and page name ("pgName").
 * GalroDexEventTracker sends the event by its name and parameter table.
 */
package com.galrodex.mtractioneventtracker;

public class PaidSubscriptionDeactivated extends AbstractEventTracker {

	public PaidSubscriptionDeactivated(String uId) {
		try {
			addParam("uId", uId);
		}catch(Exception e) {
			
		}
	}

	@Override
	protected String getEventName() {
		return "Paid_Subscription_Deactivated";
	}
	
	/*****************SetLatitude And Longitude*******************/
	public PaidSubscriptionDeactivated setLocation(Double latitude, Double longitude) {
		try {
			addParam("lat", latitude);
			addParam("long", longitude);
		}catch(Exception e) {
			
		}
		return this;
	}
	
	/*********************Set PageName*************************/
	public PaidSubscriptionDeactivated setPageName(String pageName) {
		try {
			addParam("pgName", pageName);
		}catch(Exception e) {
			
		}
		return this;
	}

}
