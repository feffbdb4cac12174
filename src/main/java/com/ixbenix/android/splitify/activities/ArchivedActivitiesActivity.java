/*
 * Shows archived activities by giving the single-fragment host an ArchivedActivitiesFragment.
 */
package com.ixbenix.android.splitify.activities;

import android.support.v4.app.Fragment;

import com.ixbenix.android.splitify.fragments.ArchivedActivitiesFragment;

/**
 * Archived Activities Activity class
 */

public class ArchivedActivitiesActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return ArchivedActivitiesFragment.newInstance();
    }
}
