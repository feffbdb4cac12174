// Stand-in for Google Analytics' Tracker (play-services-analytics, not served; there is no analytics
// service here). A hit goes only to the debug log, with the screen name last set.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.d("Tracker", "hit on screen " + screenName + ": " + params);
    }
}
