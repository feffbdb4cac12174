/*
 * Lets the user pick another shared activity to move one settlement into. When no settlement is
 * passed, the move covers all settlements. onCreate reads the activity and the optional settlement
 * from the intent, builds a list with one header row followed by one row per candidate activity,
 * and requests the candidates through SplitifyActivityApi; the result replaces the shared
 * activities list on the UI thread. Tapping a row records selectedIndex, which the adapter uses
 * for highlighting and which the shift button requires before transfer runs. A successful transfer
 * finishes with SUCCESS_RESPONSE, while a failed or empty load finishes with ERROR_RESPONSE.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.Tracker;
import com.ixbenix.android.splitify.AnalyticsConstants;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.api.SplitifyActivityApi;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.models.MiniActivity;
import com.ixbenix.android.splitify.models.Settlement;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

import java.util.List;

import org.parceler.Parcels;

public class SettlementActivityListActivity extends SplitifyBaseActivity {

    /**
     * Intent extra keys. Only the activity and settlement keys are written by newIntent; the id
     * key is read in init with a default of -1.
     */
    private static final String EXTRA_SETTLEMENT = "com.ixbenix.splitify.activity_settlement";
    private static final String EXTRA_ACTIVITY = "com.ixbenix.splitify.activity";
    private static final String EXTRA_ACTIVITY_ID = "com.ixbenix.splitify.extra_activity_id";

    private ActivitiesAdapter mAdapter;

    /**
     * Result codes handed to setResult, so the caller can tell a completed shift from a failed or
     * empty load.
     */
    public static final int ERROR_RESPONSE = 267;
    public static final int SUCCESS_RESPONSE = 167;
    Activity currentActivity;
    /**
     * Stays null until a load succeeds; the adapter then shows only the header row.
     */
    List<MiniActivity> activities;
    private Settlement mCurrentSettlement;
    private long mActivityId;
    private CurrentUserRealm mCurrentUserRealm;
    private CurrentUser mCurrentUser;
    /**
     * Index into activities, that is, adapter position minus one; -1 means nothing is selected and
     * blocks the shift button.
     */
    private int selectedIndex = -1;

    @BindView(R.id.activities_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.shift_button)
    Button mShiftButton;

    private static final String TAG_CATEGORY = "SETTLEMENT";
    Tracker tracker;

    public Activity getmActivity() {
        return currentActivity;
    }

    private SplitifyActivityApi mActivityApi;
    private ActivitiesRealm mActivitiesRealm;

    /**
     * Reads getIntent, so it must run inside onCreate. The activity it looks up by id is later
     * replaced in onCreate by the parceled extra.
     */
    private void init() {
        tracker = SplitifyApplication.getInstance().getDefaultTracker();
        AnalyticsConstants.updateEvent(tracker, TAG_CATEGORY, "settlement_screen_viewed");
        mActivityApi = new SplitifyActivityApi(this);
        mActivitiesRealm = new ActivitiesRealm();
        mCurrentUserRealm = new CurrentUserRealm();
        mCurrentUser = mCurrentUserRealm.getCurrentUser();
        mActivityId = getIntent().getLongExtra(EXTRA_ACTIVITY_ID, -1);
        currentActivity = mActivitiesRealm.findActivityById(mActivityId);
    }

    /**
     * With a settlement, the request is narrowed by the activity, the current user and the
     * settlement's payer and receiver user ids. Without one, only the activity id is sent. Both
     * branches handle results the same way: an error or an empty list ends the screen with
     * ERROR_RESPONSE, and otherwise the list is refreshed.
     */
    private void loadSettlementActivities() {
        showProgressDialog();
        if (mCurrentSettlement != null) {
            mActivityApi.loadSettlementActivities(currentActivity.getId(), mCurrentUser.getId(), mCurrentSettlement.getPayer().getUser().getId(), mCurrentSettlement.getReceiver().getUser().getId(), new SplitifyActivityApi.SettlementActivitiesLoadedCallback() {
                @Override
                public void onSettlementActivitiesLoadError() {
                    showAlertAndReturn(true);
                }

                @Override
                public void onSettlementActivitiesLoadSuccess(final List<MiniActivity> activities) {
                    // The list assignment and the adapter notification are posted to the UI
                    // thread, so the adapter never sees the list change outside it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SettlementActivityListActivity.this.activities = activities;
                            // An empty list means no activity can receive the settlement, so the
                            // screen closes instead of showing just the header.
                            if (SettlementActivityListActivity.this.activities.size() == 0) {
                                showAlertAndReturn(false);
                            }
                            else {
                                hideProgressDialog();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });

        }
        else {
            mActivityApi.loadSettlementActivities(currentActivity.getId(), new SplitifyActivityApi.SettlementActivitiesLoadedCallback() {
                @Override
                public void onSettlementActivitiesLoadError() {
                    showAlertAndReturn(true);
                }

                @Override
                public void onSettlementActivitiesLoadSuccess(final List<MiniActivity> activities) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SettlementActivityListActivity.this.activities = activities;
                            if (SettlementActivityListActivity.this.activities.size() == 0) {
                                showAlertAndReturn(false);
                            }
                            else {
                                hideProgressDialog();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });

        }
    }

    /**
     * Passing a null settlement leaves its extra out, which switches this screen into shift-all
     * mode.
     */
    public static Intent newIntent(Context packageContext, Activity mActivity, final Settlement settlement) {
        Intent i = new Intent(packageContext, SettlementActivityListActivity.class);
        i.putExtra(EXTRA_ACTIVITY, Parcels.wrap(mActivity));
        if (settlement != null) {
            i.putExtra(EXTRA_SETTLEMENT, Parcels.wrap(settlement));
        }
        return i;
    }

    /**
     * Shows a dismiss-only message and leaves the screen open, as used for the no-selection
     * warning.
     */
    private void showAlert(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(SettlementActivityListActivity.this).setTitle("")
                        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setMessage(message).show();
            }
        });

    }

    /**
     * The flag only chooses the text: true gives the load-failure message and false gives the
     * no-common-activities message. Pressing OK finishes with ERROR_RESPONSE in both cases.
     */
    private void showAlertAndReturn(final boolean error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(SettlementActivityListActivity.this).setTitle("")
                        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                setResult(ERROR_RESPONSE);
                                finish();
                            }
                        }).setMessage(error ? "Unable to load common activities. Please try again later" : "There are no common activities for shifting this settlement").show();
            }
        });

    }

    /**
     * Not wrapped in runOnUiThread, so it is called from the transfer success runnable that
     * already runs there. OK returns SUCCESS_RESPONSE.
     */
    private void showSuccess(String message) {
        new AlertDialog.Builder(this).setTitle("")
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setResult(SUCCESS_RESPONSE);
                        finish();
                    }
                }).setMessage(message).show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. Binding must precede any use of mRecyclerView or mShiftButton. The
        // adapter must exist before loadSettlementActivities, because its callback calls
        // mAdapter.notifyDataSetChanged.
        init();
        setContentView(R.layout.activity_settlement_list);
        ButterKnife.bind(this);
        currentActivity = (Activity) Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_ACTIVITY));
        // The settlement extra is optional, so mCurrentSettlement stays null in shift-all mode.
        if (getIntent().getParcelableExtra(EXTRA_SETTLEMENT) != null) {
            mCurrentSettlement = (Settlement) Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_SETTLEMENT));
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ActivitiesAdapter();
        mRecyclerView.setAdapter(mAdapter);
        getSupportActionBar().setTitle("Select an Activity");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadSettlementActivities();
        mShiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // transfer reads activities.get(selectedIndex), so it only runs once a row has
                // been tapped.
                if (selectedIndex != -1) {
                    transfer();
                }
                else {
                    showAlert("Please select an Activity");
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The Up arrow finishes without setResult, so the caller receives Android's default
            // RESULT_CANCELED.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.setScreenName("SettlementTransferScreen");
    }

    public void setmActivity(Activity mActivity) {
        this.currentActivity = mActivity;
    }

    /**
     * Requires a loaded list and a valid selectedIndex; the shift button checks only the index. A
     * failure shows a toast and keeps the screen open for another try. On success, the message and
     * analytics event depend on whether one settlement or all were moved.
     */
    public void transfer() {
        showProgressDialog();
        final MiniActivity selected = activities.get(selectedIndex);
        mActivityApi.transferSettlement(currentActivity, selected, mCurrentSettlement, new SplitifyActivityApi.SettlementTransferCallback() {
            @Override
            public void onSettlementTransferFailure() {
                showToast(SettlementActivityListActivity.this, "Unable to shift the settlement. Please try again later");
                hideProgressDialog();
            }

            @Override
            public void onSettlementTransferSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();

                        // The same null test that chose the load request also picks between the
                        // single-settlement and shift-all wording here.
                        if (mCurrentSettlement != null) {
                            showSuccess("Transferred the settlement to " + selected.getName());
                            AnalyticsConstants.updateEvent(SplitifyApplication.getInstance().getDefaultTracker(), "settlements", "shift_success");
                        } else {
                            showSuccess("Transferred all the settlements to " + selected.getName());
                            AnalyticsConstants.updateEvent(SplitifyApplication.getInstance().getDefaultTracker(), "settlements", "shift_all_success");
                        }

                    }
                });
            }
        });
    }


    /**
     * Position 0 is always the header, and position p maps to activities[p - 1]. For example,
     * three activities give a count of 4, and position 2 shows activities[1], highlighted when
     * selectedIndex is 1.
     */
    private class ActivitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ActivitiesAdapter() {
        }

        @Override
        public int getItemCount() {
            // The extra one accounts for the header, so a null list still shows the header alone.
            return activities != null ? activities.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 marks the header and type 1 marks an activity row; onCreateViewHolder relies
            // on these same two values.
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Position 0 is the header, which is filled in when it is created.
            if (position != 0) {
                ActivityViewHolder settlementHolder = (ActivityViewHolder) holder;
                settlementHolder.bindActivity(activities.get(position - 1), selectedIndex == position - 1);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                LayoutInflater layoutInflater = LayoutInflater.from(SettlementActivityListActivity.this);
                View view = layoutInflater.inflate(R.layout.cell_settlement_activity_item, parent, false);
                return new ActivityViewHolder(view);
            }
            else {
                LayoutInflater layoutInflater = LayoutInflater.from(SettlementActivityListActivity.this);
                View view = layoutInflater.inflate(R.layout.cell_settlement_header, parent, false);
                return new HeaderViewHolder(view);
            }
        }
    }

    /**
     * The header text is computed once, when the holder is created, from mCurrentSettlement. The
     * amount is formatted in the current activity's currency and paired with the receiver's full
     * name.
     */
    protected class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_view)
        TextView mTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            String headerText;
            if (mCurrentSettlement != null) {
                headerText = "Select an activity to shift the settlement of " + SplitifyUtils.formattedMoneyValue(getmActivity().getCurrency(), mCurrentSettlement.getAmount()) + " with " + mCurrentSettlement.getReceiver().getUser().getFullName();
            }
            else {
                headerText = "Select an activity to shift the all the settlements ";
            }
            mTextView.setText(headerText);
        }
    }

    /**
     * Each row holder writes the shared selectedIndex of the enclosing screen on tap instead of
     * keeping its own selection state.
     */
    protected class ActivityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.text_view)
        TextView mNameTextView;

        private MiniActivity mActivity;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        /**
         * Both branches set the background because recycled holders would otherwise keep the
         * highlight from an earlier row.
         */
        public void bindActivity(MiniActivity mActivity, boolean selected) {
            this.mActivity = mActivity;
            mNameTextView.setText(mActivity.getName());
            if (selected) {
                itemView.setBackgroundColor(getResources().getColor(R.color.cell_background_inactive_color));
            }
            else {
                itemView.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }

        @Override
        public void onClick(View v) {
            // Adapter position 1 becomes index 0. The full notifyDataSetChanged rebinds every row,
            // which clears the previous row's highlight and marks the new one, while the button
            // color signals that shifting is now possible.
            selectedIndex = getAdapterPosition() - 1;
            mShiftButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            mAdapter.notifyDataSetChanged();
        }
    }
}
