/*
 * Records an invite sent by a uId, with optional description, location and page name; each setter
 * returns this, and null arguments are skipped by addParam.
 */
package com.galrodex.mtractioneventtracker;

public class Invite extends AbstractEventTracker {

	public Invite(String uId) {
		try {
			addParam("uId", uId);
		} catch (Exception e) {
		}

	}

	@Override
	protected String getEventName() {
		return "Invite";
	}

	public Invite setDescription(String desc) {
		try {
			addParam("desc", desc);
		} catch (Exception e) {
		}
		return this;
	}

	public Invite setLocation(Double lat, Double lng) {
		try {
			addParam("lat", lat);
			addParam("long", lng);
		} catch (Exception e) {
		}
		return this;

	}

	public Invite setPageName(String pgName) {
		try {
			addParam("pgName", pgName);
		} catch (Exception e) {
		}
		return this;
	}
}
