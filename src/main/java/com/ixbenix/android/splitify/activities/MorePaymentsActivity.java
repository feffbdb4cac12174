/*
 * Shows the payments of one stored activity as a paged list, loading one page at a time from the
 * payment API and appending it to an in-memory list. onCreate looks the activity up by the id from
 * the intent, asks for the first page and builds the list. Each reply goes through
 * paymentsLoadedCallback, which moves to the UI thread, appends the page, advances the page
 * counter and redraws. While more pages may remain, the adapter adds a trailing "Load more" row
 * that requests the next page. onResume re-reads the activity and closes the screen if it is gone,
 * and onDestroy closes the API and the realm wrapper.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.api.SplitifyPaymentApi;
import com.ixbenix.android.splitify.itemdecoration.SplitifyItemDecoration;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Payment;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;
import com.ixbenix.android.splitify.viewholders.ButtonViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifyPaymentViewHolder;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MorePaymentsActivity extends SplitifyBaseActivity {

    private static final String TAG = "MorePaymentsActivity";
    /**
     * Key shared by newIntent and onCreate; the id is stored as a long.
     */
    private static final String EXTRA_ACTIVITY_ID = "com.ixbenix.splitify.extra_activity_id";

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mRecyclerView;

    private ActivityViewAdapter mAdapter;
    private Activity mActivity;
    private ActivitiesRealm mActivitiesRealm;
    private SplitifyPaymentApi mSplitifyPaymentApi;
    private long mActivityId;

    /**
     * Every page received so far, in arrival order; the adapter's positions index straight into
     * it.
     */
    private ArrayList<Payment> mPayments = new ArrayList<>();
    /**
     * Set once a page comes back empty, which removes the trailing "Load more" row for good.
     */
    private boolean allLoaded = false;


    /**
     * Index of the next page to request; it starts at 0 and rises by one per successful reply.
     */
    private int pageLoaded;
    /**
     * Guards against asking for a second page while one request is still in flight.
     */
    private boolean mLoadingPage = false;

    public static Intent newIntent(Context context, long activityId)
    {
        Intent i = new Intent(context, MorePaymentsActivity.class);
        i.putExtra(EXTRA_ACTIVITY_ID, activityId);
        return i;
    }

    private void updateTitles()
    {
        getSupportActionBar().setTitle(mActivity.getName());
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        Timber.d("onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_with_recycleview);

        mActivitiesRealm = new ActivitiesRealm();
        // A missing extra yields -1, which the lookup below is expected not to match, so the
        // screen finishes.
        mActivityId = getIntent().getLongExtra(EXTRA_ACTIVITY_ID, -1);
        mActivity = mActivitiesRealm.findActivityById(mActivityId);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        mSplitifyPaymentApi = new SplitifyPaymentApi(this);
        // The lookup result is checked before any load starts, because the request and the title
        // both need the activity.
        if (mActivity == null) {
            finish();
            return;
        }
        // The spinner shows and the flag is set before the request, so a "Load more" tap cannot
        // start a duplicate.
        mSwipeRefreshLayout.setRefreshing(true);
        mLoadingPage = true;
        mSplitifyPaymentApi.loadAllPayments(mActivity, pageLoaded, paymentsLoadedCallback);

        mRecyclerView = (RecyclerView) findViewById(R.id.fragment_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SplitifyItemDecoration(this));

        mAdapter = new ActivityViewAdapter();
        mRecyclerView.setAdapter(mAdapter);

        updateTitles();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    protected void onDestroy()
    {
        Timber.d("onDestroy()");
        super.onDestroy();
        // The realm field is nulled after closing so that a late reply on older platforms can see
        // the screen is gone.
        mSplitifyPaymentApi.close();
        mActivitiesRealm.close();
        mActivitiesRealm = null;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            this.finish();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Timber.d("onPause()");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Timber.d("onResume()");
        // Runs after onCreate too, so the title and rows are refreshed each time the screen comes
        // back.
        refresh();
    }

    SplitifyPaymentApi.PaymentsLoadedCallback paymentsLoadedCallback = new SplitifyPaymentApi.PaymentsLoadedCallback()
    {
        @Override
        public void onPaymentsLoadedSuccess(final List<Payment> expensesList)
        {
            // The reply comes on a network thread. The list the adapter reads is changed on the UI
            // thread only, so a layout never sees it grow before the adapter is told.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPaymentsLoadedSuccess(expensesList);
                    }
                });
                return;
            }
            // The flag is cleared first, so even a null reply lets the user ask again.
            mLoadingPage = false;
            // A null list leaves the payments, the page counter and allLoaded unchanged.
            if(expensesList == null)
                return;
            // An empty page means nothing follows. It still passes through the steps below, so the
            // counter rises once more and the footer row disappears on redraw.
            if(expensesList.size() == 0)
            {
                allLoaded = true;
            }
            mPayments.addAll(expensesList);
            // For example, after the first reply pageLoaded goes from 0 to 1, so the next "Load
            // more" asks for page 1.
            pageLoaded ++;
            Timber.i("onPaymentsLoadedSuccess()");
            Timber.d("onPaymentsLoadedSuccess(): expensesList" + expensesList.toString());
            // isDestroyed exists only on newer platforms. Older ones fall back to checking the
            // realm field, which onDestroy sets to null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                //noinspection ResourceType
                if(isFinishing()||isDestroyed())
                    return;
                // The activity is re-read so rows bind to its current stored state.
                mActivity = mActivitiesRealm.findActivityById(mActivityId);
                // This code already runs on the UI thread, so runOnUiThread runs the block at
                // once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.specialNotifyDataItemsChanged();
                    }
                });
            }
            else
            {
                if(isFinishing() || mActivitiesRealm == null)
                    return;
                mActivity = mActivitiesRealm.findActivityById(mActivityId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.specialNotifyDataItemsChanged();
                    }
                });
            }
        }

        // The page counter is left as it was, so the next tap retries the same page.
        @Override
        public void onPaymentLoadFailure(Exception e)
        {
            mLoadingPage = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };

    public void refresh()
    {
        Timber.d("refresh()");
        // The activity may have been changed or removed elsewhere while this screen was paused.
        mActivity = mActivitiesRealm.findActivityById(mActivityId);
        Log.i(TAG, String.valueOf(mActivity));
        if(mActivity == null) //If activity has been deleted, get out of here!
        {
            finish();
            return;
        }
        if(mActivity.getDeleter()==null)
        {
            Log.i(TAG, "Deleter still null");
        }

        updateTitles();
        mAdapter.specialNotifyDataItemsChanged();
    }

    /**
     * Lays out one row per loaded payment, plus a final button row while allLoaded is false.
     */
    private class ActivityViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount()
        {
            if(allLoaded == true)
            {
                return mPayments.size();
            }
            else
            {
                // For example, with 20 payments not all loaded, there are 21 rows and position 20
                // is the button.
                return mPayments.size() + 1;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if(allLoaded == true)
                return 0;
            else
            {
                // The last position gets Integer.MAX_VALUE as its view type. onCreateViewHolder
                // uses that value to tell the button apart from payment rows, which use 0.
                if(position == getItemCount() -1)
                    return Integer.MAX_VALUE;
                else
                    return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            if(allLoaded == true)
            {
                SplitifyPaymentViewHolder eViewHolder = (SplitifyPaymentViewHolder) holder;

                eViewHolder.bind(mActivity, mPayments.get(position), new PaymentCellClickListener(position));

            }
            else
            {
                // The button row needs no binding; its click listener was set when it was created.
                if(position == getItemCount()-1)
                {
                    return;
                }

                SplitifyPaymentViewHolder eViewHolder = (SplitifyPaymentViewHolder) holder;

                eViewHolder.bind(mActivity, mPayments.get(position), new PaymentCellClickListener(position));

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == Integer.MAX_VALUE)
            {
                return ButtonViewHolder.newInstance(MorePaymentsActivity.this, parent, "Load more", new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        // Ignores taps while a page request is pending. pageLoaded only advances
                        // in the reply, so a second tap would ask for the same page.
                        if (mLoadingPage)
                            return;
                        mLoadingPage = true;
                        // Uses the callback shared with onCreate, so later pages are appended the
                        // same way as the first.
                        mSplitifyPaymentApi.loadAllPayments(mActivity, pageLoaded, paymentsLoadedCallback);
                    }
                });
            }
            else
                return SplitifyPaymentViewHolder.newInstance(MorePaymentsActivity.this, parent);
        }

        /**
         * Redraws every row. This also adds or drops the button row when allLoaded changes.
         */
        public void specialNotifyDataItemsChanged()
        {
            this.notifyDataSetChanged();
        }

        /**
         * Keeps the row position from bind time and reads the payment at that index when clicked.
         */
        private class PaymentCellClickListener implements View.OnClickListener {

            private final int mIndex;

            public PaymentCellClickListener(int index)
            {
                mIndex = index;
            }

            @Override
            public void onClick(View view)
            {
                Payment payment = mPayments.get(mIndex);
                // Passes both ids so the detail screen can load the payment within its activity.
                Intent intent = PaymentViewActivity.newIntent(MorePaymentsActivity.this, mActivity.getId(), payment.getId());

                startActivity(intent);
            }
        }
    }
}
