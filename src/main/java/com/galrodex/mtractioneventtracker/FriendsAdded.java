/*
 * Records friends being added for a uId, with optional age, description, gender, location and page
 * name set through setters that return this for chaining.
 */
package com.galrodex.mtractioneventtracker;

public class FriendsAdded extends AbstractEventTracker {
	public FriendsAdded(String uId) {
		try {
			addParam("uId", uId);
		} catch (Exception e) {
		}
	}

	@Override
	protected String getEventName() {
		return "Friends_Added";
	}

	public FriendsAdded setAge(Short age) {
		try {
			addParam("age", age);
		} catch (Exception e) {
		}
		return this;
	}

	public FriendsAdded setDescription(String desc) {
		try {
			addParam("desc", desc);
		} catch (Exception e) {
		}
		return this;
	}

	/**
	 * Stores the enum name, MALE or FEMALE; a null gender throws at name() and is swallowed, so
	 * "gen" stays unset.
	 */
	public FriendsAdded setGender(Gender gen) {
		try {
			addParam("gen", gen.name());
		} catch (Exception e) {
		}
		return this;
	}

	public FriendsAdded setLocation(Double lat, Double lng) {
		try {
			addParam("lat", lat);
			addParam("long", lng);
		} catch (Exception e) {
		}
		return this;
	}

	public FriendsAdded setPageName(String pgName) {
		try {
			addParam("pgName", pgName);
		} catch (Exception e) {
		}
		return this;
	}

	public enum Gender {
		MALE, FEMALE
	}
}
