/*
 * Shows one member of a shared activity. onCreate loads the activity and the member from the local
 * Realm store using the two ids in the launching Intent. buildViewHolders turns them into a fixed,
 * ordered list of ready-made rows: heading, member row, totals, expenses, transfers, fines and
 * admin buttons. ActivityViewAdapter serves that list by view type. The action bar shows the
 * member's name and avatar plus a "last seen" subtitle fetched from the server, and tapping it
 * opens a profile bottom sheet. Each onResume registers for refresh events and rebuilds the list
 * from the store; admin-button callbacks arrive on OkHttp threads.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixbenix.android.splitify.AnalyticsConstants;
import com.ixbenix.android.splitify.CircleTransform;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.api.SplitifyActivityApi;
import com.ixbenix.android.splitify.api.SplitifyApi;
import com.ixbenix.android.splitify.events.ActivitiesRefreshedEvent;
import com.ixbenix.android.splitify.itemdecoration.SplitifyItemDecoration;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.models.Expense;
import com.ixbenix.android.splitify.models.Fine;
import com.ixbenix.android.splitify.models.Payment;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.realm.LocalContactsRealm;
import com.ixbenix.android.splitify.utils.SplitifyUtils;
import com.ixbenix.android.splitify.viewholders.ActivityMemberViewHolder;
import com.ixbenix.android.splitify.viewholders.ExpenseViewHolder;
import com.ixbenix.android.splitify.viewholders.FineViewHolder;
import com.ixbenix.android.splitify.viewholders.LeftOnlyUnClickableViewHolder;
import com.ixbenix.android.splitify.viewholders.LeftRightUnClickableViewHolder;
import com.ixbenix.android.splitify.viewholders.MainHeadingViewHolder;
import com.ixbenix.android.splitify.viewholders.PaymentViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifyCellButtonViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifyEmptyViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifySectionHeaderViewHolder;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMemberViewActivity extends SplitifyBaseActivity {

    /**
     * Keys for the two Intent extras. activityMemberViewIntent writes both, and onCreate reads
     * them with -1 as the default when one is missing.
     */
    private static final String EXTRA_ACTIVITY_ID = "com.ixbenix.splitify.extra_activity_id";
    private static final String EXTRA_MEMBER_ID = "com.ixbenix.splitify.extra_member_id";

    private static final String TAG = "ActivityViewActivity";

    /**
     * Analytics category for the Make Admin, Remove User and Re Add User button events.
     */
    private static final String TAG_CATEGORY = "ADMIN";

    /**
     * Store and API handles created in onCreate and closed in onDestroy.
     */
    private ActivitiesRealm mActivitiesRealm;
    private CurrentUserRealm mCurrentUserRealm;
    private SplitifyActivityApi mSplitifyActivityApi;

    /**
     * mActivity and mMember are reloaded from the store by mActivityId and mMemberId on every
     * updateActivityAndExpense, so the ids are the lasting state.
     */
    private Activity mActivity;
    private long mActivityId;
    private ActivityMember mMember;
    private long mMemberId;
    /**
     * Rows in display order, replaced whole by buildViewHolders. A row's index is also its view
     * type, offset by the adapter's current block.
     */
    private ArrayList<RecyclerView.ViewHolder> mViewHolders;
    private CurrentUser mCurrentUser;
    /**
     * The viewer's own membership in this activity; only its admin flag is read, to decide whether
     * Make Admin is offered.
     */
    private ActivityMember mCurrentUserMember;
    private RecyclerView mRecyclerView;
    private TextView mCustomTitleView;
    private TextView mCustomSubTitleView;
    private ActivityViewAdapter mAdapter;
    private ImageView mToolbarImageView;

    Tracker tracker;

    View bottomSheetView;
    BottomSheetBehavior bottomSheetBehavior;
    LocalContactsRealm localContactsRealm;
    /**
     * Member's name from local contacts, falling back to the user's full name. Used by the title,
     * the member row and the profile sheet.
     */
    String localContactName = null;


    /**
     * Both ids are required because onCreate finds the activity first and then looks the member up
     * inside it.
     */
    public static Intent activityMemberViewIntent(Context packageContext, long activityId, long memberId) {
        Intent intent = new Intent(packageContext, ActivityMemberViewActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_ID, activityId);
        intent.putExtra(EXTRA_MEMBER_ID, memberId);
        return intent;
    }

    /**
     * Fetches when the given user was last seen and writes it into the action-bar subtitle. A
     * network failure is ignored, leaving the empty subtitle set in
     * configureCustomActionBarTitleView.
     */
    private void getLastSeen(String userId)
    {
        mSplitifyActivityApi.getLastSeen(userId, new SplitifyActivityApi.ActivitylastSeen() {

            @Override
            public void onActivitylastSeenFailure(Exception failure) {
            }

            @Override
            public void onActivitylastSeenSuccess(Response response) {

                try{

                    // The body is read and parsed on the callback thread; only the view update is
                    // posted to the UI thread, where views may be touched.
                    final JSONObject jsonResponse = new JSONObject(response.body().string());
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // The "time" value is parsed as a UTC timestamp. The resulting
                                // Date is turned into text with String.valueOf and read back
                                // through the Date(String) constructor before formatting. Any
                                // error is only printed, and the subtitle keeps its previous text.
                                String time = jsonResponse.get("time").toString();
                                DateFormat outputformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                outputformat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                time = "last seen " + SplitifyUtils.formattedDateLastSeen(new Date(String.valueOf(outputformat.parse(time))));
                                mCustomSubTitleView.setText(String.valueOf(time));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        });

    }

    /**
     * Needs mActivity, mMember, mCurrentUser, mCurrentUserMember and mRecyclerView to be set;
     * mRecyclerView is the parent for inflation. After calling this, callers must run
     * specialNotifyDataItemsChanged, or RecyclerView keeps showing holders it cached from the old
     * list.
     */
    void buildViewHolders()
    {
        mViewHolders = new ArrayList<>();
        mViewHolders.add(MainHeadingViewHolder.newInstance(this,mRecyclerView,mActivity.getName()));
        mViewHolders.add(ActivityMemberViewHolder.newInstance(this, mRecyclerView, mActivity, mMember, false,localContactName));

        // The totals below are looked up again by user id through the activity instead of being
        // read from mMember.
        long userId = mMember.getUser().getId();

        // Skipped for sole-person activities, which get no Total Spent, Total Paid or Money
        // Transfers rows.
        if (!mActivity.isSolePersonActivity()) {

            mViewHolders.add(LeftRightUnClickableViewHolder.newInstance(this,mRecyclerView,"Total Spent",mActivity.getCurrency(),mActivity.getMemberForUserId(userId).getTotalSpent(),false));
            mViewHolders.add(LeftRightUnClickableViewHolder.newInstance(this,mRecyclerView,"Total Paid",mActivity.getCurrency(),mActivity.getMemberForUserId(userId).getTotalPaid(),false));
            mViewHolders.add(LeftRightUnClickableViewHolder.newInstance(this,mRecyclerView,"Money Transfers",mActivity.getCurrency(),mActivity.getMemberForUserId(userId).getMoneyTransfers(),false));
        }


        // Offered only when the viewer is an admin and the member is not, and the activity is
        // neither solo nor work.
        if (mCurrentUserMember.isAdmin() && !mMember.isAdmin() && !mActivity.isSoloActivity() && !mActivity.isWorkActivity()) {
            mViewHolders.add(SplitifyCellButtonViewHolder.newInstance(this,mRecyclerView,"Make Admin",SplitifyUtils.colorForResource(R.color.splitify_blue),new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AnalyticsConstants.updateEvent(tracker, TAG_CATEGORY, "make_admin_pressed");

                    // The list is not rebuilt on success, so the button stays visible until the
                    // next refresh rebuilds it.
                    SplitifyApi.sharedInstance().makeAdmin(mActivity, mMember.getUser(), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            showToast(getBaseContext(),"failure");
                            AnalyticsConstants.updateEvent(tracker, TAG_CATEGORY, "make_admin_failed");
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if (handleResponse(response, "Unable to make user admin. please try again")) {
                                showToast(getBaseContext(),"success");
                                AnalyticsConstants.updateEvent(tracker, TAG_CATEGORY, "make_admin_succeeded");
                            } else {
                                // handleResponse has already read the body and shown its error.
                                AnalyticsConstants.updateEvent(tracker, TAG_CATEGORY, "make_admin_failed");
                            }
                        }
                    });

                }
            }));
        }

        // The Net Fines total is gated by the raw type code, while the Fines section further down
        // is gated by isForumActivity.
        if (mActivity.getActivityType() == 3) {
            mViewHolders.add(LeftRightUnClickableViewHolder.newInstance(this,mRecyclerView,"Net Fines",mActivity.getCurrency(),mActivity.getMemberForUserId(userId).getNetFines(),false));
        }

        // Each section is a titled header plus one row per item. When empty, it becomes an
        // untitled header plus a "No …" row, so the spacing stays the same.
        ArrayList<Expense> expenses = mActivity.getFilteredExpenses(mMember.getUser().getId());
        if (expenses.size() > 0) {
            mViewHolders.add(SplitifySectionHeaderViewHolder.newInstance(this,mRecyclerView,"Expenses"));
            for (Expense expense:expenses) {
                mViewHolders.add(ExpenseViewHolder.newInstance(this,mRecyclerView,mActivity,expense));
            }
        } else {
            mViewHolders.add(SplitifySectionHeaderViewHolder.newInstance(this,mRecyclerView,""));
            mViewHolders.add(LeftOnlyUnClickableViewHolder.newInstance(this,mRecyclerView,"No Expenses",false));
        }

        // Transfers are left out for solo activities. Work activities call them Advances, which
        // also makes the empty text "No Advances".
        if (!mActivity.isSoloActivity()) {


            ArrayList<Payment> payments = mActivity.getFilteredPayments(mMember.getUser().getId());
            String heading = "Money Transfers";
            if (mActivity.isWorkActivity()) {
                heading = "Advances";
            }

            if (payments.size() > 0) {
                mViewHolders.add(SplitifySectionHeaderViewHolder.newInstance(this,mRecyclerView,heading));
                for (Payment payment:payments) {
                    mViewHolders.add(PaymentViewHolder.newInstance(this,mRecyclerView,mActivity,payment));
                }
            } else {
                mViewHolders.add(SplitifySectionHeaderViewHolder.newInstance(this,mRecyclerView,""));
                mViewHolders.add(LeftOnlyUnClickableViewHolder.newInstance(this,mRecyclerView,"No " + heading,false));
            }
        }

        if (mActivity.isForumActivity()) {
            ArrayList<Fine> fines = mActivity.getFilteredFines(mMember.getUser().getId());
            String heading = "Fines";
            if (fines.size() > 0) {
                mViewHolders.add(SplitifySectionHeaderViewHolder.newInstance(this,mRecyclerView,heading));
                for (Fine fine:fines) {
                    mViewHolders.add(FineViewHolder.newInstance(this,mRecyclerView,mActivity,fine));
                }
            } else {
                mViewHolders.add(SplitifySectionHeaderViewHolder.newInstance(this,mRecyclerView,""));
                mViewHolders.add(LeftOnlyUnClickableViewHolder.newInstance(this,mRecyclerView,"No " + heading,false));
            }
        }


        // Spacer between the member's data and the member-management buttons.
        mViewHolders.add(SplitifyEmptyViewHolder.newInstance(this, mRecyclerView));

        // Removal needs a net value of exactly 0, an admin viewer, a member other than the viewer,
        // and a member not already deleted. A member with a net value of 5, for example, gets no
        // button.
        if (mMember.getNetValue() == 0 && mActivity.isAdmin(mCurrentUser) && mMember.getUser().getId() != mCurrentUser.getId() && !mMember.isDeleted()) {
            mViewHolders.add(SplitifyCellButtonViewHolder.newInstance(this, mRecyclerView, "Remove User", SplitifyUtils.colorForResource(R.color.splitify_red), new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AnalyticsConstants.updateEvent(tracker, TAG_CATEGORY, "remove_user_pressed");

                    SplitifyApi.sharedInstance().removeUser(mActivity, mMember, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            showToast(getBaseContext(), "Unable to remove user. please try again");
                            AnalyticsConstants.updateEvent(tracker, TAG_CATEGORY, "remove_user_failed");
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if (handleResponse(response, "Unable to remove user. please try again")) {
                                showToast(getBaseContext(), "Removed User");
                                AnalyticsConstants.updateEvent(tracker, TAG_CATEGORY, "remove_user_succeeded");
                                // The screen closes after a removal rather than rebuilding its
                                // list.
                                finish();

                            } else {
                                showToast(getBaseContext(),"Unable to remove user. please try again");
                                AnalyticsConstants.updateEvent(tracker, TAG_CATEGORY, "remove_user_failed");

                            }
                            // Sent for every server response, success or not, but not when the
                            // call itself fails in onFailure.
                            AnalyticsConstants.updateEvent(SplitifyApplication.getInstance().getDefaultTracker(), "activities", "user_deleted");
                        }
                    });
                }
            }));

        }

        // Counterpart of Remove User for a deleted member. The two conditions split on isDeleted,
        // so at most one of the two buttons appears.
        if (mActivity.isAdmin(mCurrentUser) && mMember.getUser().getId() != mCurrentUser.getId() && mMember.isDeleted()) {
            mViewHolders.add(SplitifyCellButtonViewHolder.newInstance(this, mRecyclerView, "Re Add User", SplitifyUtils.colorForResource(R.color.splitify_red), new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AnalyticsConstants.updateEvent(tracker, TAG_CATEGORY, "readd_user_pressed");


                    SplitifyApi.sharedInstance().reAddUser(mActivity, mMember, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                                showToast(getBaseContext(), "Unable to re-add user. please try again");
                                AnalyticsConstants.updateEvent(tracker, TAG_CATEGORY, "readd_user_failed");
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if (handleResponse(response, "Unable to re-add user. please try again")) {
                                // The flag is cleared locally so the rebuild below drops Re Add at
                                // once. Remove User appears only if its own conditions, such as a
                                // zero net value, also hold.
                                mMember.setDeleted(false);
                                showToast(getBaseContext(), "Re-added User");
                                AnalyticsConstants.updateEvent(tracker, TAG_CATEGORY, "readd_user_succeeded");
                                // The rebuild is posted to the UI thread because this callback
                                // runs on an OkHttp thread. The adapter is notified after the list
                                // is replaced so it asks for the new view types.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        buildViewHolders();
                                        mAdapter.specialNotifyDataItemsChanged();
                                    }
                                });


                            } else {
                                showToast(getBaseContext(), "Unable to re-add user. please try again");
                                AnalyticsConstants.updateEvent(tracker, TAG_CATEGORY, "readd_user_failed");

                            }
                        }
                    });
                }
            }));

        }

        // Trailing spacer after any management button.
        mViewHolders.add(SplitifyEmptyViewHolder.newInstance(this, mRecyclerView));
    }


    /**
     * Swaps the action-bar title for a custom layout holding title, subtitle and avatar. It must
     * run before onCreate sets the title text and calls setToolbarImage, which use these views.
     * Without an action bar the views stay null.
     */
    public void configureCustomActionBarTitleView() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            View view = getLayoutInflater().inflate(R.layout.activityviewactivity_action_bar, null);
            mCustomTitleView = (TextView) view.findViewById(R.id.actionbarTitle);
            mCustomSubTitleView = (TextView) view.findViewById(R.id.actionbarSubTitle);
            mToolbarImageView = (ImageView) view.findViewById(R.id.image_profile);
            mCustomSubTitleView.setText("");
            // A new profile sheet is built on each tap, from the member as it stands at that
            // moment.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(ActivityMemberViewActivity.this);
                        bottomSheetDialog.setContentView(R.layout.layout_profile_2);
                        bottomSheetDialog.setCancelable(true);
                        bottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        bottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
                        TextView user_name = (TextView) bottomSheetDialog.findViewById(R.id.user_profile_name);
                        user_name.setText(localContactName);

                    TextView phoneNumber = (TextView) bottomSheetDialog.findViewById(R.id.textView_phone);
                    CircleImageView profile_photo = (CircleImageView) bottomSheetDialog.findViewById(R.id.user_profile_photo);
                    ImageView profile_photo_normal = (ImageView) bottomSheetDialog.findViewById(R.id.user_profile_photo_normal);

                    TextView user_email = (TextView) bottomSheetDialog.findViewById(R.id.textView_email);

                    TextView company_name = (TextView) bottomSheetDialog.findViewById(R.id.textView_company);
                    // Loads the avatar with Picasso when a non-empty URL exists. Otherwise it
                    // draws a text image from the name view just filled in.
                    if (mMember.getUser().getAvatar()!=null && mMember.getUser().getAvatar().getUrl()!=null && !mMember.getUser().getAvatar().getUrl().isEmpty()) {
                        Picasso.with(ActivityMemberViewActivity.this).load(mMember.getUser().getAvatar().getUrl()).into(profile_photo);
                        profile_photo_normal.setVisibility(View.INVISIBLE);
                        profile_photo.setVisibility(View.VISIBLE);

                    }

                    else{
                        profile_photo.setVisibility(View.INVISIBLE);
                        profile_photo_normal.setVisibility(View.VISIBLE);
                        profile_photo_normal.setImageDrawable(SplitifyUtils.getTextDrawableBitmap(user_name));
                    }

                    // A missing or empty email or phone number leaves the layout's default text in
                    // place.
                    if(mMember.getUser().getEmail()!=null && !mMember.getUser().getEmail().isEmpty())
                        {
                            user_email.setText(mMember.getUser().getEmail());
                        }
                        if(mMember.getUser().getPhoneNumber()!=null && !mMember.getUser().getPhoneNumber().isEmpty())
                        {
                            phoneNumber.setText(mMember.getUser().getPhoneNumber());
                        }

                    // The company field of the layout is used to show the member's weight.
                    company_name.setText("Weight: "+String.valueOf(mMember.getWeight()));
                        bottomSheetDialog.show();
                }
            });
            actionBar.setCustomView(view);
        }
    }

    /**
     * The row is inflated without attaching it, since RecyclerView attaches rows itself; the
     * heading is set after construction.
     */
    public EmailSettlementViewHolder getEmailSettlementViewHolder() {
        View view =  LayoutInflater.from(this).inflate(R.layout.left_text_cell_with_arrow, mRecyclerView, false);
        EmailSettlementViewHolder viewHolder = new EmailSettlementViewHolder(view);
        viewHolder.setHeading("Email " + mActivity.getName() + " report");
        return viewHolder;
    }

    /**
     * Delivered on the main thread only while registered, between onResume and onPause. It reloads
     * the store and rebuilds the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivitiesRefreshedEvent(ActivitiesRefreshedEvent activitiesRefreshedEvent) {
        // Refresh updated expense
        updateActivityAndExpense();

    }

    /**
     * Order matters here: store lookups, then the list, then the adapter, then the action bar
     * views, and last the server call that fills the subtitle.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_coordinator_recycler_view);
        tracker = SplitifyApplication.getInstance().getDefaultTracker();
        mActivitiesRealm = new ActivitiesRealm();
        mCurrentUserRealm = new CurrentUserRealm();
        localContactsRealm = new LocalContactsRealm();
        mSplitifyActivityApi =  new SplitifyActivityApi(this);
        // A missing extra gives -1, which is then used for the store lookup.
        mActivityId = getIntent().getLongExtra(EXTRA_ACTIVITY_ID, -1);
        mActivity = mActivitiesRealm.findActivityById(mActivityId);
        mMemberId = getIntent().getLongExtra(EXTRA_MEMBER_ID, -1);
        // The member is found by its member id, while the viewer's membership is found by user id.
        mMember = mActivity.getMemberForId(mMemberId);
        mCurrentUser = mCurrentUserRealm.getCurrentUser();
        mCurrentUserMember = mActivity.getMemberForUserId(mCurrentUser.getId());

        localContactName = localContactsRealm.getLocalContactfromMember(mMember);
        // Falls back to the account's full name when no local contact matches.
        if(localContactName==null && mMember!=null && mMember.getUser()!=null)
            localContactName = mMember.getUser().getFullName();


        bottomSheetView = (View)findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);

        // Initialize recycler view
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SplitifyItemDecoration(this));
        // Must run before setAdapter, because getItemCount reads mViewHolders.
        buildViewHolders();
        mAdapter = new ActivityViewAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Configure custom action bar title view
        configureCustomActionBarTitleView();
        // configureCustomActionBarTitleView must have run, since it is what sets mCustomTitleView.
        mCustomTitleView.setText(SplitifyUtils.displayName(mMember.getUser(),localContactName));


        if (mMember.getUser().getAvatar() != null)
            setToolbarImage(mMember.getUser().getAvatar().getUrl(), mCustomTitleView);
        else
            setToolbarImage(null, mCustomTitleView);
        // enable back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The server is queried with the member's user id as text.
        getLastSeen(String.valueOf(mMember.getUser().getId()));

    }

    /**
     * Closes the stores and the API opened in onCreate and drops the references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCurrentUserRealm.close();
        mSplitifyActivityApi.close();
        mSplitifyActivityApi = null;
        mCurrentUserRealm = null;
        mActivitiesRealm.close();
        mActivitiesRealm = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume so events stop arriving while the screen is
        // hidden.
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onResume() {

        super.onResume();
        EventBus.getDefault().register(this);

        // Reloads on every resume, so changes made on other screens show when returning here.
        updateActivityAndExpense();

       Log.i(TAG, "Setting screen name: ActivityMemberViewScreen");
        tracker.setScreenName("ActivityMemberViewScreen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());


    }


    /**
     * A text-drawn image from the title is set first. Picasso replaces it with a circle-cropped
     * download only when the URL is non-empty.
     */
    public void setToolbarImage(String url, TextView textView) {
        mToolbarImageView.setImageDrawable(SplitifyUtils.getTextDrawableBitmap(textView));
        if (url != null && !url.isEmpty()) {
            mToolbarImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            new Picasso.Builder(getBaseContext())
                    .memoryCache(new LruCache(10 * 1024 * 1024)).build();
            Picasso.with(getBaseContext())
                    .load(url)
                    .transform(new CircleTransform())
                    .into(mToolbarImageView);
        }

    }

    /**
     * The reload and rebuild are posted to the handler, so they run after the current UI work
     * rather than inside it.
     */
    public void updateActivityAndExpense() {

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                mActivity = mActivitiesRealm.findActivityById(mActivityId);
                mMember = mActivity.getMemberForId(mMemberId);
                buildViewHolders();
                mAdapter.specialNotifyDataItemsChanged();
            }
        });

    }



    /**
     * Serves the prebuilt holders by giving every position its own view type and returning the
     * holder at that index from onCreateViewHolder, which leaves nothing to bind. RecyclerView
     * caches holders by view type, so types handed out before a refresh must never recur. Each
     * refresh therefore moves all types into a fresh block of maxItemCount.
     */
    private class ActivityViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

        /**
         * The block size for view types. A longer list spans several blocks.
         */
        private final int maxItemCount = 400;
        /**
         * mCount is the index of the current block start; mSpan is the highest position plus one
         * requested since the last refresh.
         */
        private int mCount = 0;
        private int mSpan = 0;

        @Override
        public int getItemCount() {
            return mViewHolders.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View types encode the position; the offset makes every refresh produce new types
            return mViewHolders.get(viewType - mCount * maxItemCount);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getItemViewType(int position) {
            // Records how far into the block types were handed out, so the next refresh can skip
            // past them.
            mSpan = Math.max(mSpan, position + 1);
            // With mCount 2 and position 5, for example, the type is 805.
            return mCount * maxItemCount + position;
        }

        public void specialNotifyDataItemsChanged() {
            // With mSpan 0, Java's truncating division gives (0-1)/400 = 0, so the block advances
            // by 1. With mSpan 450 it advances by 1 + 449/400 = 2, skipping past every type from
            // mCount*400 to mCount*400+449.
            mCount += 1 + (mSpan - 1) / maxItemCount;
            mSpan = 0;
            notifyDataSetChanged();
        }

    }


    /**
     * Single-line row showing a bold heading; the text comes from setHeading.
     */
    public class EmailSettlementViewHolder extends  RecyclerView.ViewHolder
    {

        private final TextView mTextView;
        private String mHeading;

        public EmailSettlementViewHolder(View view)
        {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.left_text_view);
            mTextView.setTypeface(Typeface.DEFAULT_BOLD);
            if (mHeading != null) {
                mTextView.setText(mHeading);
            }

        }

        /**
         * Reads the enclosing activity's mActivityId, not a field of this holder.
         */
        public long getActivityId() {
            return mActivityId;
        }

        public String getHeading() {
            return mHeading;
        }

        /**
         * Writes the enclosing activity's mActivityId, which changes the activity that
         * updateActivityAndExpense reloads.
         */
        public void setActivityId(long activityId) {
            mActivityId = activityId;
        }

        public void setHeading(String heading) {
            mHeading = heading;
            mTextView.setText(mHeading);
        }
    }

}
