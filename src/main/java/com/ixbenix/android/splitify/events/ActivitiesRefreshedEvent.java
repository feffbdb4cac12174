package com.ixbenix.android.splitify.events;

import com.ixbenix.android.splitify.models.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted on the default EventBus after the activity list has been reloaded and stored.
 */
public class ActivitiesRefreshedEvent {

    private final ArrayList<Activity> mActivities;

    public ActivitiesRefreshedEvent(ArrayList<Activity> activities) {
        mActivities = activities;
    }

    public List<Activity> getActivities() {
        return mActivities;
    }
}
