package com.ixbenix.android.splitify.interfaces;

/**
 * Told which activity type the user chose: 0 group, 1 solo, 2 work, 3 forum.
 * ActivityChoiceFragment.ActivityChoiceListener extends this one.
 */
public interface ActivityChoiceListener {

    void onActivityCreated(int activityType);
}
