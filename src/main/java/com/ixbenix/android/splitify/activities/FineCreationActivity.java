/*
 * Runs a two-step wizard that creates or edits a fine: a user selection page, then a reason page,
 * then submission. createFragment unwraps the activity and fine from the intent and shows the user
 * page. Each page calls moveToNextStage, which reads the back stack depth: depth 0 opens the
 * reason page and depth 1 submits. The API client is opened in onCreate and closed in onDestroy. A
 * success logs an analytics event and finishes, while a failure shows a toast and stays on the
 * page.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.google.android.gms.analytics.Tracker;
import com.ixbenix.android.splitify.AnalyticsConstants;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.api.SplitifyFineApi;
import com.ixbenix.android.splitify.fragments.FineReasonSelectionFragment;
import com.ixbenix.android.splitify.fragments.FineUserSelectionFragment;
import com.ixbenix.android.splitify.fragments.SplitifyBaseFragment;
import com.ixbenix.android.splitify.interfaces.CreateFineListener;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Fine;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

import org.parceler.Parcels;

public class FineCreationActivity extends SingleFragmentActivity implements SplitifyBaseFragment.CloseListener,
        CreateFineListener {

    private static final String EXTRA_ACTIVITY =
            "com.ixbenix.splitify.activity";
    private static final String EXTRA_FINE =
            "com.ixbenix.splitify.activity_fine";
    private static final String TAG = "FineCreationActivity";


    private Activity mActivity;
    private Fine mFine;
    private SplitifyFineApi mSplitifyFineApi;

    Tracker analyticsTracker;

    /**
     * The fine extra is optional; when it is absent, createFragment builds a new Fine.
     */
    public static Intent newIntent(Context packageContext, Activity activity, Fine fine) {
        Intent i = new Intent(packageContext, FineCreationActivity.class);
        i.putExtra(EXTRA_ACTIVITY, Parcels.wrap(activity));
        if (fine != null) i.putExtra(EXTRA_FINE, Parcels.wrap(fine));
        return i;
    }

    @Override
    protected Fragment createFragment() {
        mActivity = (Activity) Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_ACTIVITY));
        // A missing extra yields a new Fine, so mFine is not null by the time onClose reads its
        // id.
        mFine = getIntent().getParcelableExtra(EXTRA_FINE) != null ? (Fine) Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_FINE)) : new Fine();
        Log.i(TAG, "Activity : " + mActivity.getName());
        Log.i(TAG, "Fine : " + (mFine == null));

        return FineUserSelectionFragment.newInstance(mActivity, mFine);
    }

    public void close() {
        finish();
    }

    public void createFine(Activity activity, final Fine fine) {
        // The dialog covers the asynchronous request; both callbacks hide it.
        showProgressDialog();
        mSplitifyFineApi.createFine(activity, fine, new SplitifyFineApi.FineUpdateCallback() {
            @Override
            public void onFineUpdateSuccess(Fine fine) {

                //Analytics Tracking
                AnalyticsConstants.updateEvent(analyticsTracker, "fines", "fine_created");

                hideProgressDialog();
                // Finishes only on success, so after a failure the reason page stays open for
                // another try.
                close();
            }

            @Override
            public void onFineUpdateFailure(Exception exception) {
                hideProgressDialog();
                Log.i(TAG, "Fine Creation Failure", exception);

                // Uses the final fine parameter: a non-zero id gives the update wording, and 0
                // gives the create wording.
                showToast(FineCreationActivity.this, fine.getId() != 0 ? "Unable to update the Fine" : "Unable to create the Fine");
            }
        });

    }


    @Override
    public void moveToNextStage(Activity activity, Fine fine) {
        Log.i(TAG, "Move to Next Stage : " + getSupportFragmentManager().getBackStackEntryCount());


        // Depth 0 means the user page called, so the reason page opens; depth 1 means the reason
        // page called, so the fine is submitted. Any other depth is ignored.
        switch (getSupportFragmentManager().getBackStackEntryCount()) {
            case 0:
                moveToReasonPage(activity, fine);
                break;
            case 1:
                createFine(activity, fine);
                break;
            default:
                break;
        }

    }

    public void moveToReasonPage(Activity activity, Fine fine) {
            Log.i(TAG, "Moving to Add Images Page");
            FineReasonSelectionFragment fineReasonSelectionFragment = FineReasonSelectionFragment.newInstance(activity, fine);
            moveToNextFragment(fineReasonSelectionFragment);

    }
    /**
     * Each commit pushes one back stack entry, which moves the depth used by moveToNextStage from
     * 0 to 1. Going back pops it and returns the depth to 0.
     */
    public void moveToNextFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_from_left, android.R.anim.fade_out, android.R.anim.slide_in_left, android.R.anim.fade_out);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onClose() {
        // Only the positive button's listener closes the activity, and the wording depends on
        // whether mFine has a non-zero id.
        SplitifyUtils.createAlertDialog(this, null, mFine.getId() != 0 ? "Are you sure you want to cancel the fine edit?" : "Are you sure you want to cancel the creation of Fine ?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                close();
            }
        }, null).show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createFine relies on this client, so it must exist before any page reaches depth 1.
        mSplitifyFineApi = new SplitifyFineApi(this);

        analyticsTracker = SplitifyApplication.getInstance().getDefaultTracker();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the client that onCreate opened.
        mSplitifyFineApi.close();
    }

}
