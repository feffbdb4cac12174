package com.ixbenix.android.splitify.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.api.SplitifyActivityApi;
import com.ixbenix.android.splitify.fragments.ActivityViewActivityFragment;
import com.ixbenix.android.splitify.fragments.CommentsFragment;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;

/**
 * Shows one activity: its summary fragment in the main area and its comments in a drawer on the
 * right. Tapping the title opens the activity's name and image settings.
 */
public class ActivityViewActivity extends SplitifyBaseActivity implements ActivityViewActivityFragment.UpdateActivity {

    private static final String EXTRA_ACTIVITY_ID = "com.ixbenix.splitify.extra_activity_id";
    private static final int MENU_COMMENTS = 1;
    private static final int MENU_ARCHIVE_DELETE = 2;

    private ActivitiesRealm mActivitiesRealm;
    private long mActivityId;
    private DrawerLayout mDrawerLayout;
    private TextView mCustomTitleView;
    private TextView mCustomSubTitleView;
    private ImageView mToolbarImageView;

    public static Intent activityViewIntent(Context context, long activityId) {
        return ActivityViewActivityFragment.activityViewIntent(context, activityId);
    }

    /**
     * Replaces the plain title with the title, subtitle and image view; a tap opens
     * ActivityNameChangeActivity.
     */
    private void configureCustomActionBarTitleView() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            View view = getLayoutInflater().inflate(R.layout.activityviewactivity_action_bar, null);
            mCustomTitleView = (TextView) view.findViewById(R.id.actionbarTitle);
            mCustomSubTitleView = (TextView) view.findViewById(R.id.actionbarSubTitle);
            mToolbarImageView = (ImageView) view.findViewById(R.id.image_profile);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(ActivityNameChangeActivity.newIntent(ActivityViewActivity.this, mActivityId));
                }
            });
            actionBar.setCustomView(view);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_view);
        mActivitiesRealm = new ActivitiesRealm();
        mActivityId = getIntent().getLongExtra(EXTRA_ACTIVITY_ID, -1);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        configureCustomActionBarTitleView();
        // Opening the activity clears its unread notifications, on the server and then here.
        Activity activity = mActivitiesRealm.findActivityById(mActivityId);
        if (activity != null) {
            new SplitifyActivityApi(this).activityOpened(activity);
        }

        // Both fragments read the activity id from this screen's intent.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.fragment_container) == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, new ActivityViewActivityFragment())
                    .add(R.id.comments_container, new CommentsFragment())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivitiesRealm.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_COMMENTS, Menu.NONE, "Comments")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, MENU_ARCHIVE_DELETE, Menu.NONE, "Archive or Delete");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case MENU_COMMENTS:
                mDrawerLayout.openDrawer(GravityCompat.END);
                return true;
            case MENU_ARCHIVE_DELETE:
                startActivity(new Intent(this, ActivityArchiveDeleteActionActivity.class)
                        .putExtra(EXTRA_ACTIVITY_ID, mActivityId));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the stored activity's name, type and image. The fragment may call this before
     * onCreate has set up the title views (on a restore), so it returns early then.
     */
    @Override
    public void updateTitle() {
        if (mCustomTitleView == null) return;
        Activity activity = mActivitiesRealm.findActivityById(mActivityId);
        if (activity != null) {
            mCustomTitleView.setText(activity.getName());
            mCustomSubTitleView.setText(activity.activityTypeString());
            renderActivityImage(activity, mToolbarImageView);
        }
    }
}
