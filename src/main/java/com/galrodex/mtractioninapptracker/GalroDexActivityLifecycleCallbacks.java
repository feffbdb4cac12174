/*
 * Forwards activity pause and resume events to GalroDexInAppTracker. Each event is handed over on
 * a newly started background thread, so the UI thread never waits on the tracker. Construction
 * also asks a new tracker to set up exception handling for the given context. All other lifecycle
 * events are ignored.
 */
package com.galrodex.mtractioninapptracker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.galrodex.utils.Logger;

/**
 * ActivityLifecycleCallbacks exists only from API level 14, hence the target annotation.
 */
@TargetApi(14)
public class GalroDexActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    Context context = null;

    public GalroDexActivityLifecycleCallbacks(Context context) {
        try {
            this.context = context;
            // Any failure here is logged at level 3 and swallowed, so constructing these callbacks
            // never throws to the code that registers them.
            new GalroDexInAppTracker().setupExceptionHandling(this.context);
        }catch (Exception ex){
            Logger.log(3,"GalroDexActivityLifecycleCallbacks Exception: "+ex.getMessage());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            // Each pause and each resume starts its own thread, so during a switch between
            // activities the two tracker calls may run at the same time or in either order. The
            // application context is passed rather than the activity.
            final Activity tmpActivity = activity;
            (new Thread(new Runnable() {
                public void run() {
                    GalroDexInAppTracker.onActivityPaused(tmpActivity.getApplicationContext());
                }
            })).start();
        }catch (Exception ex){
            Logger.log(3,"GalroDexActivityLifecycleCallbacks onPause Exception: "+ex.getMessage());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            final Activity tmpActivity = activity;
            (new Thread(new Runnable() {
                public void run() {
                    GalroDexInAppTracker.onActivityResumed(tmpActivity.getApplicationContext());
                }
            })).start();
        }catch (Exception ex){
            Logger.log(3,"GalroDexActivityLifecycleCallbacks onResumed Exception: "+ex.getMessage());
        }
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityDestroyed(Activity activity) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityStopped(Activity activity) {}
}
