package com.ixbenix.android.splitify.interfaces;

import com.ixbenix.android.splitify.models.Activity;

/**
 * Receives the fully built activity at the end of the creation steps.
 */
public interface CreateActivityListener {

    void createActivity(Activity activity);
}
