package com.ixbenix.android.splitify.interfaces;

import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Expense;

import java.util.ArrayList;

/**
 * Moves the expense flow on from the current step. The local image paths may be null.
 */
public interface CreateExpenseListener {

    void moveToNextStage(Activity activity, Expense expense, ArrayList<String> localImagePaths);
}
