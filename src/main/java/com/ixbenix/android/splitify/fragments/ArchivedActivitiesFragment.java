/*
 * Lists the archived activities kept in the local Realm store, refreshes them from the server on
 * pull-to-refresh or when the view is created, and lets the user unarchive a row through a swipe
 * option. onCreate opens the Realm store and the API client that onCreateView and later callbacks
 * rely on, and onDestroy closes both. A successful network load does not bind its own result; it
 * calls refresh, which re-reads Realm through the handler and rebinds the adapter. The adapter and
 * the swipe handler both read the shared mActivities field, which is replaced whole on each read.
 */
package com.ixbenix.android.splitify.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nikhilpanju.recyclerviewenhanced.RecyclerTouchListener;
import com.ixbenix.android.splitify.AnalyticsConstants;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.activities.ActivityViewActivity;
import com.ixbenix.android.splitify.api.SplitifyArchivedActivityApi;
import com.ixbenix.android.splitify.itemdecoration.SplitifyItemDecoration;
import com.ixbenix.android.splitify.models.ArchivedActivity;
import com.ixbenix.android.splitify.realm.ArchivedActivitiesRealm;

import java.util.List;

public class ArchivedActivitiesFragment extends SplitifyBaseFragment {
    private static final String TAG = "ArchivedActivitiesFrag";
    /**
     * Passed as the event category when the screen logs its analytics event in onCreate.
     */
    private static final String TAG_CATEGORY = "ACTIVITY   ";
    private RecyclerView mRecyclerView;
    /**
     * The adapter and the swipe handler index this list by row position; it is reassigned, not
     * edited, by onCreateView and refresh.
     */
    private List<ArchivedActivity> mActivities;
    private ActivitiesAdapter mActivitiesAdapter;
    private ArchivedActivitiesRealm mArchivedActivitiesRealm;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerTouchListener onTouchListener;
    /**
     * Stops overlapping network loads; it is set before the request and cleared in both callbacks,
     * so a failed load can be retried by the next swipe.
     */
    private boolean mLoading;
    private SplitifyArchivedActivityApi mSplitifyArchivedActivityApi;
    Tracker tracker;
    /**
     * Returns at once if a load is already running. The success callback ignores the list it
     * receives and calls refresh, so what the screen shows always comes from Realm.
     */
    private void loadArchivedActivities() {
        if (mLoading) return;

        mLoading = true;
        mSplitifyArchivedActivityApi.loadArchivedActivities(new SplitifyArchivedActivityApi.ArchivedActivitiesLoadedCallback() {
            @Override
            public void onArchivedActivitiesLoadFailure(Exception exception) {
                mLoading = false;
                showToast("Unable to load archived activities. Please try again later.");
                // Only the spinner is reset on failure; the list keeps whatever Realm held before.
                onItemsLoadFailed();
            }

            @Override
            public void onArchivedActivitiesLoadSuccess(List<ArchivedActivity> activities) {
                mLoading = false;
                refresh();
            }
        });
    }

    public ArchivedActivitiesFragment() {
    }

    public static ArchivedActivitiesFragment newInstance() {
        return new ArchivedActivitiesFragment();
    }

    /**
     * Rebinds through the handler without re-reading Realm, so it shows only changes already in
     * mActivities.
     */
    private void notifyItemsChanged() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                updateListView();
            }
        });
    }

    /**
     * Goes through the same handler as refresh, so hiding the spinner is queued in order with list
     * updates.
     */
    private void onItemsLoadFailed() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        Log.d(TAG, "Attaching Activities Fragment");
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are created here, before any view exists, because onCreateView, the callbacks and
        // onDestroy all use them.
        mArchivedActivitiesRealm = new ArchivedActivitiesRealm();
        mSplitifyArchivedActivityApi = new SplitifyArchivedActivityApi(getActivity());
        tracker = SplitifyApplication.getInstance().getDefaultTracker();
        // Logged once per fragment creation, not on each resume.
        AnalyticsConstants.updateEvent(tracker, TAG_CATEGORY, "archived_activities_viewed");
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // Reuses the notifications layout, so it must contain the notifications_recycler_view and
        // swipe_refresh_layout ids looked up below.
        final View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        // The cached Realm rows are shown right away, before the network load below finishes.
        mActivities = mArchivedActivitiesRealm.loadArchivedActivitiesFromRealm();
        for (ArchivedActivity r: mActivities) {
            Log.i(TAG, r.getName());
            Log.i(TAG, r.getCurrency().toString());
        }
        Log.i(TAG, "Read " + mActivities.size() + " activities from Realm");
        mActivitiesAdapter = new ActivitiesAdapter();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.notifications_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mActivitiesAdapter);
        mRecyclerView.addItemDecoration(
                new SplitifyItemDecoration(getActivity()));

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        // Converts 24 dp to pixels for the spinner's resting offset; at a display density of 2.0
        // this gives 48 px.
        final int headerOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, headerOffset);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadArchivedActivities();
            }
        });
        // The spinner is forced on only when the cache is empty, so cached rows stay visible while
        // the load runs.
        if (0 == mActivities.size()) {
            Log.i(TAG, "Activities is zero");
            mSwipeRefreshLayout.setRefreshing(true);
        }

        // A network load starts every time the view is created, whether or not the cache had rows.
        loadArchivedActivities();

        onTouchListener =
                new RecyclerTouchListener(getActivity(), mRecyclerView);
        // Row clicks do nothing; the only action is the swipe option with id add, revealed by
        // sliding the rowFG view over rowBG.
        onTouchListener
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {
                    }

                    @Override
                    public void onIndependentViewClicked(
                            int independentViewID, int position) {
                    }
                })
                .setSwipeOptionViews(R.id.add)
                .setSwipeable(R.id.rowFG, R.id.rowBG,
                        new RecyclerTouchListener.OnSwipeOptionsClickListener() {
                            @Override
                            public void onSwipeOptionClicked(int viewID, int position) {
                                if (viewID == R.id.add) {
                                    // The position is resolved against the current mActivities,
                                    // which matches what the adapter shows as long as no refresh
                                    // has replaced the list since the last rebind.
                                    ArchivedActivity archivedActivity = mActivities.get(position);
                                    mSplitifyArchivedActivityApi.unarchiveActivity(archivedActivity, new SplitifyArchivedActivityApi.ActivityUnArchivalCallback() {
                                        @Override
                                        public void onActivityUnArchivalFailure(Exception exception) {
                                            showToast("Could not unarchive activity");
                                        }

                                        @Override
                                        public void onActivityUnArchivalSuccess(ArchivedActivity activity) {
                                            showToast("Activity unarchived.");
                                            // The unarchived row is not removed locally; refresh
                                            // re-reads Realm so the list follows the stored data.
                                            refresh();
                                        }
                                    });

                                }
                            }
                        });

        mRecyclerView.addOnItemTouchListener(onTouchListener);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These close the objects opened in onCreate.
        mArchivedActivitiesRealm.close();
        mSplitifyArchivedActivityApi.close();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "Detaching Activities Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "On Pause");
        // The layout is assigned only in onCreateView, so it is null if the view was never
        // created.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads Realm on every return to the screen, then reports a screen view to the
        // analytics tracker.
        refresh();
        Log.i(TAG, "Setting screen name: ArchivedActivitiesScreen");
        tracker.setScreenName("ArchivedActivitiesScreen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Both the Realm read and the adapter notification go through the handler.
     * The rebind runs in the same message as the read, so the list and adapter stay in step.
     */
    public void refresh() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                mActivities = mArchivedActivitiesRealm.loadArchivedActivitiesFromRealm();
                updateListView();
            }
        });
    }

    /**
     * Stops the spinner and rebinds every row; a full notify fits because refresh swaps in a whole
     * new list.
     */
    void updateListView() {
        mSwipeRefreshLayout.setRefreshing(false);
        mActivitiesAdapter.notifyDataSetChanged();
    }

    /**
     * Holds no data of its own and reads the outer mActivities on every call, so replacing that
     * field and calling notifyDataSetChanged is enough to show new data.
     */
    private class ActivitiesAdapter extends RecyclerView.Adapter<ActivityViewHolder> {

        @Override
        public int getItemCount() {
            return mActivities.size();
        }

        @Override
        public void onBindViewHolder(final ActivityViewHolder holder, final int position) {
            final ArchivedActivity activity = mActivities.get(position);
            holder.bindActivity(activity);
        }

        @Override
        public ActivityViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.cell_archived_activity,
                    parent, false);
            return new ActivityViewHolder(view);
        }
    }

    private class ActivityViewHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener {

        private final TextView mNameTextView;
        private ArchivedActivity mActivity;

        public ActivityViewHolder(final View itemView) {
            super(itemView);
            mNameTextView = (TextView) itemView.findViewById(R.id.activity_cell_name_text_view);
        }

        /**
         * The name is drawn bold when the activity reports unread notifications and in the default
         * typeface otherwise. Because holders are reused, both branches set the typeface
         * explicitly.
         */
        public void bindActivity(final ArchivedActivity activity) {
            mActivity = activity;
            mNameTextView.setText(mActivity.getName());
            if (!activity.isHasUnreadNotifications()) {
                mNameTextView.setTypeface(Typeface.DEFAULT);
            } else {
                mNameTextView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }

        @Override
        public void onClick(final View v) {
            // Opens the activity screen for the bound activity's id.
            Log.i(TAG, "Clicked on Notification with Activity Id " + mActivity.getId());
            final Intent intent = ActivityViewActivity.activityViewIntent(getActivity(), mActivity.getId());
            startActivity(intent);
        }
    }
}
