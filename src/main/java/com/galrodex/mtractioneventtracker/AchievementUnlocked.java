/*
 * Records an achievement-unlock event with required uId and idf, plus optional category and
 * description added through setters that return the same object for chaining.
 */
package com.galrodex.mtractioneventtracker;

public class AchievementUnlocked extends AbstractEventTracker {
	public AchievementUnlocked(String uId, String idf) {
		try {
			addParam("uId", uId);
			addParam("idf", idf);
		} catch (Exception e) {
		}
	}

	@Override
	protected String getEventName() {
		return "Achievement_Unlocked";
	}

	public AchievementUnlocked setCategory(String cat) {
		try {
			addParam("cat", cat);
		} catch (Exception e) {
		}
		return this;
	}

	public AchievementUnlocked setDescription(String desc) {
		try {
			addParam("desc", desc);
		} catch (Exception e) {
		}
		return this;
	}

}
