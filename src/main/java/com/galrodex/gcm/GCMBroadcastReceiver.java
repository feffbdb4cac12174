/*
 * Handles incoming push broadcasts. On the first broadcast after the class loads, it registers
 * with PushRegistrar under this receiver's runtime class name. It then passes each intent and the
 * push service's class name to GcmBaseService.handleIntent and reports RESULT_OK. Any exception is
 * logged and leaves the result unset.
 */
package com.galrodex.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galrodex.mtractionpushtracker.PushService;
import com.galrodex.utils.Logger;

/**
 * Receiver for GCM messages; hands each received intent to the push service.
 */
@Deprecated
public class GCMBroadcastReceiver extends BroadcastReceiver {

  /**
   * This flag is shared by every instance and subclass. It is set before registering, so
   * registration runs at most once per process even if it throws.
   */
  private static boolean initialized;

  protected String getServiceClassName(Context context) {
    try {
      return PushService.class.getName();
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    try {
      Logger.log(1, "GCMBroadcastReceiver onReceive: " + intent.getAction());
      if (!initialized) {
        initialized = true;
        PushRegistrar.register(context, getClass().getName());
      }
      String serviceClassName = getServiceClassName(context);
      Logger.log(1, "GCM IntentService class: " + serviceClassName);
      GcmBaseService.handleIntent(context, intent, serviceClassName);
      setResult(Activity.RESULT_OK, null/* data */, null/* extra */);
    } catch (Exception e) {
      Log.e("GCMBroadcastReceiver", "Failed to handle received message", e);
    }
  }
}
