package com.ixbenix.android.splitify.interfaces;

import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Payment;
import com.ixbenix.android.splitify.models.Settlement;

import java.util.ArrayList;

/**
 * Moves the settlement payment flow on from the current step.
 */
public interface CreateSettlementListener {

    void moveToNextStage(Activity activity, Payment payment, Settlement settlement,
                         ArrayList<String> localImagePaths);
}
