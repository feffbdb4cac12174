// Stand-in for the Facebook Android SDK's Sharer (facebook-share 4.x, not served here).
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
