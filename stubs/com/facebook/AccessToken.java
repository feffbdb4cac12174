// Stand-in for the Facebook Android SDK's AccessToken (facebook-android-sdk 4.x, not served here).
package com.facebook;

public final class AccessToken {
    private static AccessToken sCurrentAccessToken;

    private final String token;
    private final String userId;

    /**
     * The SDK's constructor also takes an application id, permissions and dates, and this one
     * keeps only two values.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
