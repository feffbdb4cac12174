/*
 * Wraps Picasso loads behind one shared helper. loadImage builds a request for a URL, applies an
 * optional transformation and loads the image into an ImageView, turning Picasso's callback into
 * an ImageLoadedCallback. cancelLoadImage stops a pending load for a view.
 */
package com.ixbenix.android.splitify.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * Loads remote images into views through Picasso. Callbacks run on the main thread.
 */
public class SplitifyImageHelper {

    private static SplitifyImageHelper sSharedInstance;

    /**
     * Created on first use; the helper holds no state of its own.
     */
    public static SplitifyImageHelper sharedInstance() {
        if (sSharedInstance == null) {
            sSharedInstance = new SplitifyImageHelper();
        }
        return sSharedInstance;
    }

    public void loadImage(Context context, String url, ImageView imageView, ImageLoadedCallback callback) {
        loadImage(context, url, imageView, callback, null);
    }

    /**
     * The callback and the transformation may both be null.
     */
    public void loadImage(Context context, String url, ImageView imageView,
                          final ImageLoadedCallback callback, Transformation transformation) {
        RequestCreator request = Picasso.with(context).load(url);
        if (transformation != null) {
            request = request.transform(transformation);
        }
        // When the callback is null, Picasso gets null too, so the wrapper never calls a null
        // callback.
        request.into(imageView, callback == null ? null : new Callback() {
            @Override
            public void onSuccess() {
                callback.onImageLoadSuccess();
            }

            @Override
            public void onError() {
                callback.onImageLoadFailure();
            }
        });
    }

    /**
     * Cancels any Picasso load still targeting the view.
     */
    public void cancelLoadImage(Context context, ImageView imageView) {
        // Cancelling before a view is reused keeps a late load from replacing the newer image.
        Picasso.with(context).cancelRequest(imageView);
    }

    public interface ImageLoadedCallback {
        void onImageLoadFailure();

        void onImageLoadSuccess();
    }
}
