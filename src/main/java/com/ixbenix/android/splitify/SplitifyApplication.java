package com.ixbenix.android.splitify;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.ixbenix.android.splitify.realm.SplitifyRealmConfig;

import io.realm.Realm;

/**
 * The application: sets up Realm, hands out the application context and the analytics tracker, and
 * notes when the app went to the background so the pin lock can be shown on return.
 */
public class SplitifyApplication extends Application {

    private static SplitifyApplication sInstance;

    /**
     * The Google Analytics property the tracker reports to.
     */
    private static final String TRACKING_ID = "UA-00000000-1";

    /**
     * Static because MainActivity reads it from a new SplitifyApplication; true until cleared in this
     * process.
     */
    private static boolean sIsFirstTime = true;

    private Tracker mTracker;
    private boolean mWasInBackground;
    private int mStartedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Realm.init(this);
        Realm.setDefaultConfiguration(SplitifyRealmConfig.config(this));
        FirebaseApp.initializeApp(this);

        // The app is in the background once none of its activities is started (a screen rebuilt for a
        // configuration change, such as a rotation, does not count).
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                mStartedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mStartedActivities--;
                if (mStartedActivities == 0 && !activity.isChangingConfigurations()) {
                    mWasInBackground = true;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static SplitifyApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    /**
     * The tracker is created on first use and shared afterwards.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }

    public boolean wasInBackground() {
        return mWasInBackground;
    }

    public void setWasInBackground(boolean wasInBackground) {
        mWasInBackground = wasInBackground;
    }

    public boolean isFirstTime() {
        return sIsFirstTime;
    }

    public void setIsFirstTime(boolean isFirstTime) {
        sIsFirstTime = isFirstTime;
    }
}
