// Stand-in for Crashlytics (Fabric's com.crashlytics.sdk.android:crashlytics, not served; there is no
// crash-reporting service here). Nothing is reported.
package com.crashlytics.android;

public class Crashlytics {
    public static void setUserIdentifier(String identifier) {
    }
}
