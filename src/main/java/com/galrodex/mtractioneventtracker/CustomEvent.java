/*
 * Builds an event whose name is chosen at construction and whose parameters are arbitrary
 * key-value pairs. A null or blank name is logged and leaves getEventName returning null.
 */
package com.galrodex.mtractioneventtracker;

import com.galrodex.utils.Logger;

public class CustomEvent extends AbstractEventTracker {

	String eventName = null;

	public CustomEvent(String eventName) {

		try {
			if (eventName != null && !eventName.equals("")) {
				this.eventName = eventName;
			} else {
				Logger.log(1, "Event name should not be null or blank");
			}
		} catch (Exception e) {
		}

	}

	@Override
	protected String getEventName() {
		return eventName;
	}

	public CustomEvent setCustomKVP(String key, Object value) {

		try {
			addParam(key, value);
		} catch (Exception e) {
		}

		return this;

	}
}
