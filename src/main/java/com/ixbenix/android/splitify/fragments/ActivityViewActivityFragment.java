/*
 * Shows one activity record from Realm as a sectioned RecyclerView list: a heading, participants
 * or a pie chart, expenses, payments (advances for work activities), fines, a report row and a
 * settlement row. onCreate reads the record id from the host screen's intent and looks the record
 * up in Realm; onCreateView then calls init, which builds the list and the floating action menu
 * from that record, so onCreate must run first. onResume calls refresh, which asks
 * SplitifyActivityApi for fresh details; detailsLoadedCallback only stops the spinner. The list is
 * redrawn by a Realm change listener on the record. EventBus events update the host title and
 * header image. onDestroy releases the listener, the event registration, the API and the Realm
 * helpers opened in onCreate.
 */
package com.ixbenix.android.splitify.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixbenix.android.splitify.CircleTransform;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.activities.ActivityMemberViewActivity;
import com.ixbenix.android.splitify.activities.ActivityViewActivity;
import com.ixbenix.android.splitify.activities.AddActivityMembersActivity;
import com.ixbenix.android.splitify.activities.ExpenseCreationActivity;
import com.ixbenix.android.splitify.activities.ExpenseViewActivity;
import com.ixbenix.android.splitify.activities.FineCreationActivity;
import com.ixbenix.android.splitify.activities.FineViewActivity;
import com.ixbenix.android.splitify.activities.MoreExpensesActivity;
import com.ixbenix.android.splitify.activities.MoreFinesActivity;
import com.ixbenix.android.splitify.activities.MorePaymentsActivity;
import com.ixbenix.android.splitify.activities.PaymentCreationActivity;
import com.ixbenix.android.splitify.activities.PaymentViewActivity;
import com.ixbenix.android.splitify.activities.SettlementActivity;
import com.ixbenix.android.splitify.api.SplitifyActivityApi;
import com.ixbenix.android.splitify.api.SplitifyApi;
import com.ixbenix.android.splitify.events.ActivitiesRefreshedEvent;
import com.ixbenix.android.splitify.events.ImageChangedEvent;
import com.ixbenix.android.splitify.itemdecoration.ActivityViewItemDecoration;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.Expense;
import com.ixbenix.android.splitify.models.Fine;
import com.ixbenix.android.splitify.models.LocalContact;
import com.ixbenix.android.splitify.models.Payment;
import com.ixbenix.android.splitify.models.User;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.realm.LocalContactsRealm;
import com.ixbenix.android.splitify.realm.SplitifyMetadataRealm;
import com.ixbenix.android.splitify.utils.SplitifyImageHelper;
import com.ixbenix.android.splitify.utils.SplitifyUtils;
import com.ixbenix.android.splitify.viewadapters.GroupedRecylerViewAdapter;
import com.ixbenix.android.splitify.viewholders.ActivityViewActivityMainHeadingViewHolder;
import com.ixbenix.android.splitify.viewholders.PieChartViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifyActionCellViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifyActivityMemberViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifyExpenseViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifyFineViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifyPaymentViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifySectionHeaderViewHolder;

import io.realm.ObjectChangeSet;
import io.realm.Realm;
import io.realm.RealmObjectChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class ActivityViewActivityFragment extends SplitifyBaseFragment {

    /**
     * Also used as the key of the stored first-run flag in onCreate, so changing this string makes
     * the code read a different stored flag.
     */
    private static final String TAG = "ActivityViewActivityFragment";
    /**
     * Intent extra key for the record id. activityViewIntent writes it, onCreate reads it back
     * from the host intent, and SettlementViewHolder passes it on to SettlementActivity.
     */
    private final static String EXTRA_ACTIVITY_ID = "com.ixbenix.splitify.extra_activity_id";
    /**
     * Request code for AddActivityMembersActivity, started by addMembersClickListener;
     * onActivityResult reacts only to this code with RESULT_OK.
     */
    public static final int REQUEST_CODE_ADD_NEW_MEMBER = 102;
    private static final float GESTURE_THRESHOLD_DIP = 24.0f;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Live Realm-managed record looked up in onCreate. The adapter reads it on every count and
     * bind, so it must stay valid; several paths check isValid() and close the host screen
     * otherwise.
     */
    private Activity mActivity;
    /**
     * Record id from the host intent, or -1 when the extra is absent. It is used again by
     * pull-to-refresh, refresh, the "See all" screens and the settlement rows.
     */
    private long mActivityId;
    private boolean mLoading = false;
    private boolean mCommentsLoading = false;
    private ActivityViewAdapter mAdapter;
    private android.support.design.widget.FloatingActionButton mAddNewActivityFab;
    /**
     * The host screen cast in onCreate; the host must implement UpdateActivity or that cast throws
     * ClassCastException.
     */
    UpdateActivity activityUpdater;
    private ArrayList<RecyclerView.ViewHolder> mViewHolders;
    /**
     * Created in onCreate and closed in onDestroy; every detail request goes through it with
     * detailsLoadedCallback.
     */
    private SplitifyActivityApi mActivityApi;
    private boolean mActivityinCache = false;

    /**
     * Opened in onCreate and closed in onDestroy, like the two helpers below;
     * shouldShowAddUserButton reads the signed-in user from it.
     */
    private CurrentUserRealm mCurrentUserRealm;
    Tracker tracker;
    private ActivitiesRealm mActivitiesRealm;
    private SplitifyMetadataRealm mSplitifyMetadataRealm;

    /**
     * Read from the stored setting in onCreate, which then stores false, so the tap-target prompt
     * shows on at most one creation per stored true value.
     */
    private boolean isFirstRun = false; // used for Tap target prompts



    /**
     * Request code passed with the READ_EXTERNAL_STORAGE request in askForContactPermission.
     */
    private final static int PERMISSION_REQUEST_EXTERNAL_STORAGE = 111;

    /**
     * Menu entry that opens ExpenseCreationActivity; its icon is the letter bitmap drawn in init.
     */
    FloatingActionButton expenseFab;

    /**
     * Menu entry for payments; init hides it for solo activities and relabels it "New Advance" for
     * work activities.
     */
    FloatingActionButton moneyTransferFab;

    /**
     * Menu entry for fines; init hides it unless the record is a forum activity.
     */
    FloatingActionButton fineFab;

    /**
     * Holds the three lettered buttons; expanding it darkens frameLayout and collapsing clears it
     * again.
     */
    FloatingActionsMenu fabMenu;

    /**
     * Scrim behind the menu: transparent while collapsed, semi-opaque and touch-catching while
     * expanded.
     */
    FrameLayout frameLayout;

    /**
     * Looked up in the host screen's layout, not in the fragment's view, so it stays null when the
     * host has no R.id.image_profile.
     */
    ImageView headerImage;


    /**
     * Realm update change listeners
     */
    private final RealmObjectChangeListener<Activity> activityChangeListener = new RealmObjectChangeListener<Activity>() {
        // Realm calls this for each change to the record. A deleted record closes the host screen;
        // any other change triggers a full notifyDataSetChanged, which re-runs every section count
        // and bind against the updated record.
        @Override
        public void onChange(Activity object, ObjectChangeSet changeSet) {
            Timber.d("listener triggered: onChange()");
            // An invalid object is no longer backed by Realm and reading its fields would throw,
            // so the method returns here whether or not the change set reports a deletion.
            if (!object.isValid()) {
                Timber.d("activity not valid");
                if (changeSet.isDeleted()) {
                    getActivity().finish();
                }
                return;
            }
            if (object != null) {
                Timber.d("updated Activity: " + object.toString());
            }
            // Deletion of a still-valid object also ends the screen, since every section reads
            // from this record.
            if (changeSet.isDeleted()) {
                Timber.i("activity was deleted");
                getActivity().finish();
                return;
            }
            // Only logged; the changed field names do not narrow the redraw.
            for (String field : changeSet.getChangedFields()) {
                Timber.i("Field " + field + " was changed.");
            }
            // This basically just reloads everything

            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    };

    /**
     * Callback handed to getActivityDetails by pull-to-refresh and by refresh. Neither branch
     * binds the loaded object; both only end the refresh spinner, and the list keeps reading
     * mActivity.
     */
    private SplitifyActivityApi.ActivityDetailsLoadedCallback detailsLoadedCallback =
            new SplitifyActivityApi.ActivityDetailsLoadedCallback() {
                @Override
                public void onActivityLoadFailure(Exception error) {
                    // The toast and spinner change are posted through getHandler() rather than run
                    // inline on the callback's thread.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showToast("Unable to load the activity.");
                            mSwipeRefreshLayout.setRefreshing(false);

                        }
                    });

                    Timber.i("onActivityDetails Failed: ");
                }

                @Override
                public void onActivityloadSuccess(Activity activity) {
                    // Success goes through onActivityDetailsUpdated, which skips all UI work once
                    // the fragment is detached.
                    Timber.i("onActivityDetalils Loaded: ");
                    onActivityDetailsUpdated(activity);
                }
            };

    /**
     * Factory methods
     */
    public static Intent activityViewIntent(Context context, long activityId) {
        // Builds the intent for ActivityViewActivity. onCreate later reads this extra from the
        // host's own intent, so the host must be started with it or mActivityId falls back to -1.
        Intent i = new Intent(context, ActivityViewActivity.class);
        i.putExtra(EXTRA_ACTIVITY_ID, activityId);
        return i;
    }


    /**
     * Change the header image. Called from the ImageChangedEvent handler.
     *
     * @param url
     */
    private void changeImage(String url) {
        // Does nothing while headerImage is null, for example when the event arrives before init
        // has looked the view up or the host layout lacks the image view.
        Timber.d("changeImage()");
        if (headerImage != null) {
            headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image is cropped to fill the view and passed through CircleTransform.
            SplitifyImageHelper.sharedInstance().loadImage(getActivity(), url, headerImage, null, new CircleTransform());
        }
    }


    /**
     * Runs at the end of init so mAddNewActivityFab has already been looked up and can be the
     * prompt's target; it shows only when isFirstRun was true in onCreate.
     */
    private void checkIfNeedToShowTapTargetPrompt() {
        if (isFirstRun) {
            MaterialTapTargetPrompt.Builder materialTapTargetBuilder = new MaterialTapTargetPrompt
                    .Builder(getActivity())
                    .setTarget(mAddNewActivityFab)
                    .setBackgroundColour(getResources().getColor(R.color.splitify_activity_green))
                    .setPrimaryText("Create Expenses, Money Transfer or Fines")
                    .setSecondaryText("Click here to create new expenses, money transfers or fines based on the activity type.");
            materialTapTargetBuilder.show();
        }
    }

    /**
     * Initializing variables, and views (done in onCreateView)
     *
     * @param view
     */
    private void init(View view) {
        // Wires up the list and the action menu from mActivity, so it must run after onCreate has
        // loaded the record; a null record fails at the first isForumActivity call below.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.activity_recycler_view);
        // Tells RecyclerView that adapter changes do not resize the list view itself, which lets
        // the full reloads skip a layout pass of the container.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new ActivityViewItemDecoration(getActivity()));


        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_swipe_refresh_layout);
        // Pull-to-refresh re-requests the details; detailsLoadedCallback turns the spinner off on
        // success or failure.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mActivityApi.getActivityDetails(mActivityId, detailsLoadedCallback);
            }
        });
        // The spinner starts before any request; onResume's refresh then issues the first request.
        mSwipeRefreshLayout.setRefreshing(true);

        mAdapter = new ActivityViewAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // The menu and its three buttons come from the fragment layout; these casts fail if the
        // layout ids point to other view types.
        fabMenu = (FloatingActionsMenu) view.findViewById(R.id.fab_menu);
        this.expenseFab = (FloatingActionButton) view.findViewById(R.id.fab_expense);
        this.fineFab = (FloatingActionButton) view.findViewById(R.id.fab_fine);
        this.moneyTransferFab = (FloatingActionButton) view.findViewById(R.id.fab_money_transfer);
        // The design-library button the first-run prompt points at, separate from the menu's
        // buttons.
        this.mAddNewActivityFab = (android.support.design.widget.FloatingActionButton) view.findViewById(R.id.fab_add_activity);

        // set listeners
        expenseFab.setOnClickListener(expenseClickListener);
        // Each button hands an unmanaged copy of the record to its creation screen and collapses
        // the menu.
        fineFab.setOnClickListener(fineClickListener);
        moneyTransferFab.setOnClickListener(paymentClickListener);

        // hide appropriately

        if (!mActivity.isForumActivity()) {
            // Fines exist only for forum activities, matching the fine sections in
            // getItemCountInSection that count 0 rows otherwise.
            fineFab.setVisibility(View.GONE);
        }
        if (mActivity.isSoloActivity()) {
            // Solo activities have no money transfers, matching the payment sections that are
            // empty for solo records.
            moneyTransferFab.setVisibility(View.GONE);
        }
        if (mActivity.isWorkActivity()) {
            // Work activities call payments advances; the payment rows of the list use the same
            // wording.
            moneyTransferFab.setTitle("New Advance");
        }

        // The menu buttons show a letter as their icon

        fineFab.setImageBitmap(textAsBitmap(getContext(), "F", 24, Color.WHITE));
        // Each icon is a 24 dip white letter rendered by textAsBitmap with the current context's
        // screen density.
        moneyTransferFab.setImageBitmap((textAsBitmap(getContext(), "M", 24, Color.WHITE)));
        expenseFab.setImageBitmap((textAsBitmap(getContext(), "E", 24, Color.WHITE)));

        // The scrim layout whose background alpha follows the menu state below.
        frameLayout = (FrameLayout) view.findViewById(R.id.frame_layout);
        // The activity's image in the host's action bar; ImageChangedEvent updates it.
        headerImage = (ImageView) getActivity().findViewById(R.id.image_profile);
        // Alpha runs from 0 to 255, so 0 makes the background invisible while the menu is
        // collapsed.
        frameLayout.getBackground().setAlpha(0);
        fabMenu.setEnabled(true);
        // Expanding darkens the scrim and makes any touch on it collapse the menu; collapsing
        // undoes both, so the two callbacks must stay in step.
        fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                // 180 of 255 is about 71 percent opacity.
                frameLayout.getBackground().setAlpha(180);
                frameLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        fabMenu.collapse();
                        // Returning true consumes the touch, so it is not handed on as a touch on
                        // the scrim.
                        return true;
                    }
                });
            }

            @Override
            public void onMenuCollapsed() {
                frameLayout.getBackground().setAlpha(0);
                // Removing the listener stops the scrim from collapsing the menu while it is
                // already collapsed.
                frameLayout.setOnTouchListener(null);
            }
        });

        // Registers the Realm listener last, after the adapter exists, because the listener calls
        // notifyDataSetChanged on mRecyclerView's adapter.
        checkIfNeedToShowTapTargetPrompt();

        // Refresh the list whenever the activity changes in Realm.
        mActivity.addChangeListener(activityChangeListener);
    }


    /**
     * Only stops the spinner; the activity argument is not read. getActivity() is null after
     * detach, so a late response skips the post.
     */
    @UiThread
    private void onActivityDetailsUpdated(final Activity activity) {
        if (getActivity() != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        }

    }


    /**
     * Renders text into a transparent bitmap sized to fit it, used as icons for the menu buttons.
     * Example at density 2.0 with 24 dip: (24 × 2.0 + 0.5) truncates to 48 px text size.
     */
    public static Bitmap textAsBitmap(Context context, String text, float textSizeDip, int color) {
        Timber.d("textAsBitmap()");
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of always rounding
        // down.
        int textSizePx = (int) (textSizeDip *
                context.getResources().getDisplayMetrics().density + 0.5f);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSizePx);
        textPaint.setFakeBoldText(true);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // The baseline sits 10 px less than the font ascent below the top. With ascent -45,
        // baseline = -(-45 + 10) = 35, so the bitmap starts 10 px below the font's ascent line.
        float baseline = -(textPaint.ascent() + 10f); // ascent() is negative


        // Width is the measured advance truncated to whole pixels; an empty string gives 0, and
        // Bitmap.createBitmap throws IllegalArgumentException for a zero width.
        int width = (int) (textPaint.measureText(text) + 0.0f);
        // Height covers baseline plus descent; with baseline 35 and descent 12 it is 47 px.
        int height = (int) (baseline + textPaint.descent() + 0.0f);

        // A new ARGB_8888 bitmap starts fully transparent, so only the glyph pixels show over the
        // button colour.
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        // Drawing starts at x = 0 with left alignment, so the glyph begins at the bitmap's left
        // edge.
        canvas.drawText(text, 0, baseline, textPaint);


        return image;
    }

    /**
     * Despite its name, this checks READ_EXTERNAL_STORAGE. It returns true below API 23 or when
     * already granted; otherwise it starts a request and returns false, and the caller has to act
     * again once the user has answered.
     */
    public boolean askForContactPermission() {
        Timber.d("askForContactPermission()");
        if (Build.VERSION.SDK_INT >= 23) {
            // Runtime permission checks exist only from API 23, hence the version guard above.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?

                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                    alertBuilder.setTitle("External Device Read required");
                    alertBuilder.setPositiveButton(android.R.string.ok, null);
                    alertBuilder.setMessage("We need external device read to download the settlements PDF and attach it. Please ");
                    alertBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        @TargetApi(23)
                        public void onDismiss(DialogInterface dialog) {
                            // The fragment's own requestPermissions sends the result to this
                            // fragment; @TargetApi(23) matches the guard that leads here.
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_EXTERNAL_STORAGE);
                        }
                    });
                    alertBuilder.show();
                } else {
                    // No explanation needed, we can request the permission.


                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            PERMISSION_REQUEST_EXTERNAL_STORAGE);

                }
                // False while the request is outstanding, even though the user may grant it a
                // moment later.
                return false;
            } else {
                return true;
            }
        }
        return true;
    }


    /**
     * Section numbers of the list. Each number is also the view type of its rows, since
     * getItemViewType returns the section; 1 and 21 to 23 have no constant and count 0 rows.
     */
    public class ActivityViewCellSectionType {
        private static final int ACTIVITY_VIEW_CELL_SECTION_HEADER = 0;
        private static final int ACTIVITY_VIEW_CELL_SECTION_MEMBER_HEADER = 2;
        private static final int ACTIVITY_VIEW_CELL_SECTION_MEMBERS = 3;
        private static final int ACTIVITY_VIEW_CELL_PIE_CHART = 4;
        private static final int ACTIVITY_VIEW_CELL_SECTION_ADD_MEMBERS = 5;
        private static final int ACTIVITY_VIEW_CELL_SECTION_EXPENSE_HEADER = 6;
        private static final int ACTIVITY_VIEW_CELL_SECTION_EXPENSES = 7;
        private static final int ACTIVITY_VIEW_CELL_SECTION_MORE_EXPENSES = 8;
        private static final int ACTIVITY_VIEW_CELL_SECTION_NO_EXPENSES = 9;
        private static final int ACTIVITY_VIEW_CELL_SECTION_PAYMENT_HEADER = 10;
        private static final int ACTIVITY_VIEW_CELL_SECTION_PAYMENTS = 11;
        private static final int ACTIVITY_VIEW_CELL_SECTION_MORE_PAYMENTS = 12;
        private static final int ACTIVITY_VIEW_CELL_SECTION_NO_PAYMENTS = 13;
        private static final int ACTIVITY_VIEW_CELL_SECTION_FINE_HEADER = 14;
        private static final int ACTIVITY_VIEW_CELL_SECTION_FINES = 15;
        private static final int ACTIVITY_VIEW_CELL_SECTION_MORE_FINES = 16;
        private static final int ACTIVITY_VIEW_CELL_SECTION_NO_FINES = 17;
        private static final int ACTIVITY_VIEW_CELL_SECTION_REPORT_HEADER = 18;
        private static final int ACTIVITY_VIEW_CELL_SECTION_REPORT = 19;
        private static final int ACTIVITY_VIEW_CELL_SECTION_SETTLEMENT = 20;
    }

    /**
     * Row that opens SettlementActivity. Being an inner class, it shares mActivityId with the
     * fragment: setActivityId writes the fragment's field, which later refreshes and "See all"
     * screens also read.
     */
    public class SettlementViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTextView;

        private String mHeading;

        /**
         * Stores and shows the heading at once; getSettlementViewHolder sets "Settlement" right
         * after construction.
         */
        public void setHeading(String heading) {
            mHeading = heading;
            mTextView.setText(mHeading);
        }

        public String getHeading() {
            return mHeading;
        }

        public void setActivityId(long activityId) {
            // Writes the enclosing fragment's mActivityId, not a field of the holder.
            mActivityId = activityId;
        }

        public long getActivityId() {
            return mActivityId;
        }

        /**
         * Uses the left_text_view of left_text_cell_with_arrow in bold; the heading arrives later
         * through setHeading.
         */
        public SettlementViewHolder(View itemView) {

            super(itemView);


            mTextView = (TextView) itemView.findViewById(R.id.left_text_view);
            mTextView.setTypeface(Typeface.DEFAULT_BOLD);

            if (mHeading != null) {
                mTextView.setText(mHeading);
            }

            // The id is read when the row is tapped, so it reflects whatever mActivityId holds at
            // that moment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SettlementActivity.class);
                    intent.putExtra(EXTRA_ACTIVITY_ID, mActivityId);
                    startActivity(intent);

                }

            });
        }
    }

    /**
     * Row that downloads the settlement PDF for the record, saves it to the external cache and
     * hands it to an email app with the members' addresses. It shares mActivityId with the
     * fragment like SettlementViewHolder.
     */
    public class EmailSettlementViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTextView;

        private String mHeading;

        /**
         * getEmailSettlementViewHolder sets "Email <name> report", so a record named "Trip" shows
         * "Email Trip report".
         */
        public void setHeading(String heading) {
            mHeading = heading;
            mTextView.setText(mHeading);
        }

        public String getHeading() {
            return mHeading;
        }

        public void setActivityId(long activityId) {
            mActivityId = activityId;
        }

        public long getActivityId() {
            return mActivityId;
        }

        public EmailSettlementViewHolder(View itemView) {

            super(itemView);


            mTextView = (TextView) itemView.findViewById(R.id.left_text_view);
            mTextView.setTypeface(Typeface.DEFAULT_BOLD);

            if (mHeading != null) {
                mTextView.setText(mHeading);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog stays up until one of the exits below hides it: request
                    // failure, unsuccessful status, write failure or the share intent being
                    // started.
                    showProgressDialog();
                    // The download is requested for the live record mActivity; the outcome arrives
                    // through the OkHttp Callback methods below.
                    SplitifyApi.sharedInstance().downloadSettlementPdf(mActivity, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            showToast("Unable to generate settlement PDF");
                            hideProgressDialog();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // A non-2xx status closes the response to release its connection and
                            // ends with the same error toast.
                            if (!response.isSuccessful()) {
                                response.close();
                                showToast("Unable to generate settlement PDF");
                                hideProgressDialog();
                                return;
                            }
                            // The PDF goes to a "settlements" folder in the external cache; mkdir
                            // creates only that one level under the cache directory.
                            File settlementDirectory = new File(getActivity().getExternalCacheDir(), "settlements");
                            if (!settlementDirectory.exists()) {
                                settlementDirectory.mkdir();
                            }

                            // A fixed file name, so every download overwrites the previous
                            // settlement PDF.
                            File settlementPdfFile = new File(settlementDirectory, "settlement.pdf");
                            Uri pdfLocation;

                            if (Build.VERSION.SDK_INT >= 24) {
                                pdfLocation = FileProvider.getUriForFile(getActivity(), "com.ixbenix.android.splitify.provider", settlementPdfFile);

                            } else {
                                pdfLocation = Uri.fromFile(settlementPdfFile);

                            }
                            Log.i("DEVLOG", pdfLocation.toString());
                            Timber.d(pdfLocation.toString());
                            FileOutputStream fileOutputStream = null;
                            // bytes() reads the whole body into memory before it is written out.
                            try {
                                fileOutputStream = new FileOutputStream(settlementPdfFile);
                                fileOutputStream.write(response.body().bytes());
                            } catch (IOException e) {
                                showToast("Unable to generate settlement PDF");
                                hideProgressDialog();
                                return;
                            } finally {
                                if (fileOutputStream != null) {
                                    fileOutputStream.close();
                                }
                            }
                            // A separate ActivitiesRealm supplies the name for the subject, e.g.
                            // "Trip : Settlement", and is closed only after recipientsStringArray
                            // has run.
                            ActivitiesRealm activitiesRealm = new ActivitiesRealm();
                            String shareSubject = (activitiesRealm.findActivityById(getActivityId())).getName() + " : Settlement";
                            ArrayList<String> mailList = recipientsStringArray();
                            activitiesRealm.close();
                            // EXTRA_EMAIL expects a String array, so the list is copied into one
                            // of matching size.
                            String mailString[] = new String[mailList.size()];
                            mailList.toArray(mailString);
                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_SEND);
                            // The message/rfc822 type directs the share to apps that handle email,
                            // with the PDF attached through EXTRA_STREAM.
                            i.setType("message/rfc822");
                            i.putExtra(Intent.EXTRA_STREAM, pdfLocation);
                            i.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                            i.putExtra(Intent.EXTRA_EMAIL, mailString);
                            startActivity(i);
                            hideProgressDialog();
                        }
                    });

                }

            });


        }


    }


    /**
     * EventBus delivers this on the main thread; it clears mLoading and has the host update its
     * title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivitiesRefreshedEvent(ActivitiesRefreshedEvent activitiesRefreshedEvent) {
        Timber.d("onActivitiesRefreshedEvent()");
        mLoading = false;
        activityUpdater.updateTitle();

    }

    /**
     * Shows the text returned by AddActivityMembersActivity in an alert; with RESULT_OK the
     * returned data is read without a null check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This is called before onResume() so be careful !
        Timber.d("onActivityResultFragment()");
        if (requestCode == REQUEST_CODE_ADD_NEW_MEMBER && resultCode == AppCompatActivity.RESULT_OK) {
            String activityName = data.getStringExtra("activity_message");
            showAlertDialog(activityName, null, true);

        }

        // The superclass call runs after the alert is requested, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Order matters here: the Realm helpers must be open before the record lookup, and the record
     * must be loaded before onCreateView runs init.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate()");
        // Obtain the shared Tracker instance.
        tracker = SplitifyApplication.getInstance().getDefaultTracker();

        // Paired with unregister in onDestroy; both subscriber methods below run on the main
        // thread.
        EventBus.getDefault().register(this);
        mActivityApi = new SplitifyActivityApi(getActivity());
        mActivitiesRealm = new ActivitiesRealm();
        mSplitifyMetadataRealm = new SplitifyMetadataRealm();
        mCurrentUserRealm = new CurrentUserRealm();

        // The id comes from the host screen's intent, not from fragment arguments; -1 means the
        // extra was absent.
        mActivityId = getActivity().getIntent().getLongExtra(EXTRA_ACTIVITY_ID, -1);
        // May be null when no record has this id; init dereferences it, so the record must exist
        // before the view is created.
        mActivity = mActivitiesRealm.findActivityByIdRealm(mActivityId);

        // Requires the host to implement UpdateActivity; the title is set once here and again on
        // each refresh and ActivitiesRefreshedEvent.
        activityUpdater = (UpdateActivity) getActivity();
        activityUpdater.updateTitle();
        // Reads the first-run flag and immediately stores false, so a later onCreate reads false
        // unless something stores true again.
        isFirstRun = getBooleanSetting(this.TAG);
        saveBooleanSetting(this.TAG, false);

    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Timber.d("onCreateView()");
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_activity_view_summary, container, false);
        init(view);
        return view;
    }

    /**
     * Releases everything onCreate and init set up; the record's listeners are removed before the
     * Realm helpers are closed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy");
        EventBus.getDefault().unregister(this);
        mActivity.removeAllChangeListeners();
        mActivityApi.close();
        mActivitiesRealm.close();
        mSplitifyMetadataRealm.close();
        mCurrentUserRealm.close();
    }


    /**
     * Remembers the row's index within the fines section and looks the fine up only on tap, in the
     * same getFines() order used by bindFinesViewHolders; if the list has shrunk since binding,
     * get throws IndexOutOfBoundsException.
     */
    private class FineCellClickListener implements View.OnClickListener {
        private final int mIndex;


        public FineCellClickListener(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View view) {

            Fine fine = mActivity.getFines().get(mIndex);
            Intent intent = FineViewActivity.newIntent(getActivity(), mActivity.getId(),
                    fine.getId());
            startActivity(intent);
        }

    }

    /**
     * Same pattern as fines, indexing getPaymentsSorted(), the list bindPaymentsViewHolders used.
     */
    private class PaymentCellClickListener implements View.OnClickListener {
        private final int mIndex;


        public PaymentCellClickListener(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View view) {

            Payment payment = mActivity.getPaymentsSorted().get(mIndex);
            Intent intent = PaymentViewActivity.newIntent(getActivity(), mActivity.getId(),
                    payment.getId());
            startActivity(intent);
        }
    }

    /**
     * Same pattern, indexing getExpensesSorted() as bindExpensesViewHolders did.
     */
    private class ExpenseCellClickListener implements View.OnClickListener {
        private final int mIndex;


        public ExpenseCellClickListener(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View view) {

            Expense expense = mActivity.getExpensesSorted().get(mIndex);
            Intent intent = ExpenseViewActivity.newIntent(getActivity(), mActivity.getId(),
                    expense.getId());
            startActivity(intent);
        }

    }

    /**
     * Same pattern, indexing getAllSortedMembers(); bindMembersViewHolders attaches it only for
     * activity types other than 1 and 2.
     */
    private class ActivityMemberCellClickListener implements View.OnClickListener {
        private final int mIndex;


        public ActivityMemberCellClickListener(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View view) {

            ActivityMember activityMember = mActivity.getAllSortedMembers().get(mIndex);
            Intent intent = ActivityMemberViewActivity.activityMemberViewIntent(getActivity(), mActivity.getId(), activityMember.getId());
            startActivity(intent);
        }

    }


    /**
     * Creation screens get an unmanaged copy of the record, which can be put into an intent and
     * stays readable after the Realm instance is closed.
     */
    final View.OnClickListener expenseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = copyActivityFromRealm();
            Intent intent = ExpenseCreationActivity.newIntent(getActivity(), activity, null);
            startActivity(intent);
            // Collapsing also resets the scrim through onMenuCollapsed.
            fabMenu.collapse();
        }
    };


    final View.OnClickListener paymentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = copyActivityFromRealm();
            Intent intent = PaymentCreationActivity.newIntent(getActivity(), activity, null);
            startActivity(intent);
            fabMenu.collapse();
        }
    };

    final View.OnClickListener fineClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = copyActivityFromRealm();
            Intent intent = FineCreationActivity.newIntent(getActivity(), activity, null);
            startActivity(intent);
            fabMenu.collapse();
        }

    };

    /**
     * Uses startActivityForResult so onActivityResult can show the message returned after members
     * are added.
     */
    final View.OnClickListener addMembersClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = copyActivityFromRealm();
            Intent intent = AddActivityMembersActivity.newIntent(getActivity(), activity);
            startActivityForResult(intent, REQUEST_CODE_ADD_NEW_MEMBER);
        }

    };


    /**
     * The "See all" screens receive only the id and load the record themselves.
     */
    final View.OnClickListener moreFinesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = MoreFinesActivity.newIntent(getActivity(), mActivityId);
            startActivity(intent);
        }

    };

    final View.OnClickListener morePaymentsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = MorePaymentsActivity.newIntent(getActivity(), mActivityId);
            startActivity(intent);
        }

    };

    final View.OnClickListener moreExpensesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = MoreExpensesActivity.newIntent(getActivity(), mActivityId);
            startActivity(intent);
        }

    };

    /**
     * Copies the record through the default Realm and closes that instance in finally even though
     * the copy is returned; copyFromRealm gives a standalone object, so changes to it do not reach
     * the database.
     */
    private Activity copyActivityFromRealm() {
        Realm realm = Realm.getDefaultInstance();
        try {
            return realm.copyFromRealm(mActivity);
        } finally {
            realm.close();
        }
    }

    /**
     * Main-thread handler that swaps the header image to the URL carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageChangedEvent imageChangedEvent) {
        Timber.d("OnEvent(), ImagechangedEvent");
        changeImage(imageChangedEvent.getImageUrl());

    }

    /**
     * Collapsing the menu here keeps it, and the dark scrim, from still being open when the screen
     * returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        Timber.d("onPause()");
        fabMenu.collapse();

        if (mSwipeRefreshLayout != null) {
            // Stops the spinner so a pending request does not leave it spinning on return; the
            // callback may still arrive later.
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume()");
        // The record may have been deleted while another screen was in front; an invalid record
        // closes the host instead of refreshing.
        if (!mActivity.isValid()) {
            getActivity().finish();
        } else {
            refresh();
        }

        // Sends one analytics screen view for each resume.
        tracker.setScreenName("ActivityViewScreen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Collects the email of each member that is not deleted and has a non-null email, in
     * getMembers() order; duplicates are kept, and a record with no such member gives an empty
     * list.
     */
    public ArrayList<String> recipientsStringArray() {
        Activity privateActivity = (new ActivitiesRealm()).findActivityById(mActivityId);
        ArrayList<String> mailsArray = new ArrayList<>();
        for (ActivityMember activityMember : privateActivity.getMembers()
                ) {
            User user = activityMember.getUser();
            if (user.getEmail() != null && !activityMember.isDeleted()) {
                mailsArray.add(user.getEmail());
            }
        }

        return mailsArray;
    }

    /**
     * Posted to the handler so the title update, the spinner and the request run outside the
     * caller's current call. An IllegalArgumentException from these steps closes the host screen.
     */
    public void refresh() {
        Timber.d("refresh()");
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mActivity == null) {
                        getActivity().finish();
                    }
                    activityUpdater.updateTitle();
                    if (mActivityApi != null) {
                        // The spinner is turned on before each request; detailsLoadedCallback
                        // turns it off.
                        mSwipeRefreshLayout.setRefreshing(true);
                        mActivityApi.getActivityDetails(mActivityId, detailsLoadedCallback);
                    }
                } catch (IllegalArgumentException e) {
                    getActivity().finish();
                }

            }
        });
    }

    /**
     * Only an admin member of the record sees the "Add Participants" row; a signed-in user who is
     * not a member gets false.
     */
    public boolean shouldShowAddUserButton() {

        long meId = mCurrentUserRealm.getCurrentUser().getId();
        ActivityMember me = mActivity.getMemberForUserId(meId);
        if (me != null) {
            return me.isAdmin();
        }
        return false;
    }

    /**
     * Inflates the row with mRecyclerView as parent only for layout params, attaching nothing,
     * then sets "Email <name> report"; onCreateViewHolder returns it unchanged.
     */
    public EmailSettlementViewHolder getEmailSettlementViewHolder() {
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        EmailSettlementViewHolder emailSettlementViewHolder = null;
        View itemHolder = inflater.inflate(R.layout.left_text_cell_with_arrow, mRecyclerView, false);
        emailSettlementViewHolder = new EmailSettlementViewHolder(itemHolder);
        emailSettlementViewHolder.setHeading("Email " + mActivity.getName() + " report");
        return emailSettlementViewHolder;

    }

    /**
     * Same layout as the email row, with the fixed heading "Settlement".
     */
    public SettlementViewHolder getSettlementViewHolder() {
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        SettlementViewHolder settlementViewHolder;
        View itemHolder = inflater.inflate(R.layout.left_text_cell_with_arrow, mRecyclerView, false);
        settlementViewHolder = new SettlementViewHolder(itemHolder);
        settlementViewHolder.setHeading("Settlement");

        return settlementViewHolder;

    }

    /**
     * Implemented by the host screen so the fragment can ask it to redraw its title after loads
     * and refreshes.
     */
    public interface UpdateActivity {
        void updateTitle();
    }

    /**
     * Adapter whose rows come from the section counts in getItemCountInSection. The base class's
     * getSectionForPosition and getPositionInSection turn a list position into a section number
     * and an index within that section, and every method here reads mActivity directly.
     */
    private class ActivityViewAdapter extends GroupedRecylerViewAdapter {


        public ActivityViewAdapter() {

        }

        /**
         * A full data-set reload, the same as the Realm listener's notifyDataSetChanged.
         */
        public void specialNotifyDataItemsChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Using the section number as view type lets onCreateViewHolder and onBindViewHolder
         * switch on the same constants.
         */
        @Override
        public int getItemViewType(int position) {
            // The view type of a cell is the section it belongs to
            return getSectionForPosition(position);
        }


        /**
         * Builds the holder for a section. An invalid record closes the host screen, any exception
         * while building closes it too, and a view type with no case returns null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (!mActivity.isValid()) {
                getActivity().finish();
            }
            try {

                switch (viewType) {
                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_HEADER:
                        // The heading text is given only at creation; onBindViewHolder returns for
                        // this section without binding, so the text is not updated on rebinds.
                        return ActivityViewActivityMainHeadingViewHolder.newInstance(getActivity(), parent, mActivity.activityTypeString());

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_MEMBER_HEADER:
                        // The participants header gets its text, "PARTICIPANTS", only in
                        // onBindViewHolder.
                        return SplitifySectionHeaderViewHolder.newInstance(getActivity(), parent);

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_MEMBERS:
                        return getActivityMemberCellHolder(parent);

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_PIE_CHART:
                        return PieChartViewHolder.newInstance(getActivity(), parent);

                    // Action-cell sections all share SplitifyActionCellViewHolder; their text and
                    // click listener are set in onBindViewHolder.
                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_ADD_MEMBERS:
                        return SplitifyActionCellViewHolder.newInstance(getActivity(), parent);

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_EXPENSE_HEADER:
                        // Header text passed at creation is bound again in onBindViewHolder, so
                        // later changes to the total show up on rebind.
                        return SplitifySectionHeaderViewHolder.newInstance(getActivity(), parent, expenseSectionHeader());

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_EXPENSES:
                        return getExpenseCellHolder(parent);

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_MORE_EXPENSES:
                        return SplitifyActionCellViewHolder.newInstance(getActivity(), parent);

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_NO_EXPENSES:
                        return SplitifyActionCellViewHolder.newInstance(getActivity(), parent);

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_PAYMENT_HEADER:
                        return SplitifySectionHeaderViewHolder.newInstance(getActivity(), parent, paymentSectionHeader());

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_PAYMENTS:
                        return getPaymentCellHolder(parent);

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_MORE_PAYMENTS:
                        return SplitifyActionCellViewHolder.newInstance(getActivity(), parent);

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_NO_PAYMENTS:
                        return SplitifyActionCellViewHolder.newInstance(getActivity(), parent);


                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_FINE_HEADER:
                        return SplitifySectionHeaderViewHolder.newInstance(getActivity(), parent, fineSectionHeader());

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_FINES:
                        return getFineCellHolder(parent);

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_MORE_FINES:
                        return SplitifyActionCellViewHolder.newInstance(getActivity(), parent);

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_NO_FINES:
                        return SplitifyActionCellViewHolder.newInstance(getActivity(), parent);


                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_REPORT_HEADER:
                        // Created without text; onBindViewHolder binds "FULL REPORT".
                        return SplitifySectionHeaderViewHolder.newInstance(getActivity(), parent);

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_REPORT:
                        // These two rows come from the fragment's helpers, which inflate against
                        // mRecyclerView rather than parent, and carry their heading from creation.
                        return getEmailSettlementViewHolder();

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_SETTLEMENT:
                        return getSettlementViewHolder();


                }
            } catch (Exception e) {
                Timber.e(e, "Catch: ");
                getActivity().finish();
            }
            return null;
        }

        public RecyclerView.ViewHolder getActivityMemberCellHolder(ViewGroup parent) {
            return  SplitifyActivityMemberViewHolder.newInstance(getActivity(), parent);
        }

        public RecyclerView.ViewHolder getPaymentCellHolder(ViewGroup parent) {
            return  SplitifyPaymentViewHolder.newInstance(getActivity(), parent);
        }

        public RecyclerView.ViewHolder getExpenseCellHolder(ViewGroup parent) {
            return SplitifyExpenseViewHolder.newInstance(getActivity(), parent);
        }

        public RecyclerView.ViewHolder getFineCellHolder(ViewGroup parent) {
            return SplitifyFineViewHolder.newInstance(getActivity(), parent);
        }


        public RecyclerView.ViewHolder getNewActionCellHolder(ViewGroup parent) {
            return SplitifyActionCellViewHolder.newInstance(getActivity(), parent);
        }


        /**
         * Binds by section. Header and action cells get their text and listener, list sections go
         * to the bind helpers below, and report and settlement rows have no case because their
         * holders were filled at creation. A wrong holder type raises ClassCastException, which
         * closes the host screen.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            int _viewType = getSectionForPosition(position);

            if (!mActivity.isValid()) {
                // Nothing to bind once the activity is no longer valid
                return;
            }

            try {
                SplitifySectionHeaderViewHolder headerHolder;
                SplitifyActionCellViewHolder holder;

                switch (_viewType) {
                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_HEADER:
                        return;

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_MEMBER_HEADER:
                        headerHolder = (SplitifySectionHeaderViewHolder) viewHolder;
                        headerHolder.bind("PARTICIPANTS");
                        return;



                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_MEMBERS:
                        // The member index is derived inside the helper from the position.
                        bindMembersViewHolders(viewHolder, position);
                        return;


                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_PIE_CHART:
                        bindPieChartViewHolders((PieChartViewHolder)viewHolder);
                        return;

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_ADD_MEMBERS:
                        holder = (SplitifyActionCellViewHolder) viewHolder;
                        // Shown only when getItemCountInSection counts this row, that is for
                        // admins of records that are not sole-person.
                        holder.bind("Add Participants", addMembersClickListener);
                        return;

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_EXPENSE_HEADER:
                        headerHolder = (SplitifySectionHeaderViewHolder) viewHolder;
                        headerHolder.bind(expenseSectionHeader());
                        return;

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_EXPENSES:

                        bindExpensesViewHolders(viewHolder, position);

                        return;


                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_MORE_EXPENSES:
                        holder = (SplitifyActionCellViewHolder) viewHolder;
                        // Appears only when there are more than 3 expenses, next to the 2 expenses
                        // shown in the section.
                        holder.bind("See all Expenses", moreExpensesClickListener);
                        return;

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_NO_EXPENSES:
                        holder = (SplitifyActionCellViewHolder) viewHolder;
                        // A null listener leaves this informational row without a tap action.
                        holder.bind("No Expenses", null);
                        return;

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_PAYMENT_HEADER:
                        headerHolder = (SplitifySectionHeaderViewHolder) viewHolder;
                        headerHolder.bind(paymentSectionHeader());
                        return;

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_PAYMENTS:

                        bindPaymentsViewHolders(viewHolder, position);

                        return;

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_MORE_PAYMENTS:

                        holder = (SplitifyActionCellViewHolder) viewHolder;
                        // The label follows the work-activity wording used for the menu button in
                        // init.
                        String text = mActivity.isWorkActivity() ? "See all Advances" : "See all Money Transfers";
                        holder.bind(text, morePaymentsClickListener);
                        return;

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_NO_PAYMENTS:
                        holder = (SplitifyActionCellViewHolder) viewHolder;

                        // Same wording rule as the "See all" row above.
                        String text1 = mActivity.isWorkActivity()? "No Advances" : "No Money Transfers";
                        holder.bind(text1, null);

                        return;

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_FINE_HEADER:
                        headerHolder = (SplitifySectionHeaderViewHolder) viewHolder;
                        headerHolder.bind(fineSectionHeader());
                        return;

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_FINES:
                        bindFinesViewHolders(viewHolder, position);

                        return;

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_MORE_FINES:
                        holder = (SplitifyActionCellViewHolder) viewHolder;
                        // Counted only for forum records with more than 3 fines.
                        holder.bind("See all Fines", moreFinesClickListener);
                        return;

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_NO_FINES:
                        holder = (SplitifyActionCellViewHolder) viewHolder;
                        holder.bind("No Fines", null);

                        return;


                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_REPORT_HEADER:
                        headerHolder = (SplitifySectionHeaderViewHolder) viewHolder;
                        // The report header has fixed text; its two rows below always count 1
                        // each.
                        headerHolder.bind("FULL REPORT");
                        return;
                }
            } catch (ClassCastException e) {
                Timber.d(e, "classcaseExceptionsss");
                getActivity().finish();
            }

        }


        /**
         * Binds one participant row. Types 1 and 2 get no click listener, so their rows open
         * nothing; other types open the member screen. All local contacts are loaded from a new
         * LocalContactsRealm on each bind and passed to the holder.
         */
        public void bindMembersViewHolders(RecyclerView.ViewHolder viewHolder, int position) {
            int mType = mActivity.realmGet$activityType();
            // Index within the members section, which lines up with getAllSortedMembers() because
            // the section's count is that list's size.
            int indentedIndex = getPositionInSection(position);

            SplitifyActivityMemberViewHolder memberViewHolder = (SplitifyActivityMemberViewHolder) viewHolder;
            LocalContactsRealm localContactsRealm = new LocalContactsRealm();
            List<LocalContact> localContacts = localContactsRealm.loadRealmLocalContactsFromRealm();

            if (mType == 1 || mType == 2) {
                memberViewHolder.bind(
                        mActivity,
                        (ActivityMember)mActivity.getAllSortedMembers().get(indentedIndex),
                        null,
                        localContacts);

            } else {
                memberViewHolder.bind(
                        mActivity,
                        (ActivityMember) mActivity.getAllSortedMembers().get(indentedIndex),
                        new ActivityMemberCellClickListener(indentedIndex),
                        localContacts
                );

            }




        }


        public void bindNewActions(RecyclerView.ViewHolder viewHolder, int position) {

            int indent = getPositionInSection(position);
            SplitifyActionCellViewHolder holder;
            switch(indent) {
                case 0:
                    holder = (SplitifyActionCellViewHolder) viewHolder;
                    holder.bind("New Expense", expenseClickListener);
                    return;


                case 1:
                    holder = (SplitifyActionCellViewHolder) viewHolder;
                    String text2 = mActivity.isWorkActivity()? "New Advance" : "New Money Transfer" ;
                    holder.bind(text2, paymentClickListener);
                    return;

                case 2:
                    holder = (SplitifyActionCellViewHolder) viewHolder;
                    holder.bind("New Fine", fineClickListener);
            }
        }



        /**
         * Binds the expense at the row's index in getExpensesSorted(). An index past the end, e.g.
         * 2 with a list of size 2 (2 > 1), leaves the holder showing its old content; that happens
         * only when the list changed after the row count was taken.
         */
        public void bindExpensesViewHolders(RecyclerView.ViewHolder viewHolder, int position) {
            int indentedIndex = getPositionInSection(position);

            SplitifyExpenseViewHolder expenseViewHolder = (SplitifyExpenseViewHolder) viewHolder;
            if (indentedIndex > mActivity.getExpensesSorted().size() - 1) {
                return;
            }

            expenseViewHolder.bind(
                    mActivity,
                    mActivity.getExpensesSorted().get(indentedIndex),
                    new ExpenseCellClickListener(indentedIndex));
        }

        /**
         * Same rule for payments: bounds-checked against getPaymentsSorted() and bound with a
         * listener holding the same index.
         */
        public void bindPaymentsViewHolders(RecyclerView.ViewHolder viewHolder, int position) {

            int indentedIndex = getPositionInSection(position);
            SplitifyPaymentViewHolder paymentViewHolder = (SplitifyPaymentViewHolder) viewHolder;
            if (indentedIndex > mActivity.getPaymentsSorted().size() - 1) {
                return;
            }
            Payment p = mActivity.getPaymentsSorted().get(indentedIndex);

            paymentViewHolder.bind(
                    mActivity,
                    p,
                    new PaymentCellClickListener(indentedIndex)
            );

        }


        /**
         * Same rule for fines, against getFines().
         */
        public void bindFinesViewHolders(RecyclerView.ViewHolder viewHolder, int position) {

            int indentedIndex = getPositionInSection(position);
            SplitifyFineViewHolder fineViewHolder = (SplitifyFineViewHolder) viewHolder;
            if (indentedIndex > mActivity.getFines().size() - 1) {
                return;
            }
            Fine fine = mActivity.getFines().get(indentedIndex);

            fineViewHolder.bind(
                    mActivity,
                    fine,
                    new FineCellClickListener(indentedIndex)
            );

        }

        /**
         * The pie chart row appears only for solo records and is given the whole record.
         */
        public void bindPieChartViewHolders(PieChartViewHolder pieChartViewHolder) {

            pieChartViewHolder.bindActivity(mActivity);

        }


            /**
             * The list is built from sections 0 to 23; the constants stop at 20, so sections 1 and
             * 21 to 23 fall to the default and count 0 rows.
             */
            @Override
            public int getSectionCount() {
                return 24;
            }

            /**
             * Empty string when there are no expenses; otherwise the total formatted in the
             * record's currency inside "Expenses (Total Spent : ...)".
             */
            public String expenseSectionHeader() {
                if (mActivity.getExpensesSorted().size() == 0) {
                    return "";
                }

                Log.i("DEBUG_DEVLOG", mActivity.totalExpenses() +"");
                return "Expenses (Total Spent : " + SplitifyUtils.formattedMoneyValue(mActivity.getCurrency(), mActivity.totalExpenses()) + ")";



            }

            /**
             * Empty string without payments. Work records show the advances total in the record's
             * currency; others show a plain "Money Transfers".
             */
            public String paymentSectionHeader() {
                    if (mActivity.getPaymentsSorted().size() == 0) {
                        return "";
                    }
                    if (mActivity.isWorkActivity()) {
                        return "Advances (Total : " + SplitifyUtils.formattedMoneyValue(mActivity.getCurrency(), mActivity.totalAdvances()) + ")";
                    } else {
                        return "Money Transfers";
                    }



            }

            /**
             * "FINES" when at least one fine exists, empty string otherwise.
             */
            public String fineSectionHeader() {
                if (mActivity.getFines().size() == 0) {
                    return "";
                }
                return "FINES";
            }




            public int getActionCellCount() {
                switch(mActivity.getActivityType()) {
                    case 0:
                        return 2;
                    case 1:
                        return 1;
                    case 2 :
                        return 2;
                    case 3:
                        return 3;
                    default:
                        return 0;

                }


            }
            /**
             * Row counts per section, which decide every row of the list. A Realm record read
             * after invalidation throws IllegalStateException, which each case catches by closing
             * the host screen and counting 0 rows.
             */
            @Override
            public int getItemCountInSection(int section) {
                switch (section) {
                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_HEADER:
                        return 1;


                        ///// Participants
                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_MEMBER_HEADER:
                        // hide if solo
                        try {
                            // Solo records show no participants header.
                            return mActivity.isSoloActivity() ? 0 : 1;
                        }

                        catch (IllegalStateException e) {
                            getActivity().finish();
                            return 0;
                        }



                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_MEMBERS:
                        try {
                            // Every member row is listed for non-solo records, so indexes 0 to
                            // size-1 map straight into getAllSortedMembers().
                            return mActivity.isSoloActivity() ? 0 : mActivity.getAllSortedMembers().size();
                        } catch (IllegalStateException e) {
                            getActivity().finish();
                            return 0;
                        }


                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_PIE_CHART:
                        try {
                            // The pie chart appears only for solo records, where the participants
                            // rows are absent.
                            return mActivity.isSoloActivity() ? 1 : 0;
                        } catch (IllegalStateException e) {
                            getActivity().finish();
                            return 0;
                        }

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_ADD_MEMBERS:
                        try {
                            // Sole-person records never show the row; otherwise it shows only when
                            // shouldShowAddUserButton says the signed-in user is an admin.
                            return (mActivity.isSolePersonActivity() == true ? 0 : (shouldShowAddUserButton() == true ? 1 : 0));
                        } catch (IllegalStateException e) {
                            getActivity().finish();
                            return 0;
                        }




                        ///// Expenses
                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_EXPENSE_HEADER:
                        try {
                            // The expense header always counts one row, even with no expenses,
                            // when its text is the empty string from expenseSectionHeader.
                            return 1;
                        }

                        catch (IllegalStateException e) {
                            getActivity().finish();
                            return 0;
                        }



                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_EXPENSES:
                        try {
                            // Up to 3 expenses all show; more than 3 show only 2 plus the "See
                            // all" row. Examples: 3 gives 3 rows and no "See all"; 4 gives 2 rows
                            // and 1 "See all"; 0 gives 0 rows and the "No Expenses" row.
                            return mActivity.getExpensesSorted().size() <= 3 ? mActivity.getExpensesSorted().size() : 2;
                        }
                        catch (IllegalStateException e) {
                            getActivity().finish();
                            return 0;
                        }

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_MORE_EXPENSES:
                        try {
                            // Pairs with the rule above: one "See all" row exactly when the
                            // expense list is larger than 3.
                            return mActivity.getExpensesSorted().size() > 3 ? 1 : 0;
                        } catch (IllegalStateException e) {
                            getActivity().finish();
                            return 0;
                        }



                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_NO_EXPENSES:
                        try {
                            // The "No Expenses" row replaces the list only when it is empty.
                            return mActivity.getExpensesSorted().size() == 0 ? 1 : 0;
                        } catch (IllegalStateException e) {
                            getActivity().finish();
                            return 0;
                        }



                        ///// Payments
                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_PAYMENT_HEADER:
                        try {
                            // Payments are hidden entirely for solo records, matching the hidden
                            // money-transfer button.
                            return mActivity.isSoloActivity() ? 0 : 1;
                        }
                        catch (IllegalStateException e) {
                            getActivity().finish();
                            return 0;
                        }
                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_PAYMENTS:
                        try {
                            // Same 3-versus-2 rule as expenses: 5 payments give 2 rows plus a "See
                            // all" row, 3 payments give 3 rows.
                            return (mActivity.isSoloActivity() ? 0 : (mActivity.getPaymentsSorted().size() > 3 ? 2 : mActivity.getPaymentsSorted().size()));
                        } catch (IllegalStateException e) {
                            getActivity().finish();
                            return 0;
                        }


                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_MORE_PAYMENTS:
                        try {
                            // One "See all" row for non-solo records with more than 3 payments.
                            return (mActivity.isSoloActivity() ? 0 : mActivity.getPaymentsSorted().size() > 3 ? 1 : 0);
                        } catch (IllegalStateException e) {
                            getActivity().finish();
                            return 0;
                        }


                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_NO_PAYMENTS:
                        try {
                            // One "No ..." row for non-solo records with no payments.
                            return (mActivity.isSoloActivity() ? 0 : mActivity.getPaymentsSorted().size() == 0 ? 1 : 0);
                        } catch (IllegalStateException e) {
                            getActivity().finish();
                            return 0;
                        }



                        ///// Fines
                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_FINE_HEADER:
                        try {
                            // Fine sections count rows only for forum records, matching the fine
                            // button shown in init.
                            return mActivity.isForumActivity() ? 1 : 0;
                        }
                        catch (IllegalStateException e) {
                            getActivity().finish();
                            return 0;
                        }

                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_FINES:
                        try {
                            // For forum records, the same rule: more than 3 fines give 2 rows,
                            // otherwise every fine shows.
                            return mActivity.isForumActivity() ? (mActivity.getFines().size() > 3 ? 2 : mActivity.getFines().size()) : 0;
                        } catch (IllegalStateException e) {
                            getActivity().finish();
                            return 0;
                        }


                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_MORE_FINES:
                        try {
                            // Forum records with more than 3 fines get the "See all Fines" row.
                            return mActivity.isForumActivity() ? mActivity.getFines().size() > 3 ? 1 : 0 : 0;
                        } catch (IllegalStateException e) {
                            getActivity().finish();
                            return 0;
                        }


                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_NO_FINES:
                        try {
                            // Forum records with no fines get the "No Fines" row.
                            return mActivity.isForumActivity() ? mActivity.getFines().size() == 0 ? 1 : 0 : 0;
                        } catch (IllegalStateException e) {
                            getActivity().finish();
                            return 0;
                        }



                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_REPORT_HEADER:
                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_REPORT:
                        try {
                            // The report header and the email report row always show, one row
                            // each.
                            return 1;
                        } catch (IllegalStateException e) {
                            getActivity().finish();
                            return 0;
                        }


                    case ActivityViewCellSectionType.ACTIVITY_VIEW_CELL_SECTION_SETTLEMENT:

                        try {
                            // The settlement row is hidden for solo and work records and shown for
                            // every other type.
                            return mActivity.isSoloActivity() || mActivity.isWorkActivity() ? 0 : 1;
                        } catch (IllegalStateException e) {
                            getActivity().finish();
                            return 0;
                        }

                }
                // Sections without a case, 1 and 21 to 23, have no rows.
                return 0;
            }

        }

}
