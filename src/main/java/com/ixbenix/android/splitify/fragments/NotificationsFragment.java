/*
 * Shows the user's notifications in a RecyclerView that ends with a load-more cell. When the view
 * is created, the cached list is read from NotificationsRealm and a first-page request starts
 * through SplitifyNotificationsApi; on success the list is re-read from the realm.
 * Swipe-to-refresh repeats the first-page load, and tapping load-more fetches the next page and
 * appends it. mLoading and mPagesLoaded are shared by both load paths to block overlapping
 * requests and choose the page. Tapping a notification opens its activity, or marks it read if the
 * activity cannot be found.
 */
package com.ixbenix.android.splitify.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.activities.ActivityViewActivity;
import com.ixbenix.android.splitify.api.SplitifyNotificationsApi;
import com.ixbenix.android.splitify.events.NotificationsRefreshedEvent;
import com.ixbenix.android.splitify.itemdecoration.SplitifyItemDecoration;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Notification;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;
import com.ixbenix.android.splitify.realm.NotificationsRealm;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationsFragment extends SplitifyBaseFragment {

    private static final String TAG = "NotificationsFragment";

    /**
     * Backs the adapter, whose item count is this size plus one. It is replaced after a first-page
     * load and extended by later pages.
     */
    private List<Notification> mNotifications;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private NotificationsAdapter mNotificationsAdapter;
    private NotificationsRealm mNotificationsRealm;

    private ActivitiesRealm mActivitiesRealm;

    /**
     * True while a request is in flight. loadNotificationsForNextPage refuses to start another,
     * and the callbacks and the refresh event clear it.
     */
    private boolean mLoading;
    /**
     * -1 means no first page has been loaded yet, so load-more runs the full first load. It
     * becomes 0 after that succeeds, and later the page number reported by the paged callback.
     */
    private int mPagesLoaded = -1;

    private SplitifyNotificationsApi mSplitifyNotificationsApi;
    /**
     * Obtained in onCreate; a screen view is sent on each resume.
     */
    Tracker tracker;

    public NotificationsFragment() {

    }

    /**
     * Requests the first page. Both callbacks post their UI work (stopping the spinner and
     * refreshing the adapter) through getHandler(). On failure the current list is kept.
     */
    private void loadNotifications() {
        mLoading = true;
        mSplitifyNotificationsApi.loadNotifications(new SplitifyNotificationsApi.NotificationsLoadedCallback() {
            @Override
            public void onNotificationsLoadFailure(Exception e) {
                mLoading = false;
                showToast("Unable to load notifications");
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        stopRefreshing();
                    }
                });
            }

            @Override
            public void onNotificationsLoadSuccess(List<Notification> notificationList, int notificationsCount) {
                mLoading = false;
                // Resetting to 0 makes the next load-more request page 1.
                mPagesLoaded = 0;
                // The stored first page replaces the list read when the view was created.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mNotifications = mNotificationsRealm.loadNotificationsFromRealm();
                        stopRefreshing();
                    }
                });
            }
        });
    }

    /**
     * Returns false without starting anything while a load is in flight, so the caller does not
     * start its spinner. Otherwise it picks the first load or page mPagesLoaded + 1; e.g. right
     * after a first load, mPagesLoaded is 0 and page 1 is requested.
     */
    private boolean loadNotificationsForNextPage() {
        if (mLoading) {
            return false;
        }

        if (mPagesLoaded==-1) {
            loadNotifications();
        } else {
            loadNotificationsForPage(mPagesLoaded + 1);
        }

        return true;
    }

    /**
     * Fetches a page and appends it to mNotifications. An empty page only adds a toast. On failure
     * the adapter is refreshed, which rebinds the load-more cell to its idle text.
     */
    private void loadNotificationsForPage(int page) {
        mLoading = true;
        mSplitifyNotificationsApi.loadNotifications(page, new SplitifyNotificationsApi.NotificationsLoadedCallback() {
            @Override
            public void onNotificationsLoadFailure(Exception e) {
                showToast("Unable to load Notifications");
                mNotificationsAdapter.notifyDataSetChanged();
                mLoading = false;
            }

            @Override
            public void onNotificationsLoadSuccess(List<Notification> notificationList, int pagesLoaded) {
                if (notificationList.size()==0) {
                    showToast("No more notifications to load");
                }
                mNotifications.addAll(notificationList);
                mPagesLoaded = pagesLoaded + 1;
                mLoading = false;
                mPagesLoaded = pagesLoaded;
                notifyItemsChanged();
            }
        });
    }


    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    /**
     * Posts the adapter refresh through getHandler(), so callbacks can request it from any thread.
     */
    private void notifyItemsChanged() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                mNotificationsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDetach, so refresh events arrive only while the
        // fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNotificationsRealm = new NotificationsRealm();
        mActivitiesRealm = new ActivitiesRealm();
        mSplitifyNotificationsApi = new SplitifyNotificationsApi(getActivity());
        tracker = SplitifyApplication.getInstance().getDefaultTracker();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        mNotifications = mNotificationsRealm.loadNotificationsFromRealm();
        mNotificationsAdapter = new NotificationsAdapter();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.notifications_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mNotificationsAdapter);

        mRecyclerView.addItemDecoration(new SplitifyItemDecoration(getActivity()));

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        // The spinner's end offset is 24dp in pixels, e.g. 48 px at density 2.0, with a start
        // offset of 0.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNotifications();
            }
        });

        // The spinner shows only when nothing is cached; with cached items, the reload runs
        // quietly and the list refreshes when it completes.
        if (mNotifications.size()==0) {
            Log.i(TAG,"Notifications is zero");
            mSwipeRefreshLayout.setRefreshing(true);
        }

        // Every view creation starts a first-page load, even when cached notifications exist.
        loadNotifications();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. It clears the loading flag, logs each current message and
     * stops the refresh spinner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationsRefreshedEvent(NotificationsRefreshedEvent notificationsRefreshedEvent) {
        mLoading = false;
        for (Notification notification : mNotifications) {
            Log.i(TAG,notification.getMessage());
        }
        new Handler(getActivity().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                stopRefreshing();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Guards against the view never having been created.
        if (mSwipeRefreshLayout!=null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG,"Setting screen name: NotificationsScreen");
        tracker.setScreenName("NotificationsScreen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    void stopRefreshing() {
        mSwipeRefreshLayout.setRefreshing(false);
        mNotificationsAdapter.notifyDataSetChanged();
    }

    /**
     * Rows below mNotifications.size() are notifications, and the one extra last row is the
     * load-more cell; e.g. 3 notifications give a count of 4 with position 3 as load-more.
     */
    private class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        private static final int NOTIFICATION_CELL_TYPE = 0;
        private static final int LOAD_MORE_CELL_TYPE = 1;

        @Override
        public int getItemCount() {
            return mNotifications.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position < mNotifications.size() ? NOTIFICATION_CELL_TYPE : LOAD_MORE_CELL_TYPE;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Dispatches on the holder's class rather than on the view type.
            if (holder.getClass().equals(NotificationViewHolder.class)) {
                ((NotificationViewHolder) holder).bindNotification(mNotifications.get(position));
            } else {
                ((LoadMoreViewHolder) holder).bind();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == NOTIFICATION_CELL_TYPE) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.notification_cell, parent, false);
                return new NotificationViewHolder(view);
            } else if (viewType == LOAD_MORE_CELL_TYPE) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.load_more_cell, parent, false);
                return new LoadMoreViewHolder(view);
            }

            // should never come here
            return null;
        }
    }

    private class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView mMessageTextView;
        private final TextView mDateTextView;
        private final ViewGroup mContainer;

        private Notification mNotification;

        public NotificationViewHolder(View view) {
            super(view);

            mMessageTextView = (TextView) view.findViewById(R.id.notification_cell_message_text_view);
            mDateTextView = (TextView) view.findViewById(R.id.notification_cell_date_text_view);
            mContainer = (ViewGroup) view.findViewById(R.id.notification_cell_container);

            view.setOnClickListener(this);
        }

        /**
         * Read notifications use the read color and a normal typeface; unread ones use the unread
         * color and bold.
         */
        public void bindNotification(Notification notification) {
            mNotification = notification;
            String message = notification.getLocalizedMessage();
            mMessageTextView.setText(message);
            mDateTextView.setText(SplitifyUtils.formattedDate(notification.getCreatedAt()));
            if (notification.isRead()) {
                mContainer.setBackgroundColor(getResources().getColor(R.color.notificationsReadColor));
                mMessageTextView.setTypeface(Typeface.DEFAULT);
            } else {
                mContainer.setBackgroundColor(getResources().getColor(R.color.notificationsUnReadColor));
                mMessageTextView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }

        @Override
        public void onClick(View view) {

            // Any exception while resolving the activity, such as a notification with no activity,
            // is handled the same way as a missing activity.
            try {
                long activityId = mNotification.getActivity().getId();
                Log.i(TAG, "Clicked on Notification with Activity Id " + activityId);

                Activity activity = mActivitiesRealm.findActivityById(activityId);

                // When the id is 0 or the activity is absent from the local ActivitiesRealm, a
                // dialog is shown. The notification is then marked read locally, reported through
                // notificationRead, and the list refreshed.
                if (activityId==0 || activity==null ) {
                    showAlertDialog("Activity might be deleted or archived",null,true);
                    mNotification.setRead(true);
                    mSplitifyNotificationsApi.notificationRead(mNotification);
                    notifyItemsChanged();

                } else {
                    Intent intent = ActivityViewActivity.activityViewIntent(getActivity(), activityId);
                    startActivity(intent);
                }

            } catch (Exception e) {

                showAlertDialog("Activity might be deleted or archived",null,true);
                mNotification.setRead(true);
                mSplitifyNotificationsApi.notificationRead(mNotification);
                notifyItemsChanged();

            }



        }
    }

    /**
     * The footer row. bind always resets it to the idle text, so any adapter refresh hides its
     * progress bar.
     */
    private class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ProgressBar mProgressBar;
        private final TextView mTextView;

        public LoadMoreViewHolder(View view) {
            super(view);
            mProgressBar = (ProgressBar) view.findViewById(R.id.load_more_cell_progress_bar);
            mTextView = (TextView) view.findViewById(R.id.load_more_cell_text_view);
            view.setOnClickListener(this);
        }

        public void bind() {
            mProgressBar.setVisibility(View.INVISIBLE);
            mTextView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            // The spinner starts only if a load actually began.
            if (loadNotificationsForNextPage()) {
                startAnimating();
            }
        }

        public void startAnimating() {
            mProgressBar.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.INVISIBLE);
        }
    }

}
