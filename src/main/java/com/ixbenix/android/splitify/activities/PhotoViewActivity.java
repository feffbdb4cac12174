/*
 * Shows a single image from a URL with pinch-zoom support from PhotoViewAttacher. onCreate reads
 * the URL and attaches the zoom helper to the image view. onResume loads the image through
 * SplitifyImageHelper and calls update on success, so the attacher takes the new drawable into
 * account. onDestroy cancels any pending load before dropping the view.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.utils.SplitifyImageHelper;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends SplitifyBaseActivity {

    private static String TAG = "PhotoViewActivity";

    private static final String EXTRA_IMAGE_URL = "com.ixbenix.splitify.activity.image_url";
    private String mImageUrl;

    ImageView imageView;
    PhotoViewAttacher photoViewAttacher;

    /**
     * The URL is the only extra; onCreate reads it without a fallback.
     */
    public static Intent newIntent(Context packageContext, String imageUrl) {
        Intent intent = new Intent(packageContext, PhotoViewActivity.class);
        intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_view);

        mImageUrl = getIntent().getStringExtra(EXTRA_IMAGE_URL);
        imageView = (ImageView) findViewById(R.id.image_view);
        photoViewAttacher = new PhotoViewAttacher(imageView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending load is cancelled while the view is still referenced, and only then is the
        // field cleared.
        SplitifyImageHelper.sharedInstance().cancelLoadImage(this, imageView);
        imageView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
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

        // The image is loaded again on every resume. A failed load is ignored and leaves the view
        // as it was.
        SplitifyImageHelper.sharedInstance().loadImage(this, mImageUrl, imageView, new SplitifyImageHelper.ImageLoadedCallback() {
            @Override
            public void onImageLoadFailure() {

            }

            @Override
            public void onImageLoadSuccess() {
                // Makes the attacher recompute its scaling for the drawable that was just loaded.
                photoViewAttacher.update();
            }
        });
    }
}
