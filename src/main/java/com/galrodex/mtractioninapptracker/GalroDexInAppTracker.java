/*
 * Records in-app page views, multi-item commerce events and app sessions as SessionData records,
 * and posts each one as a JSON body to a tracker URL chosen by the record's event. The public
 * track calls build a record on a fresh thread through generateTrackerObject, which also keeps the
 * shared SessionObject alive, then pass it to doTrack. doTrack stores the record offline when that
 * is enabled and puts it on pendingTrackerObjects. A main-looper handler drains that list one
 * record at a time through TrackerSendTask, and only a 200 reply lets parseResult remove the head
 * and ask for the next one; isTracking marks a drain in progress. Pause and resume callbacks run
 * in order on one executor, measure foreground time in preferences and report a finished session
 * as an "mt_be" record, and sends and lifecycle work first wait for
 * GalroDexDownloadTracker.responseReceived.
 */
package com.galrodex.mtractioninapptracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.galrodex.mtractiondownloadtracker.GalroDexDownloadTracker;
import com.galrodex.mtractioneventtracker.CheckoutItem;
import com.galrodex.mtractioneventtracker.PlaylistItem;
import com.galrodex.mtractioneventtracker.Product;
import com.galrodex.mtractioneventtracker.ProductComparedItem;
import com.galrodex.mtractioneventtracker.RemovedFromCartItem;
import com.galrodex.mtractioninapptracker.data.SessionData;
import com.galrodex.mtractioninapptracker.data.SessionObject;
import com.galrodex.mtractioninapptracker.data.TrackerDao;
import com.galrodex.utils.CampaignConfig;
import com.galrodex.utils.Logger;
import com.galrodex.utils.SdkPreferences;
import com.galrodex.utils.SyncHttpClient;
import com.galrodex.utils.Utility;
import com.galrodex.utils.ValueHolder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all tracking state lives in static fields, so every caller in the process shares one send
 * queue, one session object and one previous-view chain; only the saved uncaught-exception handler
 * belongs to an instance.
 */
@SuppressWarnings("deprecation")
public class GalroDexInAppTracker {
    /**
     * Time-in of the previous tracked view or cart event, parsed from its record. The next view
     * subtracts it from its own time-in to get mt_timespent, and parseResult resets it to 0 when a
     * send finds the queue already empty.
     */
    private static long lastTimeIn;
    /**
     * Name of the previous view; non-null means a view chain is running, and the next view sends
     * it as mt_prevpage. It is cleared by an "Exit" event, by a cart event, on session timeout and
     * when parseResult finds nothing left to send.
     */
    private static String lastViewName;
    private static String serverUrl;
    /**
     * Application context captured lazily by doTrack and the lifecycle methods. The send path, the
     * request builder and the timer task read preferences through it, and doTrack sets it before
     * it queues anything.
     */
    private static Context appContext;
    /**
     * True while a drain of pendingTrackerObjects is running. doTrack then appends new records to
     * the running list instead of starting another drain, and a failed send or an empty list sets
     * it back to false.
     */
    public static boolean isTracking;
    /**
     * Reset to false by each public track call and set to true once TrackerSendTask starts a send.
     */
    public static Boolean responseReady = false;
    /**
     * Offline store, obtained on first need. When offline tracking is on, doTrack writes every
     * record here first, and parseResult removes it only after a 200 reply.
     */
    private static TrackerDao offlineStore;
    /**
     * Current session. It is created on demand by generateTrackerObject or resumeSession,
     * destroyed when it times out, and copied into every record by populate.
     */
    private static SessionObject sessionTracker;
    /**
     * False until the first resume in this process; it lets resumeSession report a session saved
     * by an earlier run only once.
     */
    private static Boolean isLaunchApp = false;

    static Timer timer = null;
    /**
     * Guards pendingTrackerObjects, the view chain in trackInAppViewName and the whole of doTrack.
     * It is reentrant, so trackInAppViewName can call doTrack while holding it.
     */
    private static final Object lock = new Object();
    /**
     * One worker thread, so pause and resume work runs in the order the callbacks arrive, and
     * their waits never block the calling thread.
     */
    private static final ExecutorService lifecycleExecutor = Executors.newSingleThreadExecutor();

    /**
     * Runs on the main looper; message 0 means "send the head of pendingTrackerObjects". The head
     * is sent but not removed here, so it stays in place until parseResult removes it after a 200
     * reply.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            try {
                // Holding lock keeps doTrack and parseResult from changing the list between the
                // size check and reading the head.
                synchronized (lock) {
                if (msg.what == 0) {
                    if (pendingTrackerObjects != null && pendingTrackerObjects.size() > 0) {
                        SessionData tObject = pendingTrackerObjects.get(0);
                        // From API 11 on, AsyncTask.execute runs tasks one after another on a
                        // single thread, so the thread pool executor is named explicitly.
                        if (Build.VERSION.SDK_INT >= 11) {
                            new TrackerSendTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tObject);
                        } else {
                            new TrackerSendTask().execute(tObject);
                        }
                    } else {
                        // Nothing is left to send, so the drain ends and the next doTrack starts a
                        // new one.
                        isTracking = false;
                    }
                }
                }
            } catch (Exception e) {
                Logger.log(4, "handleMessage Exception.." + ":" + e.getMessage());

            }
        }
    };

    /**
     * Send queue; index 0 is the record in flight. sendPendingTrackerObjects and
     * queueTrackerObject replace the whole list rather than adding to it.
     */
    static ArrayList<SessionData> pendingTrackerObjects;

    /**
     * Pending timer started by pauseSession. resumeSession cancels it, so a resume within 5
     * seconds keeps the foreground stretch going.
     */
    static Timer sessionTimer = null;
    /**
     * Stops a second pause from scheduling another timer while one is still pending.
     */
    static boolean isTimerScheduled = false;
    /**
     * Start and end of the current foreground stretch in seconds since the epoch; 0 means not yet
     * set. BackgroundTimerTask zeroes both after adding the stretch to the stored duration.
     */
    static long appTimeIn = 0, appTimeOut = 0;

    /**
     * Handler that was installed before registerExceptionHandler; the new handler passes every
     * crash on to it.
     */
    Thread.UncaughtExceptionHandler defaultExceptionHandler;

    /**
     * Returns the main looper that the send handler runs on.
     */
    public static Looper getHandlerLooper() {
        return handler.getLooper();
    }

    /**
     * Replaces the in-memory queue with what the offline store returns, then posts message 0 to
     * start a drain. doTrack calls it only when offline tracking is on, after it has put the new
     * record into the store.
     */
    @SuppressWarnings("static-access")
    public static void sendPendingTrackerObjects(Context context) {
        try {
            if (offlineStore == null) {
                // getInstance is static, so calling it through the still-null field does not
                // throw.
                offlineStore = offlineStore.getInstance(context);
            }
            Logger.log(1, "putTrackerObjectsToServer called Context isTRacking: " + isTracking);

            pendingTrackerObjects = offlineStore.getTrackerObjects(context);

            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        } catch (Exception ex) {
            Logger.log(3, "putTrackerObjectsToServer Exception: " + ex.getMessage());
        }
    }

    /**
     * Reports one finished session as a record whose event is type ("mt_be" from resumeSession).
     * The times are passed in rather than read later, so the caller can reset the saved session
     * values right after this returns. Region, language and sdkVersion carry time-in, time-out and
     * their difference, which buildRequestParam sends as mt_timein, mt_timeout and mt_timespent
     * for "mt_be"; for example, 1000 and 1600 give "600".
     */
    private static void trackAppSession(final Context context, final String type, final long timeIn, final long timeOut) {
        try {
            responseReady = false;

            if (!Logger.initialized) {
                Logger.init(context);
            }

            // A download-tracking value of "0" turns every kind of tracking off; session reports
            // also need session tracking set to "1".
            if (SdkPreferences.getDwlTracking(context).equals("0")) {
                Logger.log(0, "InApp Tracking is disable");
                return;
            }

            if (!SdkPreferences.getSessionTracking(context).equals("1")) {
                Logger.log(0, "InApp Tracking is disable");
                return;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Gives this new thread a looper so that code needing one on the calling
                        // thread can run; the thread ends when run returns.
                        Looper.prepare();

                        // viewName and osVersion are null here, so both mt_page and mt_page_detail
                        // are left out of the body, and type becomes mt_event.
                        SessionData trakerObject = generateTrackerObject(context, null, null, type, null);

                        trakerObject.setRegion(timeIn + "");
                        trakerObject.setLanguage(timeOut + "");
                        trakerObject.setSdkVersion((timeOut - timeIn) + "");
                        Logger.log(1, "Session called doTrack");
                        doTrack(context, trakerObject);
                    } catch (Exception ex) {
                        Logger.log(3, "App session Exception: " + ex.getMessage());
                    }
                }
            }).start();
        } catch (Exception ex) {
            Logger.log(3, "appSessionTracking Exception: " + ex.getMessage());
        }
    }


    /**
     * MultiCart Item Tracker
     */
    @SuppressWarnings("deprecation")
    public static void trackMultiCartItemEvent(final Context context, final String referrer, final String campaign, final String price, final String appSecret, final String deviceToken, final Hashtable<String, Object> extras, final List<?> pEventList, final int eventType) {
        // Sends one multi-item commerce event, built on a fresh thread. referrer becomes mt_event,
        // campaign becomes mt_ptid, appSecret becomes mt_pamount when it parses as a float, and
        // price becomes mt_pcurrency. eventType 1 to 6 picks the converter that turns pEventList
        // into the Items array; any other eventType sends no items, so the record goes to the
        // plain tracker URL.
        try {
            responseReady = false;

            if (!Logger.initialized) {
                Logger.init(context);
            }

            if (SdkPreferences.getDwlTracking(context).equals("0")) {
                Logger.log(0, "InApp Tracking is disable");
                return;
            }

            // Commerce events and views depend on the in-app tracking preference rather than on
            // session tracking.
            if (!SdkPreferences.isInAppTracking(context)) {
                Logger.log(0, "InApp Tracking is disable");
                return;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Looper.prepare();

                        // The view name and detail are null and the event starts as "0".
                        // setReferrer gives mt_event its real value, because buildRequestParam
                        // writes the referrer after the event. A retry count of 0 keeps mt_pqty
                        // out of the body.
                        SessionData trackerObject = generateTrackerObjectWithItemInfo(context, null, null, referrer, campaign, appSecret, price, 0, extras);
                        long durMinutes = 0;
                        // With a previous view, mt_timespent is this event's time-in minus
                        // lastTimeIn, and mt_prevpage becomes that view; both are set only when
                        // offline tracking is on.
                        if (lastViewName != null) {
                            try {
                                long currentTimeIn = Long.parseLong(trackerObject.getSessionTime());
                                durMinutes = currentTimeIn - lastTimeIn;
                            } catch (Exception e) {
                                Logger.log(3, "Exception: " + e.getMessage());
                            }

                            if (SdkPreferences.isOfflineTracking(context)) {
                                if (offlineStore == null) {
                                    offlineStore = offlineStore.getInstance(context);
                                }

                                trackerObject.setAppState(String.valueOf(durMinutes));
                                trackerObject.setSessionToken(lastViewName);
                            }

                        } else {
                            // Without a previous view, the time spent comes from the session's own
                            // time-in and previous time-in. A zero or negative gap, for example
                            // 1700 and 1700, is sent as "5".
                            try {
                                Long timeIn = Long.parseLong(trackerObject.getSessionTime());
                                Long prevTimeIn = Long.parseLong(trackerObject.getEndTimestamp());
                                Logger.log(1, "timeStemp timeIn: " + trackerObject.getSessionTime() + " prevTimeIn: " + trackerObject.getEndTimestamp());
                                long durationMinutes = timeIn - prevTimeIn;
                                trackerObject.setAppState((durationMinutes > 0) ? (durationMinutes + "") : "5");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A cart event closes the view chain, so the next view computes its time
                        // spent from the session instead of from this event.
                        lastViewName = null;

                        try {
                            lastTimeIn = Long.parseLong(trackerObject.getSessionTime());
                        } catch (Exception ex) {
                            Logger.log(3, "Exception: " + ex.getMessage());
                        }

                        // A failing converter is logged, and the event is still sent without
                        // items.
                        try {
                            if (eventType == 1) {
                                JSONArray jInfoItemlist = Utility.productsToJson(pEventList);
                                trackerObject.setEvents(jInfoItemlist);
                            } else if (eventType == 2) {
                                JSONArray jInfoItemlist = Utility.comparedItemsToJson(pEventList);
                                trackerObject.setEvents(jInfoItemlist);

                            } else if (eventType == 3) {
                                JSONArray jInfoItemlist = Utility.removedFromCartItemsToJson(pEventList);
                                trackerObject.setEvents(jInfoItemlist);

                            } else if (eventType == 4) {
                                JSONArray jInfoItemlist = Utility.checkoutItemsToJson(pEventList);
                                trackerObject.setEvents(jInfoItemlist);
                            } else if (eventType == 5) {
                                JSONArray jInfoItemlist = Utility.playlistItemsToJson(pEventList);
                                trackerObject.setEvents(jInfoItemlist);

                            } else if (eventType == 6) {
                                JSONArray jInfoItemlist = Utility.eventItemsToJson(pEventList);
                                trackerObject.setEvents(jInfoItemlist);

                            }
                        } catch (Exception ex) {
                            Logger.log(3, "Exception: " + ex.getMessage());
                        }

                        // appSecret is stored again here (the total amount column); the currency
                        // stays in pushKey, which buildRequestParam sends as mt_pcurrency.
                        // deviceToken is sent as mt_totaldiscount when it parses as a float.
                        trackerObject.setAppSecret(appSecret);
                        trackerObject.setDeviceToken(deviceToken);

                        doTrack(context, trackerObject);
                    } catch (Exception ex) {
                        Logger.log(3, "trackMultiCartItemEvent-product Exception: " + ex.getMessage());
                    }
                }
            }).start();
        } catch (Exception ex) {
            Logger.log(3, "trackMultiCartItemEvent Exception: " + ex.getMessage());
        }
    }


    /**
     * Api : trackInAppViewName
     * Desc: tracking for In-App
     */
    public static void trackInAppViewName(final Context context, final String viewName, final String osVersion, final String deviceModel, final Hashtable<String, Object> extras)
    {
        // Tracks one screen view, or an event on it, on a fresh thread. viewName becomes mt_page,
        // osVersion becomes mt_page_detail (falling back to mt_page when empty), deviceModel
        // becomes mt_event, and a map of extras becomes mt_extraParams. The time since the
        // previous view and that view's name go out as mt_timespent and mt_prevpage.
        try {
            responseReady = false;
            if (!Logger.initialized) {
                Logger.init(context);
            }
            if (SdkPreferences.getDwlTracking(context).equals("0")) {
                Logger.log(0, "InApp Tracking is disable");
                return;
            }
            if (!SdkPreferences.isInAppTracking(context)) {
                Logger.log(0, "InApp Tracking is disable");
                return;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Looper.prepare();

                        // The lock serialises concurrent view calls, so each one reads and
                        // replaces lastViewName and lastTimeIn as a unit. The chain follows the
                        // order in which the threads get the lock, not the order in which the
                        // calls were made.
                        synchronized (lock) {
                        SessionData trackerObject = generateTrackerObject(context, viewName, osVersion, deviceModel, extras);
                        long durMinutes = 0;
                        if (lastViewName != null) {
                            try {
                                long currentTimeIn = Long.parseLong(trackerObject.getSessionTime());
                                durMinutes = currentTimeIn - lastTimeIn;
                            } catch (Exception e) {
                                Logger.log(3, "Exception: " + e.getMessage());
                            }

                            // As in the cart path, time spent and previous page are overwritten
                            // only when offline tracking is on; otherwise mt_prevpage stays the
                            // current view name set by generateTrackerObject.
                            if (SdkPreferences.isOfflineTracking(context)) {
                                if (offlineStore == null) {
                                    offlineStore = offlineStore.getInstance(context);
                                }

                                trackerObject.setAppState(String.valueOf(durMinutes));
                                trackerObject.setSessionToken(lastViewName);
                            }

                        } else {
                            // Example: a time-in of 1700 and a previous time-in of 1640 give "60";
                            // a gap of 0 or less is sent as "5".
                            try {
                                Long timeIn = Long.parseLong(trackerObject.getSessionTime());
                                Long prevTimeIn = Long.parseLong(trackerObject.getEndTimestamp());
                                long durationMinutes = timeIn - prevTimeIn;
                                trackerObject.setAppState((durationMinutes > 0) ? (durationMinutes + "") : "5");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // AppExit's event name "Exit" ends the view chain. Any other event makes this
                        // view the previous page for the next one.
                        if (deviceModel != null && deviceModel.equalsIgnoreCase("Exit")) {
                            lastViewName = null;
                        } else {
                            lastViewName = viewName;
                        }

                        // This view's time-in becomes the base for the next view's time spent.
                        try {
                            lastTimeIn = Long.parseLong(trackerObject.getSessionTime());
                        } catch (Exception ex) {
                            Logger.log(3, "Exception: " + ex.getMessage());
                        }

                        // The push id rides in the time-zone field. buildRequestParam sends it as
                        // mt_r when it is longer than one character and the record qualifies for
                        // push attribution.
                        trackerObject.setTimeZone(SdkPreferences.getPushId(context));

                        doTrack(context, trackerObject);
                        }
                    } catch (Exception ex) {
                        Logger.log(3, "inAppTrackerViewName Exception: " + ex.getMessage());
                    }
                }
            }).start();


        } catch (Exception ex) {
            Logger.log(3, "InApp ViewName Exception: " + ex.getMessage());
        }
    }


    /**
     * Api : generateTrackerObject
     * Desc: This method used to create TrackerObject
     * Return : TrackerObject
     */
    private static <T> SessionData generateTrackerObject(final Context context, final String viewName, final String osVersion, final String deviceModel, final T extras) {
        // Builds the record that every track call uses. It ends a timed-out session when the
        // lifecycle callbacks have not configured session tracking, and creates a session if none
        // exists. It then fills page, detail, event and extras, stamps the session's start and
        // page times, and copies the session's fields into the record. Errors are logged, and the
        // result may be null or only partly filled.
        SessionData trakerObject = null;
        try {
            // A timed-out session is ended here only when resumeSession has not marked the session
            // configured; once it has, resumeSession ends sessions itself. Clearing lastViewName
            // stops the new session from naming a page of the old one as mt_prevpage.
            if (sessionTracker != null || SdkPreferences.getSessionTracking(context).equals("0")) {
                if (!SdkPreferences.isSessionConfigured(context)) {
                    if (sessionTracker != null && sessionTracker.isSessionTimedOut()) {
                        Logger.log(1, "Session Destroy in generateTrackerObject");
                        sessionTracker.destroySession();
                        sessionTracker = null;
                        lastViewName = null;
                    }
                } else {
                    Logger.log(1, "isSessionTracking enabled in generateTrackerObject");
                }
            }
            if (sessionTracker == null) {
                Logger.log(1, "Session Created in generateTrackerObject");
                sessionTracker = SessionObject.newInstance(context);
            }

            trakerObject = new SessionData();
            trakerObject.setDeviceModel(deviceModel);        // sent as mt_event
            trakerObject.setUserAgent(viewName);            // sent as mt_page
            // Defaults mt_prevpage to the current view. The view and cart paths replace it with
            // lastViewName when a chain exists and offline tracking is on.
            trakerObject.setSessionToken(viewName);
            trakerObject.setOsVersion(osVersion);            // sent as mt_page_detail
            // A map of extras, such as the Hashtable the public calls accept, is sent as one JSON
            // string in mt_extraParams.
            if (extras != null) {
                if (extras instanceof Map<?, ?>) {
                    Map<String, Object> sendMap = (Map<String, Object>) extras;
                    JSONObject extrasJsonObject = new JSONObject(sendMap);
                    trakerObject.setExtras(extrasJsonObject.toString());
                } else if (extras instanceof List<?>) {
                    try {
                        if (extras instanceof Product) {
                            JSONArray jInfoItemlist = Utility.productsToJson((List<Product>) extras);
                            trakerObject.setEvents(jInfoItemlist);
                        } else if (extras instanceof ProductComparedItem) {
                            JSONArray jInfoItemlist = Utility.comparedItemsToJson((List<ProductComparedItem>) extras);
                            trakerObject.setEvents(jInfoItemlist);
                        } else if (extras instanceof RemovedFromCartItem) {
                            JSONArray jInfoItemlist = Utility.removedFromCartItemsToJson((List<RemovedFromCartItem>) extras);
                            trakerObject.setEvents(jInfoItemlist);

                        } else if (extras instanceof CheckoutItem) {
                            JSONArray jInfoItemlist = Utility.checkoutItemsToJson((List<CheckoutItem>) extras);
                            trakerObject.setEvents(jInfoItemlist);
                        } else if (extras instanceof PlaylistItem) {
                            JSONArray jInfoItemlist = Utility.playlistItemsToJson((List<PlaylistItem>) extras);
                            trakerObject.setEvents(jInfoItemlist);
                        }
                    } catch (Exception e) {
                        Logger.log(3, "casting extra to List<Product>:-" + e);
                    }
                }
            }
            // For each record, the session is fed the default response and its start time is
            // restamped in milliseconds before its fields are copied.
            if (sessionTracker != null) {
                sessionTracker.parseResult(Utility.getDefaultResponse());
                sessionTracker.setSessionStartTime(System.currentTimeMillis());
                // This view's time-in (seconds); the previous view's becomes its prevtimein.
                sessionTracker.updatePageTime(System.currentTimeMillis() / 1000);
            }
            trakerObject.populate(sessionTracker);
        } catch (Exception ex) {
            Logger.log(3, "generateTrackerObject Exception: " + ex.getMessage());
        }

        return trakerObject;
    }


    /**
     * Api : generateTrackerObject
     * Desc: This method used to create TrackerObject with item info
     * Return : TrackerObject
     */
    private static <T> SessionData generateTrackerObjectWithItemInfo(final Context context, final String deviceModel, final String osVersion, final String referrer, final String campaign, final String appSecret, final String price, final int retryCount, final T extras) {
        // Builds a commerce record on top of generateTrackerObject with event "0", using its
        // second parameter as the view name. referrer replaces the event directly for List extras;
        // otherwise it goes to the referrer field, which buildRequestParam also writes as
        // mt_event. campaign, appSecret and price go to the fields sent as mt_ptid, mt_pamount and
        // mt_pcurrency, and a positive retryCount is sent as mt_pqty.
        SessionData trakerObject = null;
        try {
            trakerObject = generateTrackerObject(context, deviceModel, osVersion, "0", extras);
            if (extras instanceof List<?>) {
                trakerObject.setDeviceModel(referrer);        // sent as mt_event
            } else {
                trakerObject.setReferrer(referrer);
            }
            trakerObject.setCampaign(campaign);
            trakerObject.setChannel(appSecret);
            trakerObject.setPushKey(price);
            trakerObject.setRetryCount(retryCount);
        } catch (Exception ex) {
            Logger.log(3, "generateTrackerObject Exception: " + ex.getMessage());
        }

        return trakerObject;

    }


    /**
     * Api : sendTrackerObject
     * Desc: This method used to send TrackerData to server
     */

    private static ValueHolder sendTrackerObject(SessionData trackerObject) {
        // Picks the endpoint from the record's event, waits until the download tracker has its
        // settings reply, and posts the JSON body synchronously on the AsyncTask worker. Push
        // open, push receive and web open events each have their own URL; any other record with
        // items goes to the JSON URL, and the rest go to the plain one. It returns null only for a
        // null record.
        if (trackerObject == null) {
            return null;
        }

        try {
            String serverUrl;
            if ((trackerObject.getDeviceModel() != null) && "push_open".equals(trackerObject.getDeviceModel())) {
                serverUrl = CampaignConfig.getPushOpenUrl(appContext);
            } else if ((trackerObject.getDeviceModel() != null) && ("push_receive".equals(trackerObject.getDeviceModel()))) {
                serverUrl = CampaignConfig.getPushReceiveUrl(appContext);
            } else if ((trackerObject.getDeviceModel() != null) && ("mt_webopen".equals(trackerObject.getDeviceModel()))) {
                serverUrl = CampaignConfig.getCleanTrackerUrl(appContext);
            } else if (trackerObject.getEvents() != null) {
                serverUrl = CampaignConfig.getTrackerJsonUrl(appContext);
            } else {
                serverUrl = CampaignConfig.getTrackerUrl(appContext);
            }

            try {
        /* NetworkTimeout checking */
                int networkTimeout = 0;
                ValueHolder responseObject = null;
                try {
                    if (SdkPreferences.getNetworkTimeOut(appContext) != null) {
                        networkTimeout = Integer.parseInt(SdkPreferences.getNetworkTimeOut(appContext));
                    }
                } catch (Exception e) {
                    Logger.log(3, "sendTrackerObject networkTimeOut Exception: " + e.getMessage());
                }
                String assetKey = null;
                try {
                    assetKey = SdkPreferences.getAssetKey(appContext);
                } catch (Exception ex) {
                    Logger.log(1, "GalroDexDownloadTracker assetKey: " + ex.getMessage());
                }
                if ((serverUrl.contains("http://d"))) {
                    while (GalroDexDownloadTracker.responseReceived != true) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception ae) {
                        }
                    }
                    Logger.log(1, "setting response" + GalroDexDownloadTracker.responseReceived);
                    if (GalroDexDownloadTracker.responseReceived == true) {
                        String parmas = buildRequestParam(trackerObject);
                        responseObject = SyncHttpClient.postJson(serverUrl, parmas, networkTimeout);
                    }
                } else {
                    while (GalroDexDownloadTracker.responseReceived != true) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception ae) {
                        }
                    }
                    Logger.log(1, "setting response in else: " + GalroDexDownloadTracker.responseReceived);
                    if (GalroDexDownloadTracker.responseReceived == true) {
                        String parmas = buildRequestParam(trackerObject);
                        responseObject = SyncHttpClient.postWithAuth(serverUrl, parmas, assetKey, networkTimeout);
                    }
                }
                // Only a 200 response is returned as is. Every other status, a JSON error or any
                // exception ends as an empty holder (code 0), so onPostExecute keeps the object
                // offline and clears isTracking.
                if (responseObject != null && responseObject.code == 200) {
                    return responseObject;
                }
            } catch (JSONException ex) {
                Logger.log(1, "JSONException: " + ex.getMessage());
            }

        } catch (Exception e) {
        }

        return new ValueHolder();
    }

    /**
     * Api : doTrack
     * Desc: This method used to maintain Offline tracker
     *
     * @param trakerObject
     */
    private static void doTrack(Context context, SessionData trakerObject) {
        // Entry point for every new record, run under lock. With offline tracking, the record is
        // stored first, and if a drain is running the stored copy is appended and nothing else
        // happens. Otherwise, with a network and a positive download count, it marks a drain as
        // running and either reloads the queue from the store, appends to a running in-memory
        // drain, or starts a one-record queue. With no download tracked yet it only starts the
        // download tracker, and with no network it sends nothing.
        synchronized (lock) {
            try {
                // The application-wide context is kept, not the one passed in, because the field
                // is static and outlives any single caller.
                if (appContext == null) {
                    appContext = context.getApplicationContext();
                }

                if (SdkPreferences.isOfflineTracking(context)) {
                    if (offlineStore == null) {
                        offlineStore = offlineStore.getInstance(context);
                    }

                    SessionData td = offlineStore.putTrackerObject(trakerObject);
                    Logger.log(1, "mPendingTrackerObjects added " + isTracking);
                    // If a drain is running, the stored copy joins the running list, and the chain
                    // reaches it after the records ahead of it succeed. A null copy, or no running
                    // drain, clears isTracking so that the code below starts a fresh drain.
                    if (isTracking && td != null) {
                        if (pendingTrackerObjects != null) {
                            pendingTrackerObjects.add(td);
                        } else {
                            pendingTrackerObjects = offlineStore.getTrackerObjects(appContext);
                            pendingTrackerObjects.add(td);
                        }
                        return;
                    } else
                        isTracking = false;
                } else {
                    Logger.log(1, "offlineTrcaking disable");
                }
                if (Utility.isNetworkAvailable(context)) {
                    if (SdkPreferences.getDownloadCount(context) > 0) {
                        // After the first install no one else fetches the settings in this process,
                        // so the first send starts the tracker once; the sends wait for its reply.
                        if (GalroDexDownloadTracker.lifecycleCallbacks == null) {
                            new GalroDexDownloadTracker().trackDownload(context, null);
                        }
                        // The previous value tells the branch below whether a drain was already
                        // running before isTracking is forced to true.
                        boolean wasTracking = isTracking;
                        isTracking = true;

                        if (SdkPreferences.isOfflineTracking(context)) {
                            // The record is already in the store, so reloading the queue from the
                            // store includes it.
                            sendPendingTrackerObjects(context);
                        } else if (wasTracking && pendingTrackerObjects != null && trakerObject != null) {
                            pendingTrackerObjects.add(trakerObject);
                        } else {
                            // No drain is running, so one starts with just this record.
                            queueTrackerObject(trakerObject);
                        }
                    } else {
                        // With no download tracked yet, this record is not sent now; only the
                        // download tracker is started.
                        GalroDexDownloadTracker inApp = new GalroDexDownloadTracker();
                        inApp.trackDownload(context, null);
                    }
                } else {
                    Logger.log(0, "No network connection");
                }

            } catch (Exception e) {
                Logger.log(3, "doTrack Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Api : parseResult
     * Desc: This method used to parse server response
     *
     * @param trakerObject
     * @param serverResponse
     */

    private static void parseResult(SessionData trakerObject, String serverResponse) {
        // Called on the main thread after a 200 reply. It passes the reply to the session, deletes
        // the stored copy by its start time, removes the record from the queue and posts message 0
        // for the next one. If the queue was already empty, the view chain and its time base are
        // reset and the drain is marked finished.
        try {
            //parsing the response accroding to the response type
            if (sessionTracker != null) {
                sessionTracker.parseResult(serverResponse);
            }
            if (SdkPreferences.isOfflineTracking(appContext)) {
                if (offlineStore != null) {
                    offlineStore.deleteItem(trakerObject.getStartTime());
                }

            } else {
                Logger.log(3, "offlineTracking disbale");
            }

            synchronized (lock) {
            if (pendingTrackerObjects != null && pendingTrackerObjects.size() > 0) {
                // When this removal leaves the list empty, the handler finds nothing on the next
                // message and clears isTracking.
                pendingTrackerObjects.remove(trakerObject);
                Logger.log(1, "complete offline: " + trakerObject.getStartTime() + ", size: " + pendingTrackerObjects.size());
                handler.sendEmptyMessage(0);
            } else {
                lastTimeIn = 0;
                lastViewName = null;
                isTracking = false;
            }
            }

        } catch (Exception e) {
            Logger.log(3, "parseResult Exception: " + e.getMessage());
        }
    }

    /**
     * Api : queueTrackerObject
     * Desc: This method used to queue a single tracker object and start sending it
     *
     * @param trakerObject
     */

    private static void queueTrackerObject(SessionData trakerObject) {
        // Replaces the queue with a one-element list and starts a drain. A null record leaves the
        // existing list in place but still posts message 0.
        try {
            Logger.log(1, "putTrackerObjectsToServer TrackerObject");
            ArrayList<SessionData> pendingLst = new ArrayList<SessionData>();
            if (trakerObject != null) {
                pendingLst.add(trakerObject);
                pendingTrackerObjects = pendingLst;
            }
            handler.sendEmptyMessage(0);

        } catch (Exception ex) {
            Logger.log(3, "putTrackerObjectsToServer(TrackerObject) Exception: " + ex.getMessage());
        }

    }


    /**
     * Api : buildRequestParam
     * Desc: This method used to build the request params
     *
     * @param trakerObject
     * @throws JSONException
     */

    private static String buildRequestParam(SessionData trakerObject) throws JSONException {
        // Turns a record into the JSON request body. Record fields map onto mt_ keys; for example,
        // app name goes to mt_sessionid, user agent to mt_page and session time to mt_timein.
        // These are followed by install values kept in the default shared preferences, purchase
        // fields, push attribution, extras, items and the device details sent with every request.
        // Keys whose value is null are left out, because putting a null into an org.json object
        // removes that key.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mt_sessionid", trakerObject.getAppName());
        if (trakerObject.getUserAgent() != null) {
            jsonObject.put("mt_page", trakerObject.getUserAgent());
        }
        // An empty or missing detail falls back to the page name, so mt_page_detail repeats
        // mt_page.
        if (trakerObject.getOsVersion() != null && (trakerObject.getOsVersion().length() != 0)) {
            jsonObject.put("mt_page_detail", trakerObject.getOsVersion());
        } else {
            jsonObject.put("mt_page_detail", trakerObject.getUserAgent());
        }
        // push_open events carry no mt_event here; a non-null referrer later overwrites mt_event
        // for any record.
        if (trakerObject.getDeviceModel() != null && !"push_open".equals(trakerObject.getDeviceModel())) {
            jsonObject.put("mt_event", trakerObject.getDeviceModel());
        }

        try {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext.getApplicationContext());

            // Only keys already present in the preferences are copied, so an absent value is
            // omitted rather than sent as an empty string.
            if (sharedPreferences != null && sharedPreferences.contains("mt_publisher")) {
                jsonObject.put("mt_publisher", sharedPreferences.getString("mt_publisher", ""));
            }
            if (sharedPreferences != null && sharedPreferences.contains("mt_installDate")) {
                jsonObject.put("mt_installDate", sharedPreferences.getString("mt_installDate", ""));
            }
            if (sharedPreferences != null && sharedPreferences.contains("mt_tid")) {
                jsonObject.put("mt_tid", sharedPreferences.getString("mt_tid", ""));
            }
            if (sharedPreferences != null && sharedPreferences.contains("mt_subid")) {
                jsonObject.put("mt_subid", sharedPreferences.getString("mt_subid", ""));
            }
        } catch (Exception ex) {
            Logger.log(0, "buildRequestParam Exception: " + ex.getMessage());
        }
        jsonObject.put("mt_guid", trakerObject.getInstallSource());

        jsonObject.put("mt_fingerprint", trakerObject.getAppId());
        jsonObject.put("mt_operator", trakerObject.getCarrierName());
        jsonObject.put("mt_networktype", trakerObject.getConnectionType());
        jsonObject.put("mt_udid", trakerObject.getUdid());

        // Session reports ("mt_be") take time-in, time-out and time spent from the fields
        // trackAppSession filled, with mode "0". Other records use the page timing, send
        // mt_timeout only when the opt-out value is 0, and send that value as mt_mode.
        if ((trakerObject.getDeviceModel() != null) && (trakerObject.getDeviceModel().equals("mt_be"))) {
            jsonObject.put("mt_timein", trakerObject.getRegion());
            jsonObject.put("mt_timeout", trakerObject.getLanguage());
            jsonObject.put("mt_timespent", trakerObject.getSdkVersion());

            jsonObject.put("mt_mode", "0");
        } else {
            jsonObject.put("mt_timein", trakerObject.getSessionTime());
            jsonObject.put("mt_prevtimein", trakerObject.getEndTimestamp());
            if (trakerObject.getOptOut() == 0) {
                jsonObject.put("mt_timeout", trakerObject.getSessionId());
            }

            jsonObject.put("mt_timespent", trakerObject.getAppState());
            jsonObject.put("mt_prevpage", trakerObject.getSessionToken());
            jsonObject.put("mt_mode", trakerObject.getOptOut());
        }

        jsonObject.put("mt_source", trakerObject.getPlatform());

        if (trakerObject.getReferrer() != null) {
            jsonObject.put("mt_event", trakerObject.getReferrer());
        }
        if (trakerObject.getCampaign() != null) {
            jsonObject.put("mt_ptid", trakerObject.getCampaign());
        }
        // The amount must parse as a float; for example, "19.99" becomes 19.99. Text that does not
        // parse leaves mt_pamount out, and the rest of the body is still built.
        if (trakerObject.getChannel() != null) {
            try {
                jsonObject.put("mt_pamount", Float.valueOf(Float.parseFloat(trakerObject.getChannel())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (trakerObject.getPushKey() != null) {
            jsonObject.put("mt_pcurrency", trakerObject.getPushKey());
        }
        // Quantity is sent only when positive, so a retry count of 0 sends no mt_pqty.
        if (trakerObject.getRetryCount() > 0) {
            jsonObject.put("mt_pqty", String.valueOf(trakerObject.getRetryCount()));
        }

        if (trakerObject.getManufacturer() != null) {
            jsonObject.put("mt_version", trakerObject.getManufacturer());
        }

        //Push Functionality
        if (SdkPreferences.getRegistrationId(appContext) != null) {
            jsonObject.put("mt_devicetoken", SdkPreferences.getRegistrationId(appContext));
        }

        try {
            // Push open and receive events always try to send mt_r, preferring the record's own id
            // over the saved push id when it has more than one character. Other records qualify
            // only if they have an event or referrer, push is enabled and the opt-out value is 1.
            // Saved web-open parameters then make this request carry mt_reid once, provided a reid
            // is set and the event is not a web open, after which those parameters and the timer
            // flag are cleared; without them, mt_r is sent and the timer flag is cleared.
            if ("push_open".equals(trakerObject.getDeviceModel()) || "push_receive".equals(trakerObject.getDeviceModel())) {
                if (trakerObject.getTimeZone() != null && trakerObject.getTimeZone().length() > 1) {
                    String nodeId = trakerObject.getTimeZone();
                    jsonObject.put("mt_r", nodeId);
                } else if (SdkPreferences.getPushId(appContext).length() > 1) {
                    String pushID = SdkPreferences.getPushId(appContext);
                    jsonObject.put("mt_r", pushID);
                }
            } else if ((TextUtils.isEmpty(trakerObject.getDeviceModel()) && TextUtils.isEmpty(trakerObject.getReferrer())) || !SdkPreferences.isPushEnabled(appContext) || trakerObject.getOptOut() != 1) {
                // nothing to do
            } else if (SdkPreferences.getWebOpenParms(appContext).length() > 1) {
                if (SdkPreferences.getReid(appContext).length() > 1 && !"mt_webopen".equalsIgnoreCase(trakerObject.getDeviceModel())) {
                    String pushID = SdkPreferences.getReid(appContext);
                    jsonObject.put("mt_reid", pushID);
                    SdkPreferences.setPnsTimer(appContext, false);
                    SdkPreferences.setWebOpenParms(appContext, SdkPreferences.emptyString);
                }
            } else {
                if (trakerObject.getTimeZone() != null && trakerObject.getTimeZone().length() > 1) {
                    String nodeId = trakerObject.getTimeZone();
                    jsonObject.put("mt_r", nodeId);
                } else if (SdkPreferences.getPushId(appContext).length() > 1) {
                    String pushID = SdkPreferences.getPushId(appContext);
                    jsonObject.put("mt_r", pushID);
                }
                SdkPreferences.setPnsTimer(appContext, false);
            }
        } catch (Exception e) {
            // A failure here is logged, and the body is still returned without whatever push keys
            // had not yet been added.
            Logger.log(3, "nid exception: " + e.getMessage());
        }


        if (trakerObject.getExtras() != null) {
            jsonObject.put("mt_extraParams", trakerObject.getExtras());
        }

        // The discount must parse as a float; non-numeric text leaves mt_totaldiscount out.
        if (!TextUtils.isEmpty(trakerObject.getDeviceToken())) {
            try {
                jsonObject.put("mt_totaldiscount", Float.valueOf(Float.parseFloat(trakerObject.getDeviceToken())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //checking if multi-item events are present
        if (trakerObject.getEvents() != null && !TextUtils.isEmpty(trakerObject.getEvents().toString())) {
            jsonObject.put("mt_multi", 1);
            jsonObject.put("Items", trakerObject.getEvents());

        }

        /////////////The device params should be included in every server ping/////////////////////////////////////////
        if (Utility.getDeviceMake() != null) jsonObject.put("mt_ua_make", Utility.getDeviceMake());
        if (Utility.getDeviceModel() != null) jsonObject.put("mt_ua_model", Utility.getDeviceModel());
        jsonObject.put("mt_ua_os", "Android");
        if (Utility.getOsVersion() != null) jsonObject.put("mt_ua_os_version", Utility.getOsVersion());
        if (Utility.getScreenSize() != null) jsonObject.put("mt_ua_screensize", Utility.getScreenSize());
        if (Utility.getAndroidId(appContext) != null)
            jsonObject.put("mt_android_id", Utility.getAndroidId(appContext));


        if (Utility.getAdvertisingId(appContext) != null)
            jsonObject.put("mt_advertising_id", Utility.getAdvertisingId(appContext));

        if (Utility.isSdkVersionSet && !Utility.getSdkVersion().isEmpty()) {
            jsonObject.put("mt_sdkversion", Utility.getSdkVersion());
        }

        jsonObject.put("mt_sdkver", "7.2.11");
        if (Utility.getCountryIso(appContext) != null)
            jsonObject.put("mt_countryiso", Utility.getCountryIso(appContext));
        if (Utility.getTimeZone() != null) jsonObject.put("mt_tz", Utility.getTimeZone());
        if (Utility.getMcc(appContext) > 0)
            jsonObject.put("mcc", "" + Utility.getMcc(appContext));
        if (Utility.getMnc(appContext) > 0)
            jsonObject.put("mnc", "" + Utility.getMnc(appContext));

        // mt_adtrac is "1" when ad tracking is enabled for the device, and "0" otherwise.
        String adTrackingEnabled = "0";
        if (Utility.isAdTrackingEnabled(appContext)) {
            adTrackingEnabled = "1";
        }

        jsonObject.put("mt_adtrac", adTrackingEnabled);

        Logger.log(0, "InAppTracker Parameter: " + jsonObject.toString());

        //////////////////////////////Send the static InApp logs related to the galroDex tracker////////////////////////////////////////////////

        try {
            // Logging only: getString throws for any key the body lacks, and the empty catch then
            // skips this log line without affecting the returned body.
            if (jsonObject.toString().contains("mt_pevent")) {
                Logger.log(Log.INFO, "galroDex InAppTracker initialized with : {" + "mt_page" + ":" + jsonObject.getString("mt_page") + "," + "mt_page_detail" + ":" + jsonObject.getString("mt_page_detail") + "," + "mt_pevent" + ":" + jsonObject.getString("mt_pevent") + "," + "mt_ptid" + ":" + jsonObject.getString("mt_ptid") + "," + "mt_pqty" + ":" + jsonObject.getString("mt_pqty") + "," + "mt_pcurrency" + ":" + jsonObject.getString("mt_pcurrency") + "," + "mt_pamount" + ":" + jsonObject.getString("mt_pamount") + "," + "mt_extraParams" + ":" + jsonObject.getString("mt_extraParams") + "}");
            } else {
                Logger.log(Log.INFO, "galroDex InAppTracker initialized with : {" + "mt_page" + ":" + jsonObject.getString("mt_page") + "," + "mt_page_detail" + ":" + jsonObject.getString("mt_page_detail") + "," + "mt_event" + ":" + jsonObject.getString("mt_event") + "," + "mt_extraParams" + ":" + jsonObject.getString("mt_extraParams") + "}");
            }
        } catch (Exception ex) {
        }

        return jsonObject.toString();
    }

    public static void onActivityDestroyed(Activity activity) {
    }

    /**
     * Hands the pause work to the lifecycle executor so that the activity's callback returns at
     * once.
     */
    public static void onActivityPaused(final Context context) {
        lifecycleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                pauseSession(context);
            }
        });
    }

    /**
     * Waits for the download tracker's reply, then, when session tracking is "1", schedules
     * BackgroundTimerTask to run in 5000 ms unless one is already pending. A resume within those 5
     * seconds cancels it, so moving between activities, for example a pause and a resume 2 seconds
     * apart, does not close the foreground stretch.
     */
    private static void pauseSession(Context context) {
        try {
            Logger.log(1, "onActivityPaused Called: ");
            if (appContext == null) {
                appContext = context.getApplicationContext();
            }
            while (GalroDexDownloadTracker.responseReceived != true) {
                try {
                    Thread.sleep(100);
                } catch (Exception ae) {
                }
            }
            if (SdkPreferences.getSessionTracking(appContext).equals("1")) {
                if (!isTimerScheduled) {
                    sessionTimer = new Timer();
                    sessionTimer.schedule(new BackgroundTimerTask(), 5000);
                    isTimerScheduled = true;
                }
            }
        } catch (Exception e) {
            Logger.log(3, "GalroDexInAppTracker onPause Exception: " + e.getMessage());
        }
    }

    /**
     * Queued behind any earlier pause on the same executor, so a pause followed by a resume is
     * handled in that order.
     */
    public static void onActivityResumed(final Context context) {
        lifecycleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                resumeSession(context);
            }
        });
    }

    /**
     * Starts or continues a session when an activity comes to the foreground. With session
     * tracking "0" it only clears the configured flag. Otherwise it stamps the start of the
     * stretch and reports as "mt_be" either a timed-out session or, on the first resume in the
     * process, a session saved by an earlier run. It then makes sure a session exists and cancels
     * any pending pause timer.
     */
    private static void resumeSession(Context context) {
        try {
            if (appContext == null) {
                appContext = context.getApplicationContext();
            }

            Logger.log(1, "onActivityResumed Called : " + GalroDexDownloadTracker.responseReceived);

            while (GalroDexDownloadTracker.responseReceived != true) {
                try {
                    Thread.sleep(100);
                } catch (Exception ae) {
                }
            }

            if (SdkPreferences.getSessionTracking(context).equals("0")) {
                Logger.log(1, "onActivityResumed  setSessionFlag false: ");
                SdkPreferences.setSessionConfigured(context, false);
                return;
            } else {
                if (appTimeIn == 0) {
                    appTimeIn = (System.currentTimeMillis() / 1000);
                }
                if (SdkPreferences.getSessionTimeIn(context) == 0) {
                    SdkPreferences.saveSessionTimeIn(context, appTimeIn);
                }
                SdkPreferences.setSessionConfigured(context, true);
            }

            // The previous session's saved time-in and out time are passed to trackAppSession
            // before the preferences are zeroed. The report reads them from its arguments, so the
            // reset that follows cannot change it.
            if (sessionTracker != null && sessionTracker.isSessionTimedOut()) {
                if (SdkPreferences.getSessionTimeDuration(context) > 0 && SdkPreferences.getSessionTracking(context).equals("1")) {
                    /* Report the previous session before starting a new one */
                    trackAppSession(context, "mt_be", SdkPreferences.getSessionTimeIn(context), SdkPreferences.getSessionOutTime(context));
                    SdkPreferences.saveSessionTimeDuration(context, 0);
                    SdkPreferences.saveSessionTimeIn(context, 0);
                    SdkPreferences.saveSessionOutTime(context, 0);
                    SdkPreferences.setSessionId(context, null);
                    appTimeIn = 0;
                    appTimeOut = 0;
                }

                // The timed-out session is discarded even when it had no duration to report.
                if (sessionTracker != null) {
                    sessionTracker.destroySession();
                    sessionTracker = null;
                }

            } else {
                Logger.log(1, "isLaunchApp: " + isLaunchApp);
                // Runs once per process. A saved session id with a positive duration means an
                // earlier run left a session unreported, so a session object carrying that id is
                // set up before the report is started, and is discarded afterwards.
                if (!isLaunchApp && SdkPreferences.getSessionId(context) != null && SdkPreferences.getSessionTimeDuration(context) > 0 && SdkPreferences.getSessionTracking(context).equals("1")) {
                    isLaunchApp = true;
                    sessionTracker = new SessionObject(context);
                    sessionTracker.setSessionId(SdkPreferences.getSessionId(context));

                    /* Report the previous session before starting a new one */
                    trackAppSession(context, "mt_be", SdkPreferences.getSessionTimeIn(context), SdkPreferences.getSessionOutTime(context));
                    SdkPreferences.saveSessionOutTime(context, 0);
                    SdkPreferences.saveSessionTimeIn(context, 0);
                    SdkPreferences.saveSessionTimeDuration(context, 0);
                    SdkPreferences.setSessionId(context, null);
                    appTimeOut = 0;
                    appTimeIn = 0;
                    sessionTracker.destroySession();
                    sessionTracker = null;
                } else {
                    isLaunchApp = true;
                    Logger.log(1, "isLaunchApp in else: " + isLaunchApp);
                }
            }

            // A fresh session clears the saved id, which BackgroundTimerTask stores again at the
            // next pause. The saved time-in is set only if it is zero, so a session that is still
            // accumulating keeps its first start.
            if (sessionTracker == null) {
                sessionTracker = SessionObject.newInstance(context);
                if (appTimeIn == 0) {
                    appTimeIn = (System.currentTimeMillis() / 1000);
                }
                SdkPreferences.setSessionId(context, null);
                if (SdkPreferences.getSessionTimeIn(context) == 0) {
                    SdkPreferences.saveSessionTimeIn(context, appTimeIn);
                }
            }

            // Cancelling here lets a resume within 5 seconds keep the stretch open, and lets the
            // next pause schedule a new timer.
            if (sessionTimer != null) {
                sessionTimer.cancel();
                sessionTimer = null;
                isTimerScheduled = false;
            }
        } catch (Exception e) {
            Logger.log(3, "GalroDexInAppTracker onResumed Exception: " + e.getMessage());
        }
    }

    /**
     * Saves the current default handler before installing the new one; in the other order, the new
     * handler would find itself as the previous handler and call itself.
     */
    protected void setupExceptionHandling(Context context) {
        try {
            defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            registerExceptionHandler(context);
        } catch (Exception e) {
            Logger.log(3, "exceptionHandling Exception: " + e.getMessage());
        }
    }

    /**
     * Installs a process-wide handler that logs the stack trace and, when a context is known,
     * sends it with code 5 through CampaignConfig.sendTestAppBroadcast. It then passes the crash
     * on to the saved handler, so normal crash handling still happens.
     */
    void registerExceptionHandler(final Context context) {
        try {
            if (appContext == null) {
                appContext = context;
            }

            // Setup handler for uncaught exceptions.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {

                    final String stackTrace = Log.getStackTraceString(e);
                    Logger.log(1, "GalroDexActivityLifecycleCallbacks uncaughtException: " + stackTrace);
                    if (appContext != null) {
                        CampaignConfig.sendTestAppBroadcast(appContext, stackTrace, 5);
                    } else {
                        Logger.log(1, "context instance is null");
                    }

                    if (defaultExceptionHandler != null) {
                        defaultExceptionHandler.uncaughtException(thread, e);
                    }

                }
            });
        } catch (Exception e) {
            Logger.log(3, "galroDexInApp ExceptionHandler: " + e.getMessage());
        }

    }

    /**
     * SESSION TRACKING CODE
     */
    static class BackgroundTimerTask extends TimerTask {
        /**
         * Runs on the Timer's own thread 5 seconds after a pause with no resume in between. It
         * adds the stretch to the stored duration; for example, a stored 120 plus appTimeIn 1000
         * to appTimeOut 1090 gives 210. It saves the session id and out time for resumeSession's
         * later report, and zeroes the stretch so that the next resume starts a new one.
         */
        @Override
        public void run() {
            try {
                // Each pause creates a new Timer, which has its own thread, so prepare is called
                // only once per thread.
                Looper.prepare();
                // Neither a saved time-in nor a configured session means onActivityResumed never
                // ran, so there is no stretch to measure.
                if (SdkPreferences.getSessionTimeIn(appContext) == 0 && !SdkPreferences.isSessionConfigured(appContext)) {
                    Logger.log(1, "Please configure onResume in you application");
                    return;
                }
                isTimerScheduled = false;
                appTimeOut = (System.currentTimeMillis() / 1000);

                // Calculation
                long duration = SdkPreferences.getSessionTimeDuration(appContext) + (appTimeOut - appTimeIn);

                Logger.log(1, "BackgroundTimerTask execution done apptimein: " + appTimeIn + " apptimeout: " + appTimeOut + " appduration: " + duration);
                SdkPreferences.saveSessionTimeDuration(appContext, duration);

                if (sessionTracker != null) {
                    String sessionID = sessionTracker.getSessionId();
                    SdkPreferences.setSessionId(appContext, sessionID);
                    long startTime = System.currentTimeMillis();
                    sessionTracker.setSessionStartTime(startTime);
                }

                SdkPreferences.saveSessionOutTime(appContext, appTimeOut);
                appTimeIn = 0;
                appTimeOut = 0;
                if (appContext != null) {
                    CampaignConfig.sendTestAppBroadcast(appContext, "Session Tracked", 4);
                }
                // The quit runnable is queued behind anything already posted to this thread's
                // looper, so loop handles those messages first and then returns, letting the timer
                // thread finish the task.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Looper.myLooper().quit();
                    }
                });
                Looper.loop();
            } catch (Exception e) {

                Logger.log(3, "BackgroundTimerTask Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Inner Class: TrackerSendTask
     * Desc: This class is used to send the trackerdata in background in to the
     * server
     */
    private static class TrackerSendTask extends AsyncTask<SessionData, Void, ValueHolder> {

        /**
         * The record this task sends, kept so that onPostExecute knows which record to delete or
         * save back.
         */
        private SessionData trackerObject = null;

        public TrackerSendTask() {
        }

        /**
         * Runs on a pool thread; sendTrackerObject blocks here for the whole HTTP exchange. An
         * empty argument list returns null, which onPostExecute ignores.
         */
        protected ValueHolder doInBackground(SessionData... tracker) {
            try {
                if (tracker != null && tracker.length > 0) {
                    trackerObject = tracker[0];
                    responseReady = true;
                    return sendTrackerObject(trackerObject);
                }
            } catch (Exception e) {
                Logger.log(3, "doInBackground Exception: " + e.getMessage());
            }

            return null;
        }

        /**
         * Runs on the main thread. A 200 reply goes to parseResult, which continues the drain.
         * Anything else marks the record with mode 0, writes it back to the offline store when
         * offline tracking is on, and clears isTracking; this stops the drain with the record
         * still at the head of the queue.
         */
        protected void onPostExecute(ValueHolder responseStatus) {
            if (responseStatus != null) {
                try {
                    if (responseStatus.code == 200) {
                        parseResult(trackerObject, responseStatus.text);
                    } else {
                        trackerObject.setMode(0);
                        if (SdkPreferences.isOfflineTracking(appContext)) {
                            Logger.log(1, "Fail: save offline.");
                            offlineStore.updateTrackerObject(trackerObject);
                        } else {
                            Logger.log(2, "offlineTracking disable");
                        }
                        isTracking = false;
                    }

                } catch (Exception e) {
                    // An exception while handling the reply is treated like a failed send.
                    Logger.log(3, "onPostException: " + e.getMessage());
                    try {
                        trackerObject.setMode(0);
                        if (SdkPreferences.isOfflineTracking(appContext)) {
                            Logger.log(1, "Fail: save offline.");
                            offlineStore.updateTrackerObject(trackerObject);
                        } else {
                            Logger.log(3, "offlineTracking disable");
                        }
                        isTracking = false;
                    } catch (Exception ex) {

                    }
                }
            }
        }

    }

}
