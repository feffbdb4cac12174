// Stand-in for the Facebook Android SDK's FacebookSdk (com.facebook:facebook-android-sdk 4.x), which
// is not served here. Keeps the application context for the other Facebook stand-ins.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context sApplicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context applicationContext) {
        sApplicationContext = applicationContext.getApplicationContext();
    }

    public static synchronized Context getApplicationContext() {
        if (sApplicationContext == null) {
            throw new FacebookException("The SDK has not been initialized, call FacebookSdk.sdkInitialize() first.");
        }
        return sApplicationContext;
    }
}
