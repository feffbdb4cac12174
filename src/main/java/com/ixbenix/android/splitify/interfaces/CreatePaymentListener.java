package com.ixbenix.android.splitify.interfaces;

import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Payment;

import java.util.ArrayList;

/**
 * Moves the payment flow on from the current step. The local image paths may be null.
 */
public interface CreatePaymentListener {

    void moveToNextStage(Activity activity, Payment payment, ArrayList<String> localImagePaths);
}
