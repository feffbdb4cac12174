// Stand-in for the Facebook Android SDK's FacebookCallback (facebook-android-sdk 4.x, not served here).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
