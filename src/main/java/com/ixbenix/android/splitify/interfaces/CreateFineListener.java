package com.ixbenix.android.splitify.interfaces;

import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Fine;

/**
 * Moves the fine flow on from the current step.
 */
public interface CreateFineListener {

    void moveToNextStage(Activity activity, Fine fine);
}
