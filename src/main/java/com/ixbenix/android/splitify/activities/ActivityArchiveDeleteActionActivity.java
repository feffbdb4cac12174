/*
 * Shows a screen for one stored activity, found by an id passed in the launching intent, and
 * replaces the action bar title with a custom view showing that activity's name and type. onCreate
 * builds the API and realm helpers, reads the id, loads the activity, then sets up the title view.
 * The title text is filled only after configureCustomActionBarTitleView has run, because the title
 * text views exist only once it has inflated them. Tapping the title opens the name-change screen
 * for the same id.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.api.SplitifyActivityApi;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.realm.SplitifyMetadataRealm;

public class ActivityArchiveDeleteActionActivity extends SplitifyBaseActivity {
    private static final String TAG = "ActivityArchiveDeleteActionActivity";
    private static final String EXTRA_ACTIVITY_ID = "com.ixbenix.splitify.extra_activity_id";

    /**
     * These stay null when the screen has no support action bar, because only
     * configureCustomActionBarTitleView assigns them.
     */
    private TextView mCustomTitleView;
    private TextView mCustomSubTitleView;

    private ActivitiesRealm mActivitiesRealm;
    private SplitifyMetadataRealm mSplitifyMetadataRealm;
    private CurrentUserRealm mCurrentUserRealm;

    private SplitifyActivityApi mActivityApi;
    private long mActivityId;
    private Activity mActivity;


    public void configureCustomActionBarTitleView () {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Disable the default and enable the custom
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);

            LayoutInflater inflater = getLayoutInflater();
            // Inflated without a parent; the view is attached when it is handed to the action bar
            // below.
            View view = inflater.inflate(R.layout.actionbar_title, null);

            mCustomTitleView = (TextView)view.findViewById(R.id.actionbarTitle);
            mCustomSubTitleView = (TextView)view.findViewById(R.id.actionbarSubTitle);

            // The listener reads mActivityId when it is tapped, so it opens the name-change screen
            // for the id loaded in onCreate.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Here we go the activity name change activity.
                    Intent intent = ActivityNameChangeActivity.newIntent(ActivityArchiveDeleteActionActivity.this, mActivityId);
                    startActivity(intent);
                }
            });
            actionBar.setCustomView(view);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_archive_delete);

        mActivityApi = new SplitifyActivityApi(this);
        mActivitiesRealm = new ActivitiesRealm();
        mSplitifyMetadataRealm = new SplitifyMetadataRealm();
        mCurrentUserRealm = new CurrentUserRealm();

        // A launch without the extra gives -1, and that id is passed on to the lookup unchanged.
        mActivityId = getIntent().getLongExtra(EXTRA_ACTIVITY_ID, -1L);
        mActivity = mActivitiesRealm.findActivityById(mActivityId);

        configureCustomActionBarTitleView();
        // The title is filled only when the action bar existed and the lookup returned an
        // activity; otherwise the custom title stays as inflated.
        if (mCustomTitleView != null && mActivity != null) {
            mCustomTitleView.setText(mActivity.getName());
            mCustomSubTitleView.setText(mActivity.activityTypeString());
        }
    }


}
