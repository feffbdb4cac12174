/*
 * Runs a step-by-step flow for creating an activity, starting from a type-choice fragment and
 * replacing the shown fragment each time a step reports back through one of the listener
 * interfaces. Types 1 and 2 go to the solo creation step; any other type goes to group details and
 * then to adding members. The final step calls createActivity, which sends the assembled Activity
 * through the activity API and finishes the screen on success. The two API clients are created in
 * onResume and closed and cleared in onPause, so they can be used only while the screen is
 * resumed. Closing the flow asks for confirmation first.
 */
package com.ixbenix.android.splitify.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.api.SplitifyActivityApi;
import com.ixbenix.android.splitify.api.SplitifyUserApi;
import com.ixbenix.android.splitify.fragments.ActivityChoiceFragment;
import com.ixbenix.android.splitify.fragments.AddMembersFragment;
import com.ixbenix.android.splitify.fragments.GroupActivityDetailsCreationFragment;
import com.ixbenix.android.splitify.fragments.SoloActivityCreationFragment;
import com.ixbenix.android.splitify.fragments.SplitifyBaseFragment;
import com.ixbenix.android.splitify.interfaces.CreateActivityListener;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

public class ActivityCreationActivity extends SingleFragmentActivity implements ActivityChoiceFragment.ActivityChoiceListener,
                                                                    GroupActivityDetailsCreationFragment.ActivityDetailsEnteredListener,
                                                                    SplitifyBaseFragment.CloseListener,
                                                                    CreateActivityListener {

    /**
     * Non-null only between onResume and onPause; onPause closes and nulls both.
     */
    private SplitifyActivityApi mSplitifyActivityApi;
    private SplitifyUserApi mSplitifyUserApi;

    private void close () {
        finish();
    }

    private void moveToNextFragment (Fragment nextFragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The four animations are, in order, for the entering fragment, the leaving fragment, and
        // the fragments that enter and leave when the user goes back.
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_left, android.R.anim.fade_out, android.R.anim.slide_in_left, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.fragment_container, nextFragment);
        // Each step is kept on the back stack, so pressing back returns to the previous step
        // instead of leaving the screen.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    protected Fragment createFragment() {
        return ActivityChoiceFragment.newInstance();
    }

    @Override
    public void createActivity(Activity toCreate) {
        showProgressDialog();
        mSplitifyActivityApi.createActivity(toCreate, new SplitifyActivityApi.ActivityCreatedCallback() {
            @Override
            public void onActivityCreationFailure(Exception e) {
                showToast(ActivityCreationActivity.this, "Activity Creation Failed");
                hideProgressDialog();
            }

            @Override
            public void onActivityCreationSuccess(Activity returnedActivity) {
                // On success the stored activities and the current user are reloaded before the
                // dialog is hidden and the screen finishes.
                mSplitifyActivityApi.loadActivities(null);
                mSplitifyUserApi.loadCurrentUser();
                hideProgressDialog();
                finish();
            }
        });
    }

    @Override
    public void onActivityCreated(int activityType) {
        Activity toCreate = new Activity();
        // The chosen type is stored in a new Activity, which is then handed from step to step
        // until createActivity sends it.
        toCreate.realmSet$activityType(activityType);

        Fragment nextFragment = null;

        // Activity types 1 and 2 use the solo creation flow, all others the group details flow.
        if (activityType == 1 || activityType == 2) {
            nextFragment = SoloActivityCreationFragment.newInstance(toCreate);
        } else {
            nextFragment = GroupActivityDetailsCreationFragment.newInstance(toCreate);
        }

        moveToNextFragment(nextFragment);

    }

    @Override
    public void onActivityDetailsEntered(Activity toCreate) {
        //We need to now add members to the activity
        Fragment nextFragment = AddMembersFragment.newInstance(toCreate);
        // The Activity that holds the entered details goes to the member step, which builds on the
        // same object.
        moveToNextFragment(nextFragment);
    }

    @Override
    public void onClose() {
        //we will show a dialog asking the user if they want to exit. If not theyre cool of course.
        //If they do, simple and easy close the activity
        SplitifyUtils.createAlertDialog(this, null, "Are you sure you want to cancel the creation of Activity ?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the confirming button finishes the screen; the dialog has no listener for
                // the other button, so choosing it just dismisses the dialog.
                close();
            }
        }, null).show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows a close icon in place of the usual up arrow, because leaving this screen abandons
        // the creation.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_close_white);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both clients are closed and then set to null, and onResume creates fresh ones, so no
        // closed client is reused.
        mSplitifyUserApi.close();
        mSplitifyActivityApi.close();

        mSplitifyActivityApi = null;
        mSplitifyUserApi = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSplitifyActivityApi = new SplitifyActivityApi(this);
        mSplitifyUserApi = new SplitifyUserApi(this);
    }
}
