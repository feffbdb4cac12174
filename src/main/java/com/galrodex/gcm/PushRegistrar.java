package com.galrodex.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Registers the app with GCM through Google Play services and keeps the registration id it gets
 * back (GcmBaseService stores it before calling onRegistered).
 */
public class PushRegistrar {
    private static final String GMS_PACKAGE = "com.google.android.gms";

    private PushRegistrar() {
    }

    /**
     * GCM needs Google Play services on the device.
     */
    public static boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Throws when the device cannot register, so the caller tracks without a push token.
     */
    public static void prepare(Context context) {
        if (!isAvailable(context)) {
            throw new UnsupportedOperationException("Google Play services is not installed");
        }
    }

    /**
     * Asks Google Play services for a registration id for the sender; the answer comes back as a
     * com.google.android.c2dm.intent.REGISTRATION broadcast to GCMBroadcastReceiver.
     */
    public static void register(Context context, String senderId) {
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
        intent.setPackage(GMS_PACKAGE);
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        intent.putExtra("sender", senderId);
        context.startService(intent);
    }

    /**
     * Returns "" until a registration id has been received.
     */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences("com.galrodex.gcm", Context.MODE_PRIVATE).getString("registration_id", "");
    }

    static void setRegistrationId(Context context, String registrationId) {
        context.getSharedPreferences("com.galrodex.gcm", Context.MODE_PRIVATE).edit().putString("registration_id", registrationId).commit();
    }
}
