// Stand-in for the Facebook Android SDK's FacebookException (facebook-android-sdk 4.x, not served here).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
