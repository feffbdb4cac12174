/*
 * Receives push messages through the GcmBaseService callbacks, records receive and open events,
 * and either posts a system notification or passes the payload to a registered in-app listener.
 * onMessage checks that the stored app version matches the current one and that notifications are
 * enabled, saves the push id and tracks the receive. A tapped notification comes back to this
 * service as action_open_popup, and onHandleIntent sends it to handlePushOpen, which tracks the
 * open and may call a callback receiver named in the manifest. Opens, receives and web deep links
 * can start a one-shot alarm that returns as action_stop_timer and clears the timer flag and
 * web-open parameters kept in SdkPreferences.
 */
package com.galrodex.mtractionpushtracker;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import com.galrodex.gcm.GcmBaseService;
import com.galrodex.mtractiondownloadtracker.GalroDexDownloadTracker;
import com.galrodex.mtractioninapptracker.GalroDexInAppTracker;
import com.galrodex.utils.BitmapLoader;
import com.galrodex.utils.CampaignConfig;
import com.galrodex.utils.Logger;
import com.galrodex.utils.SdkPreferences;
import com.galrodex.utils.Utility;

import java.util.List;
import java.util.StringTokenizer;

public class PushService extends GcmBaseService {
    public static final String ACTION_PUSH_RECEIVER = "com.mtractionsdk.ACTION_PUSH_RECEIVER";
    private static final String CHANNEL_ID = "galrodex_push";
    /**
     * Request code shared by every stop-timer PendingIntent. It is only read here, so each new
     * timer intent matches the previous alarm, and cancel() before set() leaves a single pending
     * alarm.
     */
    private static int timerRequestCode = 1;
    /**
     * When true, stopForStartId leaves the service running after a handled intent.
     */
    private boolean skipStopSelf;
    /**
     * Set by onMessage from isAppOnTop and read by handlePushOpen. A tap handled on a fresh
     * service instance sees false.
     */
    boolean appInForeground = false;

    /**
     * Returns the value after the first key, with '=' and '&' both acting as separators: "id=42"
     * gives the tokens "id" and "42" and returns 42. Returns 0 for null or empty input, for a
     * non-numeric value, or for a lone token, where the second nextToken throws and the outer
     * catch handles it.
     */
    private int parseNotificationId(String id) {
        try {
            if (!TextUtils.isEmpty(id)) {
                try {
                    StringTokenizer values = new StringTokenizer(id, "=&");
                    if (values.hasMoreTokens()) {
                        String value = values.nextToken();
                        id = values.nextToken();
                        Logger.log(1, "Notification key: " + value + " Notification Id : " + id);
                        return Integer.parseInt(id);
                    }
                } catch (NumberFormatException e) {
                    Logger.log(3, "NumberFormatException - " + e.getMessage());
                }
            }
        } catch (Exception e2) {
            Logger.log(3, "Exception - " + e2.getMessage());
        }
        return 0;
    }

    /**
     * Returns null instead of throwing when the builder can't be made or built;
     * showPushNotification then posts nothing.
     */
    private Notification buildTextNotification(Context context, int id, Bundle extras, String title, String message) {
        try {
            return createTextBuilder(context, id, extras, title, message).build();
        } catch (Exception e) {
            return null;
        }
    }

    private Notification buildBigPictureNotification(Context context, int id, Bundle extras, String title, String summary, String picUrl) {
        try {
            Bitmap bigPicture;
            if (picUrl == null || picUrl.equals("")) {
                bigPicture = null;
            } else {
                Resources resources = context.getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                int width = dm.widthPixels;
                // The bitmap is requested at screen width and 192 dp high; at density 2.0 the
                // height is 384 px.
                bigPicture = BitmapLoader.getInstance(context).loadBitmap(context, picUrl, width, ((int) (dm.density * 192.0f)));
            }
            // A missing URL or a failed load falls back to a plain text notification, with the
            // summary as its message.
            if (bigPicture == null) {
                return buildTextNotification(context, id, extras, title, summary);
            }
            // PRIORITY_MAX and the expanded picture style are set only on this path. If
            // createBaseBuilder returned null, this call throws and the method returns null.
            return createBaseBuilder(context, id, extras).setPriority(NotificationCompat.PRIORITY_MAX).setContentTitle(title).setContentText(summary).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPicture).setBigContentTitle(title).setSummaryText(summary)).build();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * When the alarm fires, it starts this service with action_stop_timer, which onHandleIntent
     * handles by clearing the timer flag and the web-open parameters.
     */
    private PendingIntent createTimerPendingIntent() {
        try {
            Intent timerIntent = new Intent(this, PushService.class);
            timerIntent.setAction("action_stop_timer");
            return PendingIntent.getService(getApplicationContext(), timerRequestCode, timerIntent, 268435456);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds the common part of a notification: auto-cancel, tap intent and timestamp, then sound,
     * vibration and icon from the configurator. A "sound" extra that names a raw resource wins. If
     * the extra names no resource, sound is silenced when disabled, or else the configured
     * soundResId is used. Without the extra, only a disabled setting changes the default sound.
     * Returns null if the builder itself can't be created.
     */
    private NotificationCompat.Builder createBaseBuilder(Context context, int id, Bundle extras) {
        NotificationCompat.Builder builder = null;
        String sound = null;
        try {
            if (!(extras.isEmpty() || !extras.containsKey("sound"))) {
                sound = extras.getString("sound");
            }
        } catch (Exception e) {
        }
        try {
            int defaults = NotificationCompat.DEFAULT_SOUND;
            PendingIntent contentIntent = createPopupPendingIntent(context, id, extras);
            builder = new NotificationCompat.Builder(context, CHANNEL_ID).setAutoCancel(true).setContentIntent(contentIntent).setWhen(System.currentTimeMillis());
            GalroDexNotificationConfigurator configurator = GalroDexNotificationConfigurator.getInstance(this);
            if (sound != null) {
                Uri soundUri;
                try {
                    // getIdentifier returns 0 when no raw resource has that name.
                    if (getResources().getIdentifier(sound, "raw", getPackageName()) > 0) {
                        soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + getResources().getIdentifier(sound, "raw", getPackageName()));
                        builder.setSound(soundUri);
                        defaults = 0;
                    } else if (!configurator.soundEnabled) {
                        defaults = 0;
                    } else if (configurator.soundResId > 0) {
                        soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + configurator.soundResId);
                        builder.setSound(soundUri);
                        defaults = 0;
                    }
                } catch (Exception e2) {
                    // If the resource lookup fails, the default sound is used when sound is
                    // enabled.
                    defaults = configurator.soundEnabled ? NotificationCompat.DEFAULT_SOUND : 0;
                }
            } else if (!configurator.soundEnabled) {
                defaults = 0;
            }
            if (configurator.vibrateEnabled) {
                defaults |= NotificationCompat.DEFAULT_VIBRATE;
            }
            // Once a custom sound is set, defaults holds at most DEFAULT_VIBRATE, so the default
            // sound can't override it. Zero skips setDefaults entirely.
            if (defaults != 0) {
                builder.setDefaults(defaults);
            }
            // A configured icon id above 0 wins; otherwise the icon from the app's ApplicationInfo
            // is used.
            if (configurator.smallIconResId > 0) {
                builder.setSmallIcon(configurator.smallIconResId);
            } else {
                builder.setSmallIcon(context.getApplicationInfo().icon);
            }
        } catch (Exception e3) {
        }
        return builder;
    }

    /**
     * Posts only when notifications are enabled and "ad2csrc" equals "1"; other pushes are logged
     * and dropped. A missing title uses the application's label, and a missing message becomes
     * "". All failures are swallowed.
     */
    private void showPushNotification(Context context, Bundle extras) {
        if (extras != null) {
            try {
                Logger.log(0, "extras: " + extras);
                String source = extras.getString("ad2csrc");
                // The source must be exactly "1"; a missing key or any other value, such as "01",
                // skips posting.
                if (GalroDexNotificationConfigurator.getInstance(context).isEnabled() && !TextUtils.isEmpty(source) && source.equals("1")) {
                    String title;
                    Notification notification;
                    String contentTitle = extras.getString("title");
                    if (contentTitle == null) {
                        title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
                    } else {
                        title = contentTitle;
                    }
                    String message = extras.getString("message");
                    if (message == null) {
                        message = "";
                    }
                    // The "r" extra gives both the notify id and the tap intent's request code.
                    // Pushes whose id doesn't parse all get 0, so they replace each other in the
                    // shade.
                    int notificationId = parseNotificationId(extras.getString("r"));
                    String imageUrl = extras.getString("image_url");
                    if (TextUtils.isEmpty(imageUrl)) {
                        notification = buildTextNotification(context, notificationId, extras, title, message);
                    } else {
                        notification = buildBigPictureNotification(context, notificationId, extras, title, message, imageUrl);
                    }
                    if (notification == null) {
                        // Thrown only to reach the catch below, so a failed build posts nothing.
                        throw new NullPointerException("Notification could not be null");
                    }
                    NotificationManager manager = (NotificationManager) context.getSystemService("notification");
                    // From Android 8 a notification is shown only on a channel that exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
                    }
                    manager.notify(notificationId, notification);
                    return;
                }
                Logger.log(0, "Push is disable or the source of push message may not come from Northwind server to be generated.");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs on a notification tap (through onHandleIntent) and also directly from onMessage for
     * foreground pushes that have a listener. attachLooper moves later intents of this service
     * onto the in-app tracker's looper. It clears web-open parameters and starts the stop timer
     * unless the campaign counts receives, in which case onMessage already set it. It then saves
     * the push id and tracks "push_open".
     */
    private void handlePushOpen(Bundle extras) {
        Logger.log(1, "handlePushOpen called: ");
        super.attachLooper(GalroDexInAppTracker.getHandlerLooper());
        SdkPreferences.setWebOpenParms(getApplicationContext(), SdkPreferences.emptyString);
        try {
            if (!CampaignConfig.isPushReceiveEvent(getApplication().getApplicationContext())) {
                Logger.log(0, "Start the timer at: " + DateFormat.format("hh:mm:ss", System.currentTimeMillis()));
                AlarmManager alarmManager = (AlarmManager) getSystemService("alarm");
                long time = 0;
                if (SdkPreferences.getPnt(this) != null) {
                    try {
                        // A stored "30" gives 30000 ms. A value that won't parse leaves time at 0,
                        // so the alarm is set for the current moment.
                        time = Integer.parseInt(SdkPreferences.getPnt(this)) * 1000;
                    } catch (Exception ex) {
                        Logger.log(3, "handlePushOpen getPNT Exception: " + ex.getMessage());
                    }
                } else {
                    // With no stored value, the campaign interval is used, also in seconds.
                    time = CampaignConfig.getPntInterval(this) * 1000;
                }
                Logger.log(0, "handlePushOpen getPNT: " + time);
                // Cancel followed by set replaces any earlier stop-timer alarm, because both
                // PendingIntents match it.
                alarmManager.cancel(createTimerPendingIntent());
                alarmManager.set(0, System.currentTimeMillis() + time, createTimerPendingIntent());
                SdkPreferences.setPnsTimer(this, true);
            }
            try {
                String r = extras.getString("r");
                if (TextUtils.isEmpty(r)) {
                    // An empty or missing id is saved as "pushId". Null extras throw here, which
                    // only skips the save.
                    r = "pushId";
                }
                SdkPreferences.savePushId(this, r);
            } catch (Exception e3) {
            }
            GalroDexInAppTracker.trackInAppViewName(this, null, null, "push_open", null);
            Logger.log(4, "galroDex push notification open successful");
            // The receiver's onReceive is called directly on this thread, not broadcast.
            // Foreground pushes go to GalroDexCustomNotification in onMessage instead.
            if (!this.appInForeground) {
                BroadcastReceiver receiver = loadCallbackReceiver();
                if (!(extras == null || receiver == null)) {
                    Intent intent = new Intent(ACTION_PUSH_RECEIVER);
                    intent.putExtras(extras);
                    receiver.onReceive(this, intent);
                }
            }
        } catch (Exception e2) {
            Logger.log(1, "handlePushOpen Exception: " + e2);
        }
    }

    /**
     * Uses the same service, action and request code as createTimerPendingIntent, but builds them
     * from the given context instead of this service. Returns null on failure.
     */
    private PendingIntent createWebTimerPendingIntent(Context context) {
        Logger.log(1, "createTimerPendingIntentWeb called");
        PendingIntent pendingIntent = null;
        try {
            Intent timerIntent = new Intent(context, PushService.class);
            timerIntent.setAction("action_stop_timer");
            return PendingIntent.getService(context, timerRequestCode, timerIntent, 268435456);
        } catch (Exception exception) {
            Logger.log(1, "createTimerPendingIntentWeb Exception" + exception);
            return pendingIntent;
        }
    }

    /**
     * The notification id is the request code, so pushes with different ids keep separate tap
     * intents, each carrying its own extras. A tap starts this service with action_open_popup.
     */
    private PendingIntent createPopupPendingIntent(Context context, int id, Bundle extras) {
        try {
            Intent popupIntent = new Intent(this, PushService.class);
            popupIntent.setAction("action_open_popup");
            popupIntent.putExtras(extras);
            return PendingIntent.getService(context, id, popupIntent, 268435456);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * On each call, creates an instance of the class named by the "callback_receiver" meta-data on
     * this service's manifest entry, using its no-argument constructor. Returns null when the name
     * or meta-data is absent, when the class can't be found or created, or when it isn't a
     * BroadcastReceiver; that IllegalArgumentException lands in the last catch.
     */
    private BroadcastReceiver loadCallbackReceiver() {
        try {
            Object loader;
            ComponentName value = new ComponentName(this, getClass());
            String clzName = getPackageManager().getServiceInfo(value, 128).metaData.getString("callback_receiver");
            if (clzName != null) {
                loader = Class.forName(clzName).newInstance();
                if (loader instanceof BroadcastReceiver) {
                    return (BroadcastReceiver) loader;
                }
                throw new IllegalArgumentException("The class " + clzName + " must be an instance of BroadcastReceiver");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        } catch (InstantiationException e3) {
            e3.printStackTrace();
        } catch (IllegalAccessException e4) {
            e4.printStackTrace();
        } catch (Exception e5) {
        }
        Logger.log(0, "Couldn't get the activity class");
        return null;
    }

    /**
     * Text variant of the builder: it adds title, text and an expanded BigTextStyle. Here the
     * configured soundResId applies only when the push has no "sound" extra. An extra that names
     * no raw resource keeps the default sound if sound is enabled.
     */
    private NotificationCompat.Builder createTextBuilder(Context context, int id, Bundle extras, String title, String desc) {
        NotificationCompat.Builder builder = null;
        int defaults = NotificationCompat.DEFAULT_SOUND;
        String sound = null;
        try {
            if (!(extras.isEmpty() || !extras.containsKey("sound"))) {
                sound = extras.getString("sound");
            }
        } catch (Exception e) {
        }
        try {
            PendingIntent contentIntent = createPopupPendingIntent(context, id, extras);
            builder = new NotificationCompat.Builder(context, CHANNEL_ID).setAutoCancel(true).setContentTitle(title).setContentText(desc).setStyle(new NotificationCompat.BigTextStyle().bigText(desc)).setContentIntent(contentIntent).setWhen(System.currentTimeMillis());
            GalroDexNotificationConfigurator configurator = GalroDexNotificationConfigurator.getInstance(this);
            if (sound != null) {
                try {
                    if (getResources().getIdentifier(sound, "raw", getPackageName()) > 0) {
                        builder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + getResources().getIdentifier(sound, "raw", getPackageName())));
                        defaults = 0;
                    } else if (!configurator.soundEnabled) {
                        defaults = 0;
                    }
                } catch (Exception e2) {
                    defaults = configurator.soundEnabled ? NotificationCompat.DEFAULT_SOUND : 0;
                }
            } else if (!configurator.soundEnabled) {
                defaults = 0;
            } else if (configurator.soundResId > 0) {
                builder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + configurator.soundResId));
                defaults = 0;
            }
            if (configurator.vibrateEnabled) {
                defaults |= NotificationCompat.DEFAULT_VIBRATE;
            }
            if (defaults != 0) {
                builder.setDefaults(defaults);
            }
            if (configurator.smallIconResId > 0) {
                builder.setSmallIcon(configurator.smallIconResId);
            } else {
                builder.setSmallIcon(context.getApplicationInfo().icon);
            }
        } catch (Exception e3) {
        }
        return builder;
    }

    /**
     * Uses the same delay rule as handlePushOpen, so a stored "30" fires the stop alarm 30 s after
     * the receive. It also sets the push-receive timer flag, which the stop-timer branch of
     * onHandleIntent leaves unchanged.
     */
    private void setTimerForPushReceive() {
        try {
            Logger.log(0, "PushReceive Start the timer at: " + DateFormat.format("hh:mm:ss", System.currentTimeMillis()));
            AlarmManager alarmManager = (AlarmManager) getSystemService("alarm");
            long j = 0;
            if (SdkPreferences.getPnt(this) != null) {
                try {
                    j = Integer.parseInt(SdkPreferences.getPnt(this)) * 1000;
                } catch (Exception e) {
                    Logger.log(3, "handlePushReceive setTimerForPushReceive getPNT Exception: " + e.getMessage());
                }
            } else {
                j = CampaignConfig.getPntInterval(this) * 1000;
            }
            Logger.log(0, "setTimerForPushReceive getPNT: " + j);
            alarmManager.cancel(createTimerPendingIntent());
            alarmManager.set(0, System.currentTimeMillis() + j, createTimerPendingIntent());
            SdkPreferences.setPushReceiveTimer(getApplicationContext(), true);
            SdkPreferences.setPnsTimer(this, true);
        } catch (Exception e2) {
        }
    }

    /**
     * Compares the package of the top activity in the most recent task with this app's package. An
     * empty list or any error counts as not on top.
     */
    private boolean isAppOnTop(Context context) {
        try {
            List<ActivityManager.RunningTaskInfo> appTasks = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1);
            if (appTasks != null && appTasks.size() > 0) {
                if (context.getApplicationInfo().packageName.equals(appTasks.get(0).topActivity.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Web-open counterpart of the open path: same delay rule and stop alarm, then it tracks
     * "mt_webopen". It neither attaches the tracker looper nor saves a push id.
     */
    private void handleWebOpen(Context context) {
        try {
            Logger.log(0, "Start the timer at: " + DateFormat.format("hh:mm:ss", System.currentTimeMillis()));
            AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
            long interval = 0;
            if (SdkPreferences.getPnt(context) != null) {
                try {
                    interval = Integer.parseInt(SdkPreferences.getPnt(context)) * 1000;
                } catch (Exception ex) {
                    Logger.log(3, "handleWebOpen getPNT Exception: " + ex.getMessage());
                }
            } else {
                interval = CampaignConfig.getPntInterval(context) * 1000;
            }
            Logger.log(0, "handleWebOpen getPNT: " + interval);
            alarmManager.cancel(createWebTimerPendingIntent(context));
            alarmManager.set(0, System.currentTimeMillis() + interval, createWebTimerPendingIntent(context));
            SdkPreferences.setPnsTimer(context, true);
            GalroDexInAppTracker.trackInAppViewName(context, null, null, "mt_webopen", null);
        } catch (Exception e2) {
            Logger.log(1, "handlePushOpen Exception: " + e2);
        }
    }

    /**
     * While skipStopSelf is set, the service keeps running after each handled intent.
     */
    @Override
    protected void stopForStartId(int startId) {
        try {
            if (!this.skipStopSelf) {
                super.stopForStartId(startId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles an incoming push. A missing stored app version, or one that differs from the current
     * version, drops the push. Otherwise, with notifications enabled, it saves the push id, starts
     * the stop timer when the campaign counts receives, and tracks "push_receive". In the
     * foreground the open is tracked at once and the listener gets the extras, with no system
     * notification; in the background a notification is posted.
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        try {
            String appVersion = SdkPreferences.getAppVersion(context);
            String curVersion = Utility.getCurrentAppVersion(context);
            if (appVersion == null || !curVersion.equals(appVersion)) {
                Logger.log(0, "Exit because still not register success to server...");
            } else if (GalroDexNotificationConfigurator.getInstance(context).isEnabled()) {
                String r = intent.getExtras().getString("r");
                if (TextUtils.isEmpty(r)) {
                    r = "pushId";
                }
                SdkPreferences.savePushId(this, r);
                if (CampaignConfig.isPushReceiveEvent(context)) {
                    setTimerForPushReceive();
                }
                GalroDexInAppTracker.trackInAppViewName(this, null, null, "push_receive", null);
                Logger.log(4, "galroDex push notification receive successful");
                if (isAppOnTop(context)) {
                    this.appInForeground = true;
                    GalroDexCustomNotification customNotification = GalroDexNotificationConfigurator.getInstance(context).getCustomNotification();
                    if (customNotification != null) {
                        // handlePushOpen runs first, so the open is recorded before the listener
                        // sees the extras. Without a listener, neither happens.
                        handlePushOpen(intent.getExtras());
                        customNotification.onGalroDexPushReceive(intent.getExtras());
                        return;
                    }
                    Logger.log(1, "Please Register GalroDexCustomNotification Listener");
                    return;
                }
                this.appInForeground = false;
                showPushNotification(context, intent.getExtras());
            } else {
                Logger.log(1, "Push Notification disable");
            }
        } catch (Exception e) {
            Logger.log(3, "onMessage PushService: " + e.getMessage());
        }
    }

    /**
     * Stores web-open parameters from a deep link and starts the web timer. For
     * ?mt_cid=7&ad2csrc=1&type=2&eventid=9 it stores "&ad2csrc=1&type=2&eventid=9&mt_webopen=1"
     * and reid "7". If any of the four parameters is missing, getQueryParameter returns null,
     * toString throws, and nothing is saved.
     */
    public void handleInAppBrowserDeeplink(Context context, Intent intent, Uri data) {
        try {
            Logger.log(1, "SharedPreferenceManager.getFlagPNSTimer: ..." + SdkPreferences.isPnsTimer(context));
            String reid = data.getQueryParameter("mt_cid").toString();
            String ad2csrc = "ad2csrc=" + data.getQueryParameter("ad2csrc").toString();
            String type = "type=" + data.getQueryParameter("type").toString();
            String eventid = "eventid=" + data.getQueryParameter("eventid").toString();
            SdkPreferences.setWebOpenParms(context, "&" + ad2csrc + "&" + type + "&" + eventid + "&mt_webopen=1");
            SdkPreferences.saveReid(context, reid);
            handleWebOpen(context);
        } catch (Exception exception) {
            Logger.log(1, "inAppBrowserDeeplinking Exception- : " + exception);
        }
    }

    /**
     * Handles taps and stop-timer alarms here and passes every other action to GcmBaseService. A
     * null intent or action throws and is swallowed, so nothing runs.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        try {
            String action = intent.getAction();
            if (action.equals("action_open_popup")) {
                handlePushOpen(intent.getExtras());
            } else if (action.equals("action_stop_timer")) {
                Logger.log(0, "Stop the timer at: " + DateFormat.format("hh:mm:ss", System.currentTimeMillis()));
                // The push-receive flag set by setTimerForPushReceive is left unchanged here.
                SdkPreferences.setPnsTimer(getApplicationContext(), false);
                SdkPreferences.setWebOpenParms(getApplicationContext(), SdkPreferences.emptyString);
            } else {
                super.onHandleIntent(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Marks registration as finished in preferences, then calls the download tracker's onReceive
     * directly with key_register_status true.
     */
    @Override
    protected void onRegistered(Context context, String registrationId) {
        try {
            Logger.log(0, "onRegistered");
            GalroDexDownloadTracker tracker = new GalroDexDownloadTracker();
            Intent intent = new Intent();
            intent.putExtra("key_register_status", true);
            SdkPreferences.setRegistering(context, false);
            SdkPreferences.setRegistered(context, true);
            tracker.onReceive(context, intent);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
    }

    @Override
    protected void onError(Context context, String errorId) {
    }

    @Override
    protected String[] getSenderIds(Context context) {
        Logger.logToFile(context, 1, "PushService getSenderIds Call: ");
        try {
            String senderId = CampaignConfig.getSenderId(context);
            // An empty or missing sender id throws and is caught below, so the method returns null
            // instead of throwing.
            if (TextUtils.isEmpty(senderId)) {
                throw new NullPointerException("The SENDER_ID must not be null or empty. It should be configured in AndroidManifest.xml like <meta-data android:name=\"SENDER_ID\" android:value=\"senderid:[YOUR_SENDER_ID]\"/>");
            }
            return new String[]{senderId};
        } catch (Exception e) {
            return null;
        }
    }
}
