/*
 * Builds the Profile_Updated event with a user id and a category given at construction, under
 * "uId" and "cat". Chained setters add location ("lat", "long") and page name ("pgName") before
 * GalroDexEventTracker sends the event.
 */
package com.galrodex.mtractioneventtracker;

public class ProfileUpdated extends AbstractEventTracker {
	
	public ProfileUpdated(String uId,String cat) {
		try {
			addParam("uId", uId);
			addParam("cat", cat);
		}catch(Exception e) {
			
		}
	}
	@Override
	protected String getEventName() {
		return "Profile_Updated";
	}
	/***************Latitude And Longitude************************/
	public ProfileUpdated setLocation(Double latitude, Double longitude) {
		try {
			addParam("lat", latitude);
			addParam("long", longitude);
		}catch(Exception e) {
			
		}
		return this;
	}
	/******************Set PageName*******************************/
	public ProfileUpdated setPageName(String pageName) {
		try {
			addParam("pgName", pageName);
		}catch(Exception e) {
			
		}
		return this;
	}

}
