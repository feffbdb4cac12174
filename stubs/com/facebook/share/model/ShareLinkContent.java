// Stand-in for the Facebook Android SDK's ShareLinkContent (facebook-share 4.x, not served here;
// the title, description and image setters are the 4.x ones).
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the SDK's ShareLinkContent, which has getters such as getContentTitle and getImageUrl,
 * this stub keeps these values in package fields with no getter.
 */
public final class ShareLinkContent extends ShareContent {
    final String contentTitle;
    final String contentDescription;
    final Uri imageUrl;

    private ShareLinkContent(Builder builder) {
        super(builder.contentUrl);
        contentTitle = builder.contentTitle;
        contentDescription = builder.contentDescription;
        imageUrl = builder.imageUrl;
    }

    public static final class Builder {
        private Uri contentUrl;
        private String contentTitle;
        private String contentDescription;
        private Uri imageUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
