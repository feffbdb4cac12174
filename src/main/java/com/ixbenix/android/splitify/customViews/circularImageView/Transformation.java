package com.ixbenix.android.splitify.customViews.circularImageView;

/**
 * An image transformation interface to transform bitmaps and return them to be displayed in
 * an {@link ImageView}.
 *
 * For invalidating or checking changes to a transformation, {@link #getId()} should return
 * a different id every time a change occurs.
 *
 * @param <T> Represents the type of image to transform.
 */
public interface Transformation<T> {
    /**
     * Returns resource wrapping the transformed bitmap from the given resource.
     *
     * @param resource The resource containing the {@link Bitmap} to transform.
     * @param outWidth The ideal width of the transformed bitmap.
     *                 (Normally the width measured the view which will hold this bitmap)
     * @param outHeight The ideal height of the transformed bitmap.
     *                  (Normally the height measured the view which will hold this bitmap)
     * @return transformed bitmap.
     */
    Resource<T> transform(Resource<T> resource, int outWidth, int outHeight);

    /**
     * Returns a unique id to check if this transformation has changed since the last time the
     * transformation was checked.
     */
    String getId();
}
