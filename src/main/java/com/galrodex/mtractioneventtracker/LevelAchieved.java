/*
 * Records a level reached by a user with its score, and an optional rank; Short and Integer values
 * are stored unrounded.
 */
package com.galrodex.mtractioneventtracker;

public class LevelAchieved extends AbstractEventTracker {
	public LevelAchieved(String uId, Short level, Integer score) {
		try {
			addParam("uId", uId);
			addParam("level", level);
			addParam("score", score);
		} catch (Exception e) {
		}
	}

	@Override
	protected String getEventName() {
		return "Level_Achieved";
	}

	public LevelAchieved setRank(Short rank) {
		try {
			addParam("rank", rank);
		} catch (Exception e) {
		}
		return this;
	}

}
