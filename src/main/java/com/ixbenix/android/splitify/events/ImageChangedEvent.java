package com.ixbenix.android.splitify.events;

/**
 * Posted on the default EventBus when an activity image has been replaced, with its new URL.
 */
public class ImageChangedEvent {

    private final String mImageUrl;

    public ImageChangedEvent(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
