/*
 * Lets the user add members to one existing activity and then closes. The activity model arrives
 * in the launching intent as a Parceler-wrapped extra, and createFragment unwraps it into
 * mActivity before building the members fragment. addMembersToActivity later sends members for
 * that same mActivity through SplitifyActivityApi, so it depends on createFragment having run
 * first. On success it logs an analytics event, returns RESULT_OK with newmemberscount under
 * "activity_message" and finishes. On failure it stays open with a toast.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixbenix.android.splitify.AnalyticsConstants;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.api.SplitifyActivityApi;
import com.ixbenix.android.splitify.fragments.AddMembersFragment;
import com.ixbenix.android.splitify.fragments.SplitifyBaseFragment;
import com.ixbenix.android.splitify.interfaces.AddActivityMembersListener;
import com.ixbenix.android.splitify.interfaces.CloseListener;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityMember;

import java.util.List;

import org.parceler.Parcels;

public class AddActivityMembersActivity extends SingleFragmentActivity implements SplitifyBaseFragment.CloseListener,
        AddActivityMembersListener,CloseListener {

    /**
     * Key shared by newIntent, which writes the wrapped activity, and createFragment, which reads
     * it back; the two must stay in step.
     */
    private static final String EXTRA_ACTIVITY = "com.ixbenix.splitify.activity";
    private static String TAG = "AddActivityMembers";
    private Activity mActivity;
    private SplitifyActivityApi mSplitifyActivityApi;
    Tracker tracker;
    public String newmemberscount;

    /**
     * The model is wrapped with Parcels.wrap so it can travel as a Parcelable extra;
     * createFragment reverses this with Parcels.unwrap.
     */
    public static Intent newIntent(Context packageContext, Activity activity) {
        Intent intent = new Intent(packageContext, AddActivityMembersActivity.class);
        intent.putExtra(EXTRA_ACTIVITY, Parcels.wrap(activity));
        return intent;
    }

    /**
     * The progress dialog is shown before the request and hidden in both callback branches, so the
     * dialog never outlives the request.
     */
    @Override
    public void addMembersToActivity(List<ActivityMember> members) {
        showProgressDialog();
        mSplitifyActivityApi.addMembersToActivity(mActivity, members, new SplitifyActivityApi
                .ActivityUpdateCallback() {
            @Override
            public void onActivityUpdateSuccess(Activity activity) {
                AnalyticsConstants.updateEvent(tracker, "activities", "activity_members_added"); //Update analytics event
                showToast(AddActivityMembersActivity.this, "Members Added");
                hideProgressDialog();
                // The caller gets RESULT_OK plus the newmemberscount field under the
                // "activity_message" key; the result is set before finish so it is delivered.
                setResult(RESULT_OK,
                        new Intent().putExtra("activity_message", newmemberscount));
                finish();
            }

            @Override
            public void onActivityUpdateFailure(Exception ex) {
                // On failure the screen is left open and nothing is returned, so the user can
                // retry with the same selection.
                hideProgressDialog();
                showToast(AddActivityMembersActivity.this, "Could not add the members to the " +
                        "activity. Please try again later.");
            }
        });
    }

    @Override
    protected Fragment createFragment() {
        // Besides building the fragment, this sets mActivity, which addMembersToActivity uses as
        // the target of the update.
        mActivity = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_ACTIVITY));
        return AddMembersFragment.newInstance(mActivity);
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object lives from here until onDestroy, where it is closed and dropped.
        mSplitifyActivityApi = new SplitifyActivityApi(this);
        tracker = SplitifyApplication.getInstance().getDefaultTracker();//Get an Analytics Tracker
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSplitifyActivityApi.close();
        mSplitifyActivityApi = null;
    }

    @Override
    protected void onResume() {
        // A screen view hit is sent on every resume, not only on first creation.
        super.onResume();
        Log.i(TAG, "Setting screen name: AddActivityMemberScreen");
        tracker.setScreenName("AddActivityMemberScreen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
