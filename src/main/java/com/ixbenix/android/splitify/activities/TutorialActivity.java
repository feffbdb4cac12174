/*
 * Shows a swipeable tutorial of ten pages, each built by TutorialPageFragment from the matching
 * entries of the titles and descriptions arrays plus its index. Pages report back through
 * TutorialPageListener: a page can close the screen or ask to advance, which moves the ViewPager
 * one item forward. Opening the screen records an analytics event. Each resume shows a swipe hint
 * and, on Lollipop and later, tints the status bar.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.analytics.Tracker;
import com.ixbenix.android.splitify.AnalyticsConstants;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.fragments.TutorialPageFragment;

public class TutorialActivity extends SplitifyBaseActivity implements TutorialPageFragment.TutorialPageListener {

    private static final String TAG = "CrimePagerActivity";
    public static final String TAG_CATEGORY = "TUTORIALS";
    Tracker tracker;

    private ViewPager mViewPager;

    /**
     * The pager adapter indexes this array in step with descriptions, so both arrays must keep the
     * same length. Entry 0 is a page with blank heading text.
     */
    final String[] titles = {" ", "Start a new Activity", "Activity Name & Currency", "Add friends to Activity",
            "Create New Expense / Money Transfer", "Amount Paid by", "Participants in Expense",
            "Approve an Expense", "Chat", "Settlements"};

    final String[] descriptions = {"", "Choose the type of activity from the list",
            "Now, enter a name for the activity and choose the currency", "Select from your Address Book or add a new contact",
            "Choose \"New Expense\" to create a new expense within the activity. " +
                    "Similarly \"New Money Transfer\" to record money exchanged between friends.",
            "Choose the people who paid for the expense", "Choose the people who enjoyed the expense",
            "Keep things transparent! Approve an expense so everyone has clarity", "Chat real time with the group",
            "Settle with PayTM, Remind or Shift your settlements to another activity"};


    /**
     * Callers start the tutorial with this Intent, which carries no extras.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, TutorialActivity.class);
    }


    @Override
    public void closeTutorial() {
        finish();
    }

    @Override
    public void moveToNextPage(int currentPageIndex) {
        // From the last page (index 9) this asks for item 10, which ViewPager clamps to the last
        // valid item, so the pager stays where it is.
        mViewPager.setCurrentItem(currentPageIndex + 1);
    }

    @Override
    public void moveToPreviousPage(int currentPageIndex) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_tutorial);

        tracker = SplitifyApplication.getInstance().getDefaultTracker();
        // This is sent from onCreate, so a recreated activity, for example after rotation, sends
        // it again.
        AnalyticsConstants.updateEvent(tracker, TAG_CATEGORY, "tutorials_opened");

        mViewPager = (ViewPager) findViewById(R.id.tutorial_view_pager);
        FragmentManager fragmentManager = getSupportFragmentManager();

        // FragmentStatePagerAdapter drops pages that scroll far away and keeps only their saved
        // state. getItem can therefore be called again for the same position and must build a new
        // fragment each time.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Fragment getItem(int position) {

                return TutorialPageFragment.newInstance(titles[position], descriptions[position], position);

            }
        });
        mViewPager.setCurrentItem(0);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, not just the first, so coming back to the screen shows the
        // hint again.
        showToast(this, "Swipe to move between tutorial screens");

        // setStatusBarColor exists only from API 21, hence the version check. The system-bar flag
        // is added first because the colour is drawn only when the window draws those backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // let the window draw the system bar backgrounds:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // set color
            window.setStatusBarColor(getResources().getColor(R.color.tutorial_top_color));
        }
    }

}
