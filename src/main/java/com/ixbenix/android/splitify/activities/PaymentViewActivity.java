/*
 * Shows one payment of an activity as a fixed list of pre-built rows in a RecyclerView, and lets
 * involved users approve it, delete it, approve its deletion or open it for editing. onCreate
 * takes the activity and payment ids from the launching intent or saved state and loads both
 * through ActivitiesRealm. It then builds every row in populateViewHolders and gives that list to
 * an adapter that hands the holders back by position instead of inflating views. Each action
 * button calls SplitifyPaymentApi, and a success calls refresh(), which posts a reload, a rebuild
 * of the rows and a full adapter notification; onResume also calls refresh. The three should-show
 * methods pick which buttons appear from the current user and the payment's deleter, approver,
 * editor and owner.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixbenix.android.splitify.AnalyticsConstants;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.api.SplitifyPaymentApi;
import com.ixbenix.android.splitify.itemdecoration.SplitifyItemDecoration;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.models.Payment;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.utils.SplitifyUtils;
import com.ixbenix.android.splitify.viewholders.LeftOnlyUnClickableViewHolder;
import com.ixbenix.android.splitify.viewholders.LeftRightUnClickableViewHolder;
import com.ixbenix.android.splitify.viewholders.LeftTextCellWithArrow;
import com.ixbenix.android.splitify.viewholders.MainHeadingViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifyCellButtonViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifyEmptyViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifyFooterViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifySectionHeaderViewHolder;

import java.util.ArrayList;

public class PaymentViewActivity extends SplitifyBaseActivity {
    /**
     * These keys serve both as intent extra names and as saved-instance-state keys, so newIntent,
     * onCreate and onSaveInstanceState must keep using the same constants.
     */
    private static final String EXTRA_ACTIVITY_ID = "com.ixbenix.splitify.extra_activity_id";
    private static final String EXTRA_PAYMENT_ID = "com.ixbenix.splitify.extra_payment_id";

    private static final String TAG = "ActivityViewActivity";

    /**
     * Holds -1 when the extra or saved value is missing, and that -1 is still passed to the
     * lookups.
     */
    private long mActivityId;
    private long mPaymentId;

    private RecyclerView mRecyclerView;
    private ActivityViewAdapter mAdapter;

    /**
     * Rebuilt as a new list on every populateViewHolders call; list order is display order, and
     * the adapter reads this field directly for both count and holders.
     */
    private ArrayList<RecyclerView.ViewHolder> mViewHolders;

    private ActivitiesRealm mActivitiesRealm;
    private CurrentUserRealm mCurrentUserRealm;

    private SplitifyPaymentApi mSplitifyPaymentApi;

    /**
     * Both objects are replaced from storage on each refresh, so the buttons and click handlers
     * always read the latest loaded copies.
     */
    private Activity mActivity;
    private Payment mPayment;

    /**
     * Set in onCreate and used by onResume for the screen view and by the success callbacks for
     * events.
     */
    Tracker analyticsTracker;

    private CurrentUser getCurrentUser() {
        return mCurrentUserRealm.getCurrentUser();
    }

    /**
     * Both ids must be supplied, because onCreate resolves the activity and payment only from
     * these two extras on a fresh launch.
     */
    public static Intent newIntent(Context context, long activityId, long paymentId) {
        Intent intent = new Intent(context, PaymentViewActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_ID, activityId);
        intent.putExtra(EXTRA_PAYMENT_ID, paymentId);
        return intent;
    }

    /**
     * Must run after mActivity, mPayment and mRecyclerView are set. Optional rows (the approval
     * gap and button, the delete button and the deletion approval button) depend on the
     * should-show checks at build time. Because of this, the row count can change between builds.
     */
    void populateViewHolders() {
        mViewHolders = new ArrayList<RecyclerView.ViewHolder>();

        // Heading
        final MainHeadingViewHolder headingViewHolder = MainHeadingViewHolder.newInstance(this, mRecyclerView,
            mActivity.getName());
        mViewHolders.add(headingViewHolder);

        // Amount for Payment total
        final RecyclerView.ViewHolder amountViewHolder = LeftRightUnClickableViewHolder.newInstance(this, mRecyclerView,
            "Bill Amount ", mActivity.getCurrency(), mPayment.getValueCents(), mPayment.isDeleted());
        mViewHolders.add(amountViewHolder);

        // Approval button for involved users who did not make the last change
        if (shouldShowApproverButton()) {
            // Bottom Gap
            final RecyclerView.ViewHolder approvalSectionHeader = SplitifySectionHeaderViewHolder.newInstance(this,
                mRecyclerView, "");
            mViewHolders.add(approvalSectionHeader);

            final RecyclerView.ViewHolder approverButton = SplitifyCellButtonViewHolder.newInstance(this,
                mRecyclerView, "Approve this Payment", SplitifyUtils.colorForResource(R.color.splitify_green),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProgressDialog();
                        // The progress dialog is hidden in both outcomes; only a success triggers
                        // refresh(), so after a failure the rows stay as they were.
                        mSplitifyPaymentApi.approvePayment(mActivity, mPayment, new SplitifyPaymentApi.PaymentUpdateCallback() {
                            @Override
                            public void onPaymentUpdateFailure(Exception exception) {
                                hideProgressDialog();
                                showToast(PaymentViewActivity.this, "Unable to approve the payment. Please try again later.");
                            }

                            @Override
                            public void onPaymentUpdateSuccess(Payment payment) {
                                // The event is logged before the dialog is hidden and before the
                                // rows are rebuilt.
                                AnalyticsConstants.updateEvent(analyticsTracker, "payment", "payment_approval");
                                hideProgressDialog();
                                showToast(PaymentViewActivity.this, "Payment approved.");
                                refresh();
                            }
                        });
                    }
                });
            mViewHolders.add(approverButton);
        }

        // Paid by section
        final RecyclerView.ViewHolder topGapViewHolder = SplitifySectionHeaderViewHolder.newInstance(this, mRecyclerView,
            "Amount Paid By");
        mViewHolders.add(topGapViewHolder);

        // Payer
        final RecyclerView.ViewHolder payeeViewHolder = LeftRightUnClickableViewHolder.newInstance(this, mRecyclerView,
            mPayment.payerName(), mActivity.getCurrency(), mPayment.getValueCents(), mPayment.isDeleted());
        mViewHolders.add(payeeViewHolder);

        // Money received by
        final RecyclerView.ViewHolder receivedByViewHolder = SplitifySectionHeaderViewHolder.newInstance(this,
            mRecyclerView, "Amount Received By");
        mViewHolders.add(receivedByViewHolder);

        // Payee
        final RecyclerView.ViewHolder payerViewHolder = LeftRightUnClickableViewHolder.newInstance(this, mRecyclerView,
            mPayment.payeeName(), mActivity.getCurrency(), mPayment.getValueCents(), mPayment.isDeleted());
        mViewHolders.add(payerViewHolder);

        // Both branches add a header row and a text row, so the note section always takes two rows
        // whether or not a note exists.
        if (!mPayment.isEmptyNote()) {
            // Divider and Heading
            final RecyclerView.ViewHolder dividerHeader = SplitifySectionHeaderViewHolder.newInstance(this, mRecyclerView,
                "Note");
            mViewHolders.add(dividerHeader);

            // Note
            final RecyclerView.ViewHolder noteViewHolder = LeftOnlyUnClickableViewHolder.newInstance(this, mRecyclerView,
                mPayment.getNote(), mPayment.isDeleted());
            mViewHolders.add(noteViewHolder);
        } else {
            // Divider and Heading
            final RecyclerView.ViewHolder dividerHeader = SplitifySectionHeaderViewHolder.newInstance(this, mRecyclerView,
                "");
            mViewHolders.add(dividerHeader);

            // Note placeholder
            final RecyclerView.ViewHolder noteViewHolder = LeftOnlyUnClickableViewHolder.newInstance(this, mRecyclerView,
                "No Note", mPayment.isDeleted());
            mViewHolders.add(noteViewHolder);
        }

        // Bottom Divider
        RecyclerView.ViewHolder itemViewHolder = SplitifySectionHeaderViewHolder.newInstance(this, mRecyclerView, "");
        mViewHolders.add(itemViewHolder);

        // The image row is clickable only when the payment has at least one image; otherwise a
        // plain "No Images" row takes its place.
        if (mPayment.getImages().size() != 0) {
            // Link to images
            final RecyclerView.ViewHolder imageLinkViewHolder = LeftTextCellWithArrow.newInstance(this, mRecyclerView,
                "Images", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the current activity and payment objects rather than their ids.
                    Intent imagesView = PaymentImagesActivity.newIntent(PaymentViewActivity.this, mActivity, mPayment);
                    startActivity(imagesView);
                }
            });
            mViewHolders.add(imageLinkViewHolder);

        } else {
            // Link to images
            final RecyclerView.ViewHolder imageLinkViewHolder = LeftOnlyUnClickableViewHolder.newInstance(this,
                mRecyclerView, "No Images", mPayment.isDeleted());
            mViewHolders.add(imageLinkViewHolder);
        }

        // Footer
        final RecyclerView.ViewHolder footerViewHolder = SplitifyFooterViewHolder.newInstance(this, mRecyclerView,
            mPayment.footerMessage());
        mViewHolders.add(footerViewHolder);

        // Deletion button only to involved users if nobody has deleted it yet
        if (shouldShowDeleteButton()) {
            String deletionButtonTitle = "Delete this Money Transfer";
            // Only the button title changes for work activities; the same delete call is made in
            // both cases.
            if (mActivity.isWorkActivity()) {
                deletionButtonTitle = "Delete this Advance";
            }
            final RecyclerView.ViewHolder deletionButton = SplitifyCellButtonViewHolder.newInstance(this, mRecyclerView,
                deletionButtonTitle, SplitifyUtils.colorForResource(R.color.splitify_red),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The delete request is sent only from the dialog's click listener, so
                        // dismissing the dialog leaves the payment untouched.
                        SplitifyUtils.createAlertDialog(PaymentViewActivity.this, null, "Are you sure you want to delete " +
                            mPayment.getName() + " ?", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                showProgressDialog();
                                // On success the event is logged, the dialog hidden and refresh()
                                // rebuilds the rows. The new state then decides whether this
                                // button or the deletion approval button appears.
                                mSplitifyPaymentApi.deletePayment(mActivity, mPayment, new SplitifyPaymentApi.PaymentUpdateCallback() {
                                    @Override
                                    public void onPaymentUpdateFailure(Exception exception) {
                                        hideProgressDialog();
                                        showToast(PaymentViewActivity.this, "Unable to delete the payment. Please try again later.");
                                    }

                                    @Override
                                    public void onPaymentUpdateSuccess(Payment payment) {
                                        AnalyticsConstants.updateEvent(analyticsTracker, "payment", "payment_deleted");
                                        hideProgressDialog();
                                        showToast(PaymentViewActivity.this, "Payment deleted.");
                                        refresh();
                                    }
                                });
                            }
                        }, null).show();
                    }
                });
            mViewHolders.add(deletionButton);
        }

        // Deletion approval button
        if (shouldShowDeletionApprovalButton()) {
            final RecyclerView.ViewHolder approveDeletionButton = SplitifyCellButtonViewHolder.newInstance(this, mRecyclerView,
                "Approve deletion", SplitifyUtils.colorForResource(R.color.splitify_red), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The confirmation text includes the payment name, and the API call runs only
                    // from the dialog listener.
                    SplitifyUtils.createAlertDialog(PaymentViewActivity.this, null, "Are you sure you want to approve the deletion of " +
                        mPayment.getName() + " ?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            showProgressDialog();
                            mSplitifyPaymentApi.approveDeletionPayment(mActivity, mPayment, new SplitifyPaymentApi.PaymentUpdateCallback() {
                                @Override
                                public void onPaymentUpdateFailure(Exception exception) {
                                    hideProgressDialog();
                                    showToast(PaymentViewActivity.this, "Unable to approve the deletion of payment. Please try again later.");
                                }

                                @Override
                                public void onPaymentUpdateSuccess(Payment payment) {
                                    AnalyticsConstants.updateEvent(analyticsTracker, "payment", "payment_deletion_approval");
                                    hideProgressDialog();
                                    showToast(PaymentViewActivity.this, "Payment deletion approved.");
                                    refresh();
                                }
                            });
                        }
                    }, null).show();
                }
            });
            mViewHolders.add(approveDeletionButton);
        }

        // Empty
        final RecyclerView.ViewHolder emptyViewHolder = SplitifyEmptyViewHolder.newInstance(this, mRecyclerView);
        mViewHolders.add(emptyViewHolder);
    }

    /**
     * Work and solo activities can always be edited. Otherwise both the payer and the payee must
     * still be members who are not marked deleted; for example, a payee who left makes this false.
     * onCreateOptionsMenu reads it to decide on the edit menu.
     */
    public boolean isEditable() {
        if (mActivity.isWorkActivity() || mActivity.isSoloActivity()) {
            // Always editable
            return true;
        }
        // Non-work multi-person and users not deleted
        final ActivityMember payer = memberForUser(mPayment.getPayer().getUser().getId());
        if (payer == null || payer.isDeleted()) {
            // Payer already left the activity
            return false;
        }

        final ActivityMember payee = memberForUser(mPayment.getPayee().getUser().getId());
        if (payee == null || payee.isDeleted()) {
            // Payee already left the activity
            return false;
        }
        return true;
    }

    /**
     * Linear scan of the activity's members that returns the first member whose user id matches,
     * or null when none does.
     */
    public ActivityMember memberForUser(long userId) {
        for (ActivityMember member : mActivity.getMembers()) {
            if (member.getUser().getId() == userId) {
                return member;
            }
        }
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_recycle_view);

        // The tracker comes from the application instance and is kept for the activity's lifetime.
        analyticsTracker = SplitifyApplication.getInstance().getDefaultTracker();

        // These two stores and the payment API are created here and closed in onDestroy.
        mActivitiesRealm = new ActivitiesRealm();
        mCurrentUserRealm = new CurrentUserRealm();

        mSplitifyPaymentApi = new SplitifyPaymentApi(this);

        // Set the activity id
        if (savedInstanceState == null) {
            mActivityId = getIntent().getLongExtra(EXTRA_ACTIVITY_ID, -1);
            Log.i(TAG, "Activity Id " + mActivityId);
            mPaymentId = getIntent().getLongExtra(EXTRA_PAYMENT_ID, -1);
        } else {
            mActivityId = savedInstanceState.getLong(EXTRA_ACTIVITY_ID, -1);
            Log.i(TAG, "Saved Activity Id " + mActivityId);
            mPaymentId = savedInstanceState.getLong(EXTRA_PAYMENT_ID, -1);
        }

        // Get the activity and payment
        mActivity = mActivitiesRealm.findActivityById(mActivityId);
        mPayment = mActivity.getPaymentForId(mPaymentId);

        mRecyclerView = (RecyclerView) findViewById(R.id.activity_recycler_view);

        // Using a linear layout manager as we need a list
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SplitifyItemDecoration(this));

        // Build the cells
        populateViewHolders();

        // A new adapter starts at generation zero, so the first view types equal the row
        // positions.
        mAdapter = new ActivityViewAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // set the title of tool bar
        getSupportActionBar().setTitle(mPayment.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Checked when the menu is created, so a change in editability after a refresh does not
        // alter a menu that already exists.
        if (isEditable()) {
            // Edit menu only if editable
            getMenuInflater().inflate(R.menu.menu_edit, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what onCreate opened; after this, a refresh that has not yet run would use
        // closed stores.
        mCurrentUserRealm.close();
        mActivitiesRealm.close();
        mSplitifyPaymentApi.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens the editor for the current payment; when this screen resumes, onResume calls
            // refresh and picks up the edits.
            case R.id.edit_button:
                // Edit the payment
                final Intent paymentIntent = PaymentCreationActivity.newIntent(this, mActivity, mPayment);
                startActivity(paymentIntent);
                return true;
            // The up arrow enabled in onCreate simply finishes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Resuming PaymentViewActivity");
        // Runs on every resume, including the first, so the rows built in onCreate are rebuilt
        // once more right after launch.
        refresh();
        Log.i(TAG, "Setting screen name: PaymentViewScreen");
        analyticsTracker.setScreenName("PaymentViewScreen");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the two ids; the activity and payment are reloaded from storage on
        // recreation.
        outState.putLong(EXTRA_ACTIVITY_ID, mActivityId);
        outState.putLong(EXTRA_PAYMENT_ID, mPaymentId);
    }

    /**
     * The reload is posted to the base class handler instead of running inline, so callers such as
     * API callbacks return first. Inside the runnable, the objects are re-read, the rows rebuilt
     * and the adapter moved to a new view type generation.
     */
    public void refresh() {
        Log.i(TAG, "Refreshing the activity after deletion");
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Refreshing the activity after deletion - running");
                mActivity = mActivitiesRealm.findActivityById(mActivityId);
                mPayment = mActivity.getPaymentForId(mPaymentId);
                populateViewHolders();
                mAdapter.specialNotifyDataItemsChanged();
            }
        });
    }

    /**
     * Returns false for a deleted payment, a user who is not involved, a sole-person activity, or
     * a payment that already has an approver. Otherwise the last editor cannot approve; when there
     * is no editor, the owner cannot. For example, a payment made by owner A with no editor shows
     * the button to involved user B but not to A.
     */
    public boolean shouldShowApproverButton() {
        final CurrentUser currentUser = getCurrentUser();

        if (mPayment.isDeleted()) {
            return false;
        }

        Log.i(TAG, "Payment is not Deleted");

        if (!mPayment.isInvolved(currentUser.getId())) {
            // User is not involved
            return false;
        }

        Log.i(TAG, "User is involved");

        if (mActivity.isSolePersonActivity()) {
            // This does not have any approver
            return false;
        }

        Log.i(TAG, "Not Sole Person Activity");

        if (mPayment.getApprover() != null) {
            // There is already an approver
            return false;
        }

        if (!mPayment.isInvolved(currentUser.getId())) {
            // Only users involved in this payment can change their approved status
            return false;
        }

        Log.i(TAG, "Final Condition");

        // Only the current last user can't change their approved status
        if (mPayment.getEditor() != null) {
            // The last editor can't approve their own change
           return mPayment.getEditor().getId() != currentUser.getId();
        } else {
            // The owner can't approve their own payment
            Log.i(TAG, "Final Condition : " + mPayment.getOwner().getId() + currentUser.getId());
            return mPayment.getOwner().getId() != currentUser.getId();
        }
    }

    /**
     * True exactly when no deleter is recorded and the current user is involved.
     */
    public boolean shouldShowDeleteButton() {
        final CurrentUser currentUser = getCurrentUser();
        return (mPayment.getDeleter() == null) && (mPayment.isInvolved(currentUser.getId()));
    }

    /**
     * True only when the payment is not marked deleted, the user is involved, and a deleter other
     * than this user is recorded. That state is a deletion waiting for another member.
     */
    public boolean shouldShowDeletionApprovalButton() {
        if (mPayment.isDeleted()) {
            return false;
        }

        final CurrentUser currentUser = getCurrentUser();

        if (!mPayment.isInvolved(currentUser.getId())) {
            // User is not involved
            return false;
        }

        if (mPayment.getDeleter() == null) {
            // No one has deleted this
            return false;
        }

        return mPayment.getDeleter().getId() != currentUser.getId();
    }

    /**
     * Serves the pre-built holders from mViewHolders instead of creating views. Each view type
     * encodes a generation in mCount and a position inside a block of maxItemCount, so no type
     * repeats across positions or rebuilds. As a result, every position gets its own holder, and
     * old holders are never reused for a new list.
     */
    private class ActivityViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * mCount is the current generation, maxItemCount is the width of each type block, and
         * mSpan is one more than the highest position seen in this generation.
         */
        private int mCount = 0;
        private final int maxItemCount = 100;
        private int mSpan = 0;

        /**
         * The holder returned is the very object stored in mViewHolders, so each row's holder is
         * handed out at most once per distinct view type.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Taking off the block start recovers the position. For example, with mCount 2,
            // position 5 has type 205, and 205 - 200 gives 5.
            return mViewHolders.get(viewType - mCount * maxItemCount);
        }

        /**
         * Left empty because each holder is filled with its text and listeners when
         * populateViewHolders creates it.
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
            // Records how far positions reached so the next generation can start past every type
            // used in this one.
            mSpan = Math.max(mSpan, position + 1);
            // For example, position 3 in generation 0 gets type 3, and after one refresh it gets
            // type 103.
            return mCount * maxItemCount + position;
        }

        /**
         * Worked examples: mSpan 12 gives 11 / 100 = 0, so mCount rises by 1. mSpan 150 gives 149
         * / 100 = 1, so it rises by 2. mSpan 0 gives -1 / 100 = 0 under Java integer division, so
         * it still rises by 1.
         */
        public void specialNotifyDataItemsChanged() {
            // Moving past the blocks of the previous list before notifying changes all view types,
            // so the previously created holders are discarded.
            mCount += 1 + (mSpan - 1) / maxItemCount;
            // Resetting lets the new generation measure its own span from scratch.
            mSpan = 0;
            notifyDataSetChanged();
        }
    }

    /**
     * A holder that shows its text in bold in the left text view. The heading stays null at
     * construction, so text appears only once setHeading is called.
     */
    public class EmailSettlementViewHolder extends RecyclerView.ViewHolder {
        private String mHeading;
        private final TextView mTextView;

        public EmailSettlementViewHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.left_text_view);
            mTextView.setTypeface(Typeface.DEFAULT_BOLD);
            if (mHeading != null) {
                mTextView.setText(mHeading);
            }
        }

        /**
         * Reads and writes the enclosing activity's mActivityId, so setActivityId changes the id
         * that onSaveInstanceState and refresh use.
         */
        public long getActivityId() {
            return mActivityId;
        }

        public String getHeading() {
            return mHeading;
        }

        public void setActivityId(long activityId) {
            mActivityId = activityId;
        }

        public void setHeading(String heading) {
            mHeading = heading;
            mTextView.setText(mHeading);
        }
    }
}
