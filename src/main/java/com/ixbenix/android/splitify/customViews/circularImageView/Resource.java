package com.ixbenix.android.splitify.customViews.circularImageView;

/**
 * A resource interface that wraps a particular type so that it can be pooled and reused.
 *
 * @param <Z> The type of resource wrapped by this class.
 */
public interface Resource<Z> {

    /**
     * Returns the wrapped resource.
     */
    Z get();

    /**
     * Returns the size in bytes of the wrapped resource to use to determine how much of the memory
     * cache this resource uses.
     */
    int getSize();

    /**
     * Cleans up and recycles internal resources.
     *
     * <p> Note: this should only be called when the owner is sure the resource is not being used.
     * For example:
     *
     * <p> When an {@link com.bumptech.glide.request.target.Target} 's load has
     * been cancelled.
     *
     * <p> When the data from this resource has been decoded, transformed, and the result has
     * been delivered to the {@link com.bumptech.glide.request.target.Target}.
     */
    void recycle();
}
