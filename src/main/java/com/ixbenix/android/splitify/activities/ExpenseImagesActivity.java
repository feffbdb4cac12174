/*
 * Shows an expense's images in a three-column grid and, depending on the mode extra, either opens
 * a tapped image full screen or returns its URL to the caller. newIntent wraps the activity and
 * expense with Parceler and stores the mode. onCreate unwraps them and binds ImagesAdapter, whose
 * item count and rows both come from mExpense's image list. Each ImageViewHolder loads its image
 * with Picasso behind a progress bar and cancels the load when the view is recycled. A screen view
 * is sent to analytics on every resume.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Expense;
import com.ixbenix.android.splitify.models.Image;
import com.ixbenix.android.splitify.utils.SplitifyImageHelper;
import com.squareup.picasso.Picasso;

import org.parceler.Parcels;

public class ExpenseImagesActivity extends SplitifyBaseActivity {

    /**
     * Tap behaviour depends on the mode: MODE_IMAGES opens PhotoViewActivity, MODE_PICK_IMAGE
     * returns the URL, and MODE_NONE or any other value ignores taps.
     */
    public static final int MODE_PICK_IMAGE = 2;
    public static final int MODE_NONE = 0;
    public static final int MODE_IMAGES = 1;
    /**
     * Result extra that holds the tapped image's URL in MODE_PICK_IMAGE.
     */
    public static final String EXTRA_URL = "url_selected_image";
    private static final String EXTRA_EXPENSE =
            "com.ixbenix.splitify.activity_expense";
    private static final String EXTRA_ACTIVITY =
            "com.ixbenix.splitify.activity";
    private static final String EXTRA_MODE =
            "com.ixbenix.splitify.activity_expense_mode";


    Tracker analyticsTracker;

    private Activity mActivity;
    private Expense mExpense;

    private RecyclerView mRecyclerView;
    private ImagesAdapter mAdapter;

    /**
     * Unlike ExpenseCreationActivity, the expense is always wrapped here, so onCreate can read it
     * without a fallback.
     */
    public static Intent newIntent(Context packageContext, Activity activity, Expense expense, int mode) {
        Intent i = new Intent(packageContext, ExpenseImagesActivity.class);
        i.putExtra(EXTRA_ACTIVITY, Parcels.wrap(activity));
        i.putExtra(EXTRA_EXPENSE, Parcels.wrap(expense));
        i.putExtra(EXTRA_MODE, mode);
        return i;
    }

    /**
     * A null image list counts as 0, so the grid is simply empty rather than failing.
     */
    public int getExpenseImagesSize() {
        if (mExpense.getImages() == null) return 0;

        return mExpense.getImages().size();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.images_recyclerview_layout);

        analyticsTracker = SplitifyApplication.getInstance().getDefaultTracker();

        mActivity = (Activity) Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_ACTIVITY));
        mExpense = (Expense) Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_EXPENSE));

        mAdapter = new ImagesAdapter();

        mRecyclerView = (RecyclerView) findViewById(R.id.images_recycler_view);
        // Three columns per row; items fill rows left to right.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(mAdapter);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRecyclerView.setAdapter(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity. In pick mode no result has been set, so the caller receives
        // RESULT_CANCELED.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ImagesAdapter extends RecyclerView.Adapter<ImageViewHolder> {

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(ExpenseImagesActivity.this);

            View view = layoutInflater.inflate(R.layout.gallery_item, parent, false);
            ImageViewHolder viewHolder = new ImageViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // Position stays in range because getItemCount reads the same list through
            // getExpenseImagesSize.
            Image image = mExpense.getImages().get(position);
            holder.loadImage(image);
        }

        @Override
        public int getItemCount() {
            return getExpenseImagesSize();
        }

        @Override
        public void onViewRecycled(ImageViewHolder holder) {
            // Stops the pending load before the holder is reused for another image.
            holder.cleanup();
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView mImageView, mCrossImageView;
        private Image mImage;
        private ProgressBar mProgressBar;

        public ImageViewHolder(View itemView) {
            super(itemView);

            mImageView = (ImageView) itemView.findViewById(R.id.item_image_view);
            mCrossImageView = (ImageView) itemView.findViewById(R.id.cross_image_view);

            mProgressBar = (ProgressBar) itemView.findViewById(R.id.item_image_view_progress_bar);
            // The spinner and the cross are hidden until loadImage starts a load.
            mProgressBar.setVisibility(View.GONE);

            mCrossImageView.setVisibility(View.GONE);

            itemView.setOnClickListener(this);

        }

        void loadImage(final Image image) {
            // Kept so onClick knows which image's URL to use.
            mImage = image;

            mProgressBar.setVisibility(View.VISIBLE);

            // Both the success and error callbacks hide the spinner, so a failed load never leaves
            // it showing.
            Picasso.with(getApplicationContext()).load(image.getUrl()).into(mImageView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    mProgressBar.setVisibility(View.GONE);
                }
            });

        }

        public void cleanup() {
            SplitifyImageHelper.sharedInstance().cancelLoadImage(ExpenseImagesActivity.this, mImageView);
            // Clearing the drawable stops a reused cell from briefly showing the previous image.
            mImageView.setImageDrawable(null);
        }

        @Override
        public void onClick(View v) {

            // The mode is read from the intent on each tap; when it is missing it defaults to 0,
            // which is MODE_NONE.
            if (getIntent().getIntExtra(EXTRA_MODE,0) == MODE_IMAGES) {
                Intent i = PhotoViewActivity.newIntent(ExpenseImagesActivity.this, mImage.getUrl());

                startActivity(i);
            } else if (getIntent().getIntExtra(EXTRA_MODE,0) == MODE_PICK_IMAGE) {
                // Returns the URL to the caller and then closes the grid.
                setResult(RESULT_OK,new Intent().putExtra(EXTRA_URL,mImage.getUrl()));
                finish();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from PhotoViewActivity also logs a screen view.
        analyticsTracker.setScreenName("ImagesViewScreen");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
}
