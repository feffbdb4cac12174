/*
 * Shows the fines of one stored activity page by page, with a "Load more" row at the bottom.
 * onCreate looks the activity up in ActivitiesRealm by the id from the intent and finishes if it
 * is missing; otherwise it requests page pageLoaded from SplitifyFineApi and builds the list.
 * finesLoadedCallback appends each page to mFines, advances pageLoaded and redraws; an empty page
 * sets allLoaded, which removes the button row. onResume re-reads the activity and redraws, and
 * mLoadingPage keeps only one page request outstanding at a time.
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
import com.ixbenix.android.splitify.api.SplitifyFineApi;
import com.ixbenix.android.splitify.itemdecoration.SplitifyItemDecoration;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Fine;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;
import com.ixbenix.android.splitify.viewholders.ButtonViewHolder;
import com.ixbenix.android.splitify.viewholders.FineViewHolder;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MoreFinesActivity extends SplitifyBaseActivity {
    private static final String TAG = "MoreFinesActivity";
    /**
     * MoreExpensesActivity uses the same key string; newIntent writes the id under it and onCreate
     * reads it back.
     */
    private static final String EXTRA_ACTIVITY_ID = "com.ixbenix.splitify.extra_activity_id";

    private ActivitiesRealm mActivitiesRealm;
    private Activity mActivity;
    private long mActivityId;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ActivityViewAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SplitifyFineApi mSplitifyFineApi;

    /**
     * Set once a page comes back empty; after that the Load more row is gone, and nothing here
     * clears it.
     */
    private boolean allLoaded = false;
    /**
     * Index of the next page to request: starts at 0 and goes up by one for each non-null reply.
     */
    private int pageLoaded;
    /** True while a page request is in flight. */
    private boolean mLoadingPage = false;
    /**
     * Fines from all pages loaded so far, in arrival order; an index here matches the adapter
     * position of that row.
     */
    private ArrayList<Fine> mFines = new ArrayList<>();

    public static Intent newIntent(Context context, long activityId){
        Intent intent = new Intent(context, MoreFinesActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_ID, activityId);
        return intent;
    }

    private void updateTitles(){
        getSupportActionBar().setTitle(mActivity.getName());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Timber.d("onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_with_recycleview);

        mActivitiesRealm = new ActivitiesRealm();
        // Falls back to -1 when the extra is missing, and that value is passed to the lookup
        // unchanged.
        mActivityId = getIntent().getLongExtra(EXTRA_ACTIVITY_ID, -1);
        mActivity = mActivitiesRealm.findActivityById(mActivityId);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Created before the null check, so onDestroy can close it even after an early finish.
        mSplitifyFineApi = new SplitifyFineApi(this);
        if (mActivity == null) {
            finish();
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        // Blocks Load more taps until this first page answers.
        mLoadingPage = true;
        mSplitifyFineApi.loadAllFines(mActivity, pageLoaded, finesLoadedCallback);

        mRecyclerView = (RecyclerView) findViewById(R.id.fragment_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SplitifyItemDecoration(this));
        mAdapter = new ActivityViewAdapter();
        mRecyclerView.setAdapter(mAdapter);


        updateTitles();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        Timber.d("onDestroy()");
        super.onDestroy();
        mSplitifyFineApi.close();
        // Releases the API and Realm handle that onCreate opened.
        mActivitiesRealm.close();
        mActivitiesRealm = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.d("onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume()");
        // Also runs just after onCreate, so each return to the screen rebuilds the title and rows
        // from the store.
        refresh();
    }

    public void refresh(){
        Timber.d("refresh()");
        // Re-reads the activity and closes the screen if it is no longer stored.
        mActivity = mActivitiesRealm.findActivityById(mActivityId);
        if (mActivity == null) {
            finish();
            return;
        }
        Log.i(TAG, mActivity.toString());
        if (mActivity.getDeleter() == null)
            Log.i(TAG, "Deleter still null");
        updateTitles();
        // Rebinds all rows against the freshly read activity.
        mAdapter.specialNotifyDataItemsChanged();
    }

    // Lists the loaded fines, followed by a "Load more" button until every page has been loaded
    private class ActivityViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Example: 5 fines with more pages possible gives 6 rows, where position 5 is the
            // button.
            if (allLoaded)
                return mFines.size();
            else
                return mFines.size()+1;
        }

        @Override
        public int getItemViewType(int position){
            if(allLoaded)
                return 0;
            else {
                // Integer.MAX_VALUE tags the button row for onCreateViewHolder; fine rows are type
                // 0.
                if(position == getItemCount()-1)
                    return Integer.MAX_VALUE;
                else
                    return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(allLoaded)
                ((FineViewHolder) holder).setmFine(mFines.get(position));
            else if(position == getItemCount()-1)
                return;
            else {
                ((FineViewHolder) holder).setmFine(mFines.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == Integer.MAX_VALUE) {
                return ButtonViewHolder.newInstance(MoreFinesActivity.this, parent, "Load more", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap while a request is outstanding does nothing.
                        if (mLoadingPage)
                            return;
                        mLoadingPage = true;
                        // Asks for pageLoaded, which only the success handler advances, so after a
                        // failure the same page is requested again.
                        mSplitifyFineApi.loadAllFines(mActivity, pageLoaded, finesLoadedCallback);
                    }
                });
            }
            else {
                // The holder gets mActivity when it is created, and the fine itself is set later
                // in onBindViewHolder.
                return FineViewHolder.nonBoundNewInstance(MoreFinesActivity.this, parent, mActivity);
            }
        }

        public void specialNotifyDataItemsChanged(){
            notifyDataSetChanged();
        }
    }

    /**
     * Handles replies to both the first request and every Load more request.
     */
    SplitifyFineApi.FinesLoadedCallback finesLoadedCallback = new SplitifyFineApi.FinesLoadedCallback() {

        @Override
        public void onFinesLoadFailure(Exception e) {
            // Only the indicator and in-flight flag are reset. Loaded fines and page state stay as
            // they were.
            mLoadingPage = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onFinesLoadedSuccess(final List<Fine> fines) {
            // The reply comes on a network thread. The list the adapter reads is changed on the UI
            // thread only, so a layout never sees it grow before the adapter is told.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFinesLoadedSuccess(fines);
                    }
                });
                return;
            }
            // From here on the code runs on the UI thread.
            mLoadingPage = false;
            // A null reply changes neither the list nor pageLoaded.
            if(fines == null)
                return;
            // An empty page ends paging, and pageLoaded is still advanced below.
            if(fines.size() == 0)
                allLoaded = true;
            mFines.addAll(fines);
            pageLoaded++;
            Timber.i("onFines sLoadedSuccess()");
            // isDestroyed is checked only on SDK 18 and above; older versions check isFinishing
            // alone.
            if(Build.VERSION.SDK_INT >= 18){
                if(isFinishing() || isDestroyed()){
                    return;
                } else {
                    // The activity is read again so the redraw uses current data.
                    mActivity = mActivitiesRealm.findActivityById(mActivityId);
                    // This code is already on the UI thread, so runOnUiThread runs the block at
                    // once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(false);
                            mAdapter.specialNotifyDataItemsChanged();
                        }
                    });
                }
            }
            else {
                if(isFinishing()){
                    return;
                } else {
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
        }
    };
}
