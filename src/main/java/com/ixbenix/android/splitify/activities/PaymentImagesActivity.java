/*
 * Shows a payment's images in a three-column grid, with the activity and payment read from the
 * intent extras. The adapter reads mPayment's image list directly for both its count and its
 * binding. Each holder loads its image URL through SplitifyImageHelper, showing a progress bar
 * until loading ends, and cancels the load when recycled. Tapping a cell opens PhotoViewActivity
 * for that image. Each resume sends a screen view to the analytics tracker, and the Home button
 * finishes the activity.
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
import com.ixbenix.android.splitify.models.Image;
import com.ixbenix.android.splitify.models.Payment;
import com.ixbenix.android.splitify.utils.SplitifyImageHelper;

import org.parceler.Parcels;

public class PaymentImagesActivity extends SplitifyBaseActivity {

  private Activity mActivity;
  private Payment mPayment;

  private RecyclerView mRecyclerView;
  private ImagesAdapter mAdapter;

  Tracker tracker;

  private static final String EXTRA_ACTIVITY =
      "com.ixbenix.splitify.activity";
  private static final String EXTRA_PAYMENT =
      "com.ixbenix.splitify.activity_payment";

  public static Intent newIntent(Context packageContext, Activity activity,
                                 Payment payment) {
    Intent intent = new Intent(packageContext, PaymentImagesActivity.class);
    intent.putExtra(EXTRA_ACTIVITY, Parcels.wrap(activity));
    intent.putExtra(EXTRA_PAYMENT, Parcels.wrap(payment));
    return intent;
  }

  /**
   * A null image list counts as zero, so a payment without images shows an empty grid instead of
   * failing.
   */
  public int getPaymentImagesSize() {
    if (mPayment.getImages() == null) {
      return 0;
    } else {
      return mPayment.getImages().size();
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.images_recyclerview_layout);

    tracker = SplitifyApplication.getInstance().getDefaultTracker();

    mActivity = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_ACTIVITY));
    mPayment = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_PAYMENT));

    mAdapter = new ImagesAdapter();
    mRecyclerView = (RecyclerView) findViewById(R.id.images_recycler_view);
    // The grid has three columns, so image n sits in row n / 3 and column n % 3, e.g. image 4 is
    // in row 1, column 1.
    mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    mRecyclerView.setAdapter(mAdapter);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    mRecyclerView.setAdapter(null);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {

    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Sent on every resume, so returning from the photo view counts as another screen view.
    tracker.setScreenName("ImagesViewScreen");
    tracker.send(new HitBuilders.ScreenViewBuilder().build());
  }

  /**
   * onBindViewHolder is only called for positions below getItemCount, so when it runs the image
   * list is non-null and the index is in range.
   */
  private class ImagesAdapter extends RecyclerView.Adapter<ImageViewHolder> {

    @Override public int getItemCount() {
      return getPaymentImagesSize();
    }

    @Override public void onBindViewHolder(ImageViewHolder holder,
                                           int position) {
      Image image = mPayment.getImages().get(position);
      holder.bindImage(image);
    }

    @Override public ImageViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
      LayoutInflater inflater =
          LayoutInflater.from(PaymentImagesActivity.this);
      View view = inflater.inflate(R.layout.gallery_item, parent, false);
      return new ImageViewHolder(view);
    }

    /**
     * Cancels the holder's pending load so a reused cell does not receive an image meant for an
     * earlier position.
     */
    @Override public void onViewRecycled(ImageViewHolder holder) {
      holder.cleanup();
    }
  }

  /**
   * The cross icon from the gallery_item layout is hidden in the constructor, so cells here only
   * show images and open them.
   */
  private class ImageViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {

    private final ImageView mImageView;
    private final ImageView mCrossImageView;
    private Image mImage;
    ProgressBar progressBar;

    public ImageViewHolder(View itemView) {
      super(itemView);
      mImageView = (ImageView) itemView.findViewById(R.id.item_image_view);
      mCrossImageView =
          (ImageView) itemView.findViewById(R.id.cross_image_view);
      mCrossImageView.setVisibility(View.GONE);
      progressBar = (ProgressBar) itemView.findViewById(R.id.item_image_view_progress_bar);
      itemView.setOnClickListener(this);
    }

    /**
     * The image is stored for onClick; the progress bar is shown before loading starts and hidden
     * by both the success and failure callbacks.
     */
    void bindImage(Image image) {
      mImage = image;
      progressBar.setVisibility(View.VISIBLE);
      SplitifyImageHelper.sharedInstance()
          .loadImage(PaymentImagesActivity.this, image.getUrl(), mImageView, new SplitifyImageHelper.ImageLoadedCallback() {
            @Override
            public void onImageLoadFailure() {
              progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onImageLoadSuccess() {
              progressBar.setVisibility(View.GONE);
            }
          });
    }

    /**
     * Clearing the drawable keeps a reused view from briefly showing its previous image while the
     * next load runs.
     */
    public void cleanup() {
      SplitifyImageHelper.sharedInstance()
          .cancelLoadImage(PaymentImagesActivity.this, mImageView);
      mImageView.setImageDrawable(null);
    }

    /**
     * Uses the image saved by bindImage, so the tap opens the full view for the URL this cell last
     * bound.
     */
    @Override public void onClick(View view) {
      Intent intent =
          PhotoViewActivity.newIntent(PaymentImagesActivity.this, mImage.getUrl());
      startActivity(intent);
    }
  }

}
