package com.ixbenix.android.splitify;

import android.content.Context;

import com.galrodex.mtractioneventtracker.GalroDexEventTracker;
import com.galrodex.mtractioneventtracker.Registration;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends the app's analytics events.
 */
public class AnalyticsConstants {

    public static void updateEvent(Tracker tracker, String category, String action) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }

    /**
     * Tracks a new user's registration with the GalroDex tracker. The phone is sent as digits only
     * and left out when it has none (e.g. "null").
     */
    public static void sendRegistrationEvent(Context context, String userId, String phone) {
        Registration registration = new Registration(userId);
        try {
            registration.setMobileNumber(Long.valueOf(phone.replaceAll("\\D", "")));
        } catch (NumberFormatException e) {
        }
        GalroDexEventTracker.trackRegistration(context, registration);
    }
}
