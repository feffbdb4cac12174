package com.galrodex.gcm;

import android.content.Context;
import android.content.Intent;

import com.galrodex.mtractionpushtracker.ThreadedIntentService;

/**
 * Handles the GCM intents GCMBroadcastReceiver hands over, one at a time on the service thread:
 * registration results go to onRegistered, onUnregistered or onError, messages to onMessage.
 */
public abstract class GcmBaseService extends ThreadedIntentService {

    public GcmBaseService() {
        super("GcmBaseService");
    }

    /**
     * Starts the named service with the received intent.
     */
    static void handleIntent(Context context, Intent intent, String serviceClassName) {
        intent.setClassName(context, serviceClassName);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
            String registrationId = intent.getStringExtra("registration_id");
            if (registrationId != null) {
                PushRegistrar.setRegistrationId(context, registrationId);
                onRegistered(context, registrationId);
            } else if (intent.getStringExtra("unregistered") != null) {
                PushRegistrar.setRegistrationId(context, "");
                onUnregistered(context, intent.getStringExtra("unregistered"));
            } else {
                onError(context, intent.getStringExtra("error"));
            }
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            onMessage(context, intent);
        }
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onError(Context context, String errorId);

    protected abstract String[] getSenderIds(Context context);
}
