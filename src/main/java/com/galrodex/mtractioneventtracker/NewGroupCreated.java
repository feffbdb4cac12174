/*
 * Builds the New_Group_Created event. The constructor records the user id under "uId", and
 * optional setters add location ("lat", "long"), page name and quantity to the same parameters.
 * Each setter returns the object so calls can be chained before it is handed to
 * GalroDexEventTracker.trackNewGroupCreated.
 */
package com.galrodex.mtractioneventtracker;

public class NewGroupCreated extends AbstractEventTracker {

	public NewGroupCreated(String uId) {
		try {
			addParam("uId", uId);
		}catch(Exception e) {
			
		}
	}

	@Override
	protected String getEventName() {
		return "New_Group_Created";
	}
	
	/****************SetLatitude And Longitude*************************/
	public NewGroupCreated setLocation(Double latitude, Double longitude) {
		try {
			addParam("lat", latitude);
			addParam("long", longitude);
		}catch(Exception e) {
			
		}
		return this;
	}
	/********************Set PageName******************************/
	public NewGroupCreated setPageName(String pageName) {
		try {
			addParam("pgName", pageName);
		}catch(Exception e) {
			
		}
		return this;
	}
	
	
	/**********************Set Quantity*****************/
	public NewGroupCreated setQuantity(Short qty) {
		try {
			addParam("qty", qty);
		}catch(Exception e) {
			
		}
		return this;
	}

}
