/*
 * Runs the activity-creation flow inside a single fragment container. The first fragment depends
 * on the "activityType" intent extra: types 1 and 2 open the solo form, and any other type opens
 * group details, which then leads to adding members. Later steps are swapped in through fragment
 * callbacks. When a fragment calls createActivity, the API request runs behind a progress dialog;
 * on success the new activity is reported to the analytics trackers, lists are reloaded and the
 * screen finishes. The API clients exist only between onResume and onPause, while the currencies
 * store lives from onCreate to onDestroy.
 */
package com.ixbenix.android.splitify.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galrodex.mtractioneventtracker.CustomEvent;
import com.galrodex.mtractioneventtracker.GalroDexEventTracker;
import com.ixbenix.android.splitify.AnalyticsConstants;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.api.SplitifyActivityApi;
import com.ixbenix.android.splitify.api.SplitifyCurrenciesApi;
import com.ixbenix.android.splitify.api.SplitifyUserApi;
import com.ixbenix.android.splitify.fragments.ActivityChoiceFragment;
import com.ixbenix.android.splitify.fragments.AddMembersFragment;
import com.ixbenix.android.splitify.fragments.GroupActivityDetailsCreationFragment;
import com.ixbenix.android.splitify.fragments.SoloActivityCreationFragment;
import com.ixbenix.android.splitify.fragments.SplitifyBaseFragment;
import com.ixbenix.android.splitify.interfaces.CreateActivityListener;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityCurrency;
import com.ixbenix.android.splitify.realm.CurrenciesRealm;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

public class SecondActivityCreationActivity extends SingleFragmentActivity
        implements ActivityChoiceFragment.ActivityChoiceListener,
        GroupActivityDetailsCreationFragment.ActivityDetailsEnteredListener,
        SplitifyBaseFragment.CloseListener, CreateActivityListener{
    private static final String TAG = SecondActivityCreationActivity.class.getSimpleName();
    /**
     * Currency store that supplies the default currency for a new activity; it is created in
     * onCreate or lazily in createFragment, and closed in onDestroy.
     */
    private CurrenciesRealm mCurrenciesRealm;
    public boolean isCurrenciesLoaded = false;
    /**
     * API clients are rebuilt in onResume and closed in onPause, so the activity and user clients
     * are null while the screen is paused.
     */
    private SplitifyActivityApi mSplitifyActivityApi;
    private SplitifyUserApi mSplitifyUserApi;
    private SplitifyCurrenciesApi mSplitifyCurrenciesApi;
    Tracker analyticsTracker;
    /**
     * Holds the stored flag for this class's TAG as it was read in onCreate, before onCreate
     * writes false back, so later launches read false.
     */
    private boolean isFirstRun = false;
    private boolean toShowSelfStartTutorial = false;
    /**
     * Read from the intent in onCreate; it is 1 when the extra is absent, which selects the solo
     * form.
     */
    int activityType;
    /**
     * Sent back as the "activity_message" result extra when a group or forum activity is created
     * successfully.
     */
    public String newmemberscount;


    private void close(){
        /*** close the activity ***/
        finish();
    }

    /**
     * Replaces the container's fragment with slide and fade animations and records the step on the
     * back stack.
     */
    private void moveToNextFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_left,
                android.R.anim.fade_out,
                android.R.anim.slide_in_left,
                android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.fragment_container , fragment);
        // Without the back-stack entry, pressing back would leave the whole screen instead of
        // returning to the previous step.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    protected Fragment createFragment() {
        Activity activity = new Activity();
        activity.realmSet$activityType(activityType);
        // onCreate assigns the store only after super.onCreate returns, so the field may still be
        // null here and is created on demand.
        if(mCurrenciesRealm == null)
            mCurrenciesRealm = new CurrenciesRealm();
        // A new activity starts with the default currency wrapped as an ActivityCurrency.
        activity.setCurrency(ActivityCurrency.from(mCurrenciesRealm.getDefaultCurrency(this)));
        // 1 = solo, 2 = work
        if (activityType == 1
                || activityType == 2){
            return SoloActivityCreationFragment.newInstance(activity);
        }else{
            return GroupActivityDetailsCreationFragment.newInstance(activity);
        }
    }

    @Override
    public void createActivity(final Activity activity) {
        // The dialog stays up until one of the two callbacks hides it.
        showProgressDialog();
        mSplitifyActivityApi.createActivity(activity, new SplitifyActivityApi.ActivityCreatedCallback() {
            @Override
            public void onActivityCreationFailure(Exception e) {
                showToast(SecondActivityCreationActivity.this, "Activity Creation Failed");
                hideProgressDialog();
            }

            @Override
            public void onActivityCreationSuccess(Activity createdActivity) {
                // Stays empty for any type other than 0 to 3, which makes the analytics label just
                // "_created".
                String activity_type="";


                switch (createdActivity.getActivityType()){
                    case 0:
                        activity_type="group_activity";
                        break;
                    case 1:
                        activity_type="solo_activity";
                        break;
                    case 2:
                        activity_type="work_activity";
                        break;
                    case 3:
                        activity_type="forum_activity";
                        break;
                }

                // For example, a type 2 activity sends the label "work_activity_created".
                analyticsTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("activities")
                        .setAction("activity_created")
                        .setLabel(activity_type+"_created")
                        .build());

                AnalyticsConstants.updateEvent(analyticsTracker,"activity_created",activity_type);

                // Reloads the activity list and the current user so they include the new activity,
                // unless the screen is paused and the APIs are null.
                if (mSplitifyActivityApi != null)
                    mSplitifyActivityApi.loadActivities(null);
                if (mSplitifyUserApi != null)
                    mSplitifyUserApi.loadCurrentUser();
                // The id is turned into a string by concatenating it with an empty string, because
                // custom key-value pairs here are strings.
                CustomEvent myEvent = new CustomEvent("activity_created");
                myEvent.setCustomKVP("type", activity_type);
                myEvent.setCustomKVP("id", ""+createdActivity.getId());
                GalroDexEventTracker.trackCustomEvent(getApplicationContext(), myEvent);

                hideProgressDialog();

                // 3 = forum, 0 = group
                if ((createdActivity.getActivityType() == 3) || (createdActivity.getActivityType() == 0)){
                    // Only group and forum activities return RESULT_OK with the member-count
                    // extra; other types finish with the default RESULT_CANCELED.
                    setResult(RESULT_OK, new Intent().putExtra("activity_message", newmemberscount));
                }

                // On failure the screen stays open, so the user can try again.
                finish();

            }
        });
    }

    @Override
    public void onActivityCreated(int activityType) {
        Activity activity = new Activity();
        activity.realmSet$activityType(activityType);
        if(activityType == 1
                || activityType == 2){
            moveToNextFragment(SoloActivityCreationFragment.newInstance(activity));
        }else{
            moveToNextFragment(GroupActivityDetailsCreationFragment.newInstance(activity));
        }

        if(isFirstRun){

        }
    }

    @Override
    public void onActivityDetailsEntered(Activity activity) {
        moveToNextFragment(AddMembersFragment.newInstance(activity));
    }

    @Override
    public void onClose() {
        SplitifyUtils.createAlertDialog(this, null,
                "Are you sure you want to cancel the creation of Activity ?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SecondActivityCreationActivity.this.close();
            }
        }, null).show();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        activityType = getIntent().getIntExtra("activityType",1);

        super.onCreate(savedInstanceState);
        analyticsTracker = SplitifyApplication.getInstance().getDefaultTracker();
        mCurrenciesRealm = new CurrenciesRealm();
        // Reads this screen's stored flag and then clears it, so the flag can be true at most
        // once.
        isFirstRun = getBooleanSetting(TAG);
        setBooleanSetting(TAG,false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The store is nulled after closing, so createFragment would open a new one if it ran
        // again.
        mCurrenciesRealm.close();
        mCurrenciesRealm = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nulling the activity and user clients here is what lets the success callback skip
        // reloading if the screen is paused while the request runs.
        mSplitifyUserApi.close();
        mSplitifyActivityApi.close();
        mSplitifyCurrenciesApi.close();
        mSplitifyActivityApi = null;
        mSplitifyUserApi = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fresh clients are made on each resume, because onPause closed the previous ones.
        mSplitifyActivityApi = new SplitifyActivityApi(this);
        mSplitifyUserApi = new SplitifyUserApi(this);
        mSplitifyCurrenciesApi = new SplitifyCurrenciesApi(this);
    }
}
