/*
 * Shows one fine from a locally stored activity as a fixed list of pre-built rows, with approve,
 * delete and approve-deletion buttons that appear according to the current user's role. onCreate
 * reads the activity and fine ids from the intent, loads both from the local store, builds the
 * rows and installs an adapter that hands those row holders out directly. onResume and every
 * successful server call go through refresh, which reloads both objects, rebuilds the rows and
 * makes the adapter treat them as new view types. Both store objects are opened in onCreate and
 * closed in onDestroy, so store lookups are only valid between those two calls.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixbenix.android.splitify.AnalyticsConstants;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.api.SplitifyFineApi;
import com.ixbenix.android.splitify.itemdecoration.SplitifyItemDecoration;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.models.Fine;
import com.ixbenix.android.splitify.models.FineMember;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.utils.SplitifyUtils;
import com.ixbenix.android.splitify.viewholders.LeftOnlyUnClickableViewHolder;
import com.ixbenix.android.splitify.viewholders.LeftRightUnClickableViewHolder;
import com.ixbenix.android.splitify.viewholders.MainHeadingViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifyCellButtonViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifyEmptyViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifyFooterViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifySectionHeaderViewHolder;

import java.util.ArrayList;

public class FineViewActivity extends SplitifyBaseActivity {
    Tracker tracker;

    /**
     * Serves the pre-built holders in mViewHolders instead of creating and binding rows. Each
     * position gets its own view type, so the index of a holder in the list is its display
     * position.
     */
    private class ActivityViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Generation counter measured in blocks of maxItemCount view types. Raising it after a
         * rebuild gives the new holders view types the RecyclerView has never seen, so it cannot
         * reuse holders cached from the previous list.
         */
        private int mCount = 0;
        /**
         * The block size for view types. A longer list spans several blocks.
         */
        private final int maxItemCount = 100;
        /**
         * Largest position count requested through getItemViewType since the last rebuild, used to
         * work out how many type blocks the current generation used.
         */
        private int mSpan = 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Turns the view type back into a list index by removing the current generation's
            // offset. This works only because every type handed out since the last rebuild carries
            // that same offset, for example type 205 with mCount 2 gives index 5.
            return mViewHolders.get(viewType - mCount * maxItemCount);
        }

        /**
         * Left empty because each holder is created with its content already filled in by
         * buildViewHolders.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return mViewHolders.size();
        }

        @Override
        public int getItemViewType(int position) {
            mSpan = Math.max(mSpan, position + 1);
            // Example: with mCount 1, position 3 gets type 103, so it cannot match type 3 from the
            // first generation.
            return mCount * maxItemCount + position;
        }

        public void specialNotifyDataItemsChanged() {
            // Skips every block the old list used so that new types never overlap old ones. Nine
            // rows give a span of 9 and 1 + 8/100 = 1 block, so the next types start at 100. 150
            // rows give 1 + 149/100 = 2 blocks. With a span of 0, Java truncates (0-1)/100 to 0,
            // so it still moves one block.
            mCount += 1 + (mSpan - 1) / maxItemCount;
            mSpan = 0;
            // A full data-set change is needed because every view type has changed, not just some
            // items.
            notifyDataSetChanged();
        }
    }

    /**
     * Both ids are read back in onCreate with -1 as the default when an extra is absent.
     */
    private static final String EXTRA_ACTIVITY_ID = "com.ixbenix.splitify.extra_activity_id";
    private static final String EXTRA_FINE_ID = "com.ixbenix.splitify.extra_fine_id";

    private static final String TAG = "ActivityViewActivity";

    private RecyclerView mRecyclerView;
    private Activity mActivity;
    private Fine mFine;
    private long mActivityId;
    private long mFineId;
    /**
     * Display-ordered row holders. buildViewHolders replaces the whole list, and the adapter reads
     * it for both the count and each holder.
     */
    private ArrayList<RecyclerView.ViewHolder> mViewHolders;
    private ActivityViewAdapter mAdapter;

    private CurrentUserRealm mCurrentUserRealm;

    /**
     * Both ids are needed, because onCreate looks the fine up inside the activity found by the
     * first id.
     */
    public static Intent newIntent(Context createActivity, long activityId, long fineId) {
        Intent intent = new Intent(createActivity, FineViewActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_ID, activityId);
        intent.putExtra(EXTRA_FINE_ID, fineId);
        return intent;
    }

    private ActivitiesRealm mActivitiesRealm;
    private SplitifyFineApi mSplitifyFineApi;

    /**
     * Rebuilds every row from the current mActivity and mFine in display order: heading, fined
     * user, an optional approve section, amount, reason, footer, the optional delete and
     * deletion-approval buttons, and a trailing empty row. mRecyclerView must already be set,
     * because each holder is created against it.
     */
    void buildViewHolders() {
        mViewHolders = new ArrayList<>();
        mViewHolders.add(MainHeadingViewHolder.newInstance(this, mRecyclerView, mActivity.getName()));
        mViewHolders.add(LeftOnlyUnClickableViewHolder.newInstance(this, mRecyclerView,
                SplitifyUtils.displayName(mFine.getFinedUser()), mFine.isDeleted()));
        if(shouldShowApproverButton()) {
            mViewHolders.add(SplitifySectionHeaderViewHolder.newInstance(this, mRecyclerView, ""));
            mViewHolders.add(SplitifyCellButtonViewHolder.newInstance(this, mRecyclerView, "Approve this Fine",
                    SplitifyUtils.colorForResource(R.color.splitify_green), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The progress dialog stays up until one of the two callbacks hides
                            // it.
                            showProgressDialog();
                            mSplitifyFineApi.approveFine(mActivity, mFine, new SplitifyFineApi.FineUpdateCallback() {
                                @Override
                                public void onFineUpdateFailure(Exception e) {
                                    hideProgressDialog();
                                    showToast(FineViewActivity.this, "Unable to approve the fine. Please try again later.");
                                }

                                @Override
                                public void onFineUpdateSuccess(Fine resultFine) {
                                    AnalyticsConstants.updateEvent(tracker, "fines", "fine_approval");
                                    hideProgressDialog();
                                    showToast(FineViewActivity.this, "Fine approved.");
                                    // Reloads the fine so the approve button disappears once the
                                    // stored fine has an approver.
                                    refresh();
                                }
                            });
                        }
                    }));
        }
        mViewHolders.add(SplitifySectionHeaderViewHolder.newInstance(this, mRecyclerView, ""));
        mViewHolders.add(LeftRightUnClickableViewHolder.newInstance(this, mRecyclerView,
                "Fine Amount", mActivity.getCurrency(), mFine.getValueCents(), mFine.isDeleted()));
        mViewHolders.add(SplitifySectionHeaderViewHolder.newInstance(this, mRecyclerView, "Reason"));
        mViewHolders.add(LeftOnlyUnClickableViewHolder.newInstance(this, mRecyclerView, mFine.getReason(), mFine.isDeleted()));
        mViewHolders.add(SplitifyFooterViewHolder.newInstance(this, mRecyclerView, mFine.footerMessage()));
        if(shouldShowDeleteButton()) {
            mViewHolders.add(SplitifyCellButtonViewHolder.newInstance(this, mRecyclerView, "Delete this Fine",
                    SplitifyUtils.colorForResource(R.color.splitify_red), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Asks for confirmation first. Only the dialog's confirm listener
                            // sends the delete request, and a null cancel listener just closes the
                            // dialog.
                            SplitifyUtils.createAlertDialog(FineViewActivity.this, null,
                                    "Are you sure you want to delete " + mFine.getName() + " ?", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showProgressDialog();
                                            mSplitifyFineApi.deleteFine(mActivity, mFine, new SplitifyFineApi.FineUpdateCallback() {
                                                @Override
                                                public void onFineUpdateFailure(Exception e) {
                                                    hideProgressDialog();
                                                    showToast(FineViewActivity.this, "Unable to delete the fine. Please try again later.");
                                                }

                                                @Override
                                                public void onFineUpdateSuccess(Fine resultFine) {
                                                    AnalyticsConstants.updateEvent(tracker, "fines", "fine_deletion");
                                                    hideProgressDialog();
                                                    showToast(FineViewActivity.this, "Fine deleted.");
                                                    // The reload lets the deletion-approval flow and the
                                                    // deleted styling of the rows reflect the stored
                                                    // fine.
                                                    refresh();
                                                }
                                            });
                                        }
                                    }, null).show();
                        }
                    }));
        }

        if(shouldShowDeletionApprovalButton()) {
            mViewHolders.add(SplitifyCellButtonViewHolder.newInstance(this, mRecyclerView, "Approve deletion",
                    SplitifyUtils.colorForResource(R.color.splitify_red), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SplitifyUtils.createAlertDialog(FineViewActivity.this, null,
                                    "Are you sure you want to approve the deletion of " + mFine.getName() + " ?", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showProgressDialog();
                                            mSplitifyFineApi.approveDeletionFine(mActivity, mFine, new SplitifyFineApi.FineUpdateCallback() {
                                                @Override
                                                public void onFineUpdateFailure(Exception e) {
                                                    hideProgressDialog();
                                                    showToast(FineViewActivity.this, "Unable to approve the deletion of fine. Please try again later.");
                                                }

                                                @Override
                                                public void onFineUpdateSuccess(Fine resultFine) {
                                                    AnalyticsConstants.updateEvent(tracker, "fines", "fine_deletion_approval");
                                                    hideProgressDialog();
                                                    showToast(FineViewActivity.this, "Fine deletion approved.");
                                                    refresh();
                                                }
                                            });
                                        }
                                    }, null).show();
                        }
                    }));
        }
        // Closing row appended after all buttons, so it is always the last position.
        mViewHolders.add(SplitifyEmptyViewHolder.newInstance(this, mRecyclerView));
    }

    public CurrentUser getCurrentUser() {
        return mCurrentUserRealm.getCurrentUser();
    }

    /**
     * Returns false as soon as any fine member maps to an activity member marked deleted.
     * memberForUser's result is dereferenced directly, so every fine member's user is expected to
     * be among the activity's members.
     */
    public boolean isEditable() {
        for (FineMember member : mFine.getFineMembers()) {
            if (memberForUser(member.getUser().getId()).isDeleted()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear scan of the activity's members by user id. It returns the first match, or null when
     * no member has that id.
     */
    public ActivityMember memberForUser(long id) {
        for (ActivityMember member : mActivity.getMembers()) {
            if (member.getUser().getId() == id) {
                return member;
            }
        }
        return null;
    }

    //region Activity Lifecycle methods
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_recycle_view);

        tracker = SplitifyApplication.getInstance().getDefaultTracker();

        // The store objects have to exist before the lookups below, which read the activity and
        // then the fine inside it.
        mActivitiesRealm = new ActivitiesRealm();
        mCurrentUserRealm = new CurrentUserRealm();
        mSplitifyFineApi = new SplitifyFineApi(this);
        mActivityId = getIntent().getLongExtra(EXTRA_ACTIVITY_ID, -1);
        mActivity = mActivitiesRealm.findActivityById(mActivityId);
        mFineId = getIntent().getLongExtra(EXTRA_FINE_ID, -1);
        mFine = mActivity.getFineForId(mFineId);

        mRecyclerView = (RecyclerView)findViewById(R.id.activity_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SplitifyItemDecoration(this));
        // Runs after the layout manager is set and before the adapter is attached, because
        // getItemCount reads mViewHolders as soon as the adapter is installed.
        buildViewHolders();

        mAdapter = new ActivityViewAdapter();
        mRecyclerView.setAdapter(mAdapter);

        getSupportActionBar().setTitle(mFine.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit menu is inflated only when isEditable holds, so the edit button is missing for
        // fines that involve a deleted member.
        if (isEditable())
            getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivitiesRealm.close();
        mCurrentUserRealm.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.edit_button:
                // Opens the creation screen with the current activity and fine. onResume reloads
                // the fine on return, so edits show up here.
                startActivity(FineCreationActivity.newIntent(this, mActivity, mFine));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Refreshing ...");
        // Reloading on every resume also picks up changes made in other screens, such as the edit
        // screen.
        refresh();

        Log.i(TAG, "Setting screen name: FineViewScreen");
        tracker.setScreenName("FineViewScreen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Posts the reload through getHandler() instead of running it inline, so callers, including
     * server callbacks, just schedule it. It re-reads the activity and fine by their saved ids,
     * rebuilds the rows and then bumps the adapter's type generation.
     */
    public void refresh() {
        Log.i(TAG, "Refreshing the activity after deletion");
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Refreshing the activity after deletion - running");
                mActivity = mActivitiesRealm.findActivityById(mActivityId);
                mFine = mActivity.getFineForId(mFineId);

                buildViewHolders();
                mAdapter.specialNotifyDataItemsChanged();
            }
        });
    }

    /**
     * The button is hidden for a deleted fine, for users not involved in it and for a fine that
     * already has an approver. Otherwise it is shown to anyone other than the last editor, or
     * other than the owner when there is no editor. Example: owner A, no editor, involved user B
     * sees it and A does not.
     */
    public boolean shouldShowApproverButton() {
        CurrentUser currentUser = getCurrentUser();
        if (mFine.isDeleted())
            return false;
        if (!mFine.isInvolved(currentUser.getId()))
            return false;
        if (mFine.getApprover() != null)
            return false;
        if (mFine.getEditor() != null)
            return mFine.getEditor().getId() != currentUser.getId();
        return mFine.getOwner().getId() != currentUser.getId();
    }

    /**
     * Shown to any involved user while no deleter is recorded. Unlike the other two checks, it
     * does not test isDeleted.
     */
    public boolean shouldShowDeleteButton() {
        CurrentUser currentUser = getCurrentUser();
        return mFine.getDeleter() == null && mFine.isInvolved(currentUser.getId());
    }

    /**
     * Shown only for a fine that is not yet deleted, to an involved user, once someone else has
     * requested deletion. The requester cannot approve their own request.
     */
    public boolean shouldShowDeletionApprovalButton() {
        if(mFine.isDeleted())
            return false;
        CurrentUser currentUser = getCurrentUser();
        if(!mFine.isInvolved(currentUser.getId()))
            return false;
        if(mFine.getDeleter() == null)
            return false;
        return mFine.getDeleter().getId() != currentUser.getId();
    }
}
