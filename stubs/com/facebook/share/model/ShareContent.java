// Stand-in for the Facebook Android SDK's ShareContent (facebook-share 4.x, not served here).
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent {
    final Uri contentUrl;

    ShareContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }
}
