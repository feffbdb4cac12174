/*
 * Receives install-referrer and package-replaced broadcasts, decides whether an install, an
 * upgrade or a push-token change still needs reporting, and posts a JSON body of device and
 * campaign fields to the matching tracking URL. onReceive is the entry point. When the app version
 * is unchanged and settings have not been fetched in this process, it calls trackDownload, which
 * fetches remote settings on a background thread, polls once a second, and then calls onReceive
 * again. doTrack picks the URL, and postTracking pings the server and then posts on its own
 * thread, storing the response and the app version on success. The static flags taskRunning,
 * waitingTask and responseReceived are shared by every instance, so an overlapping broadcast exits
 * early instead of posting twice.
 */
package com.galrodex.mtractiondownloadtracker;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.galrodex.gcm.PushRegistrar;
import com.galrodex.mtractioninapptracker.GalroDexActivityLifecycleCallbacks;
import com.galrodex.mtractioninapptracker.GalroDexInAppTracker;
import com.galrodex.mtractioninapptracker.data.SessionObject;
import com.galrodex.utils.CampaignConfig;
import com.galrodex.utils.Logger;
import com.galrodex.utils.SdkPreferences;
import com.galrodex.utils.SyncHttpClient;
import com.galrodex.utils.Utility;
import com.galrodex.utils.ValueHolder;

import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GalroDexDownloadTracker extends BroadcastReceiver {

    /**
     * Shared across instances. trackDownload clears it. getSettings sets it when any response
     * arrives and clears it again on a null response. The settings timer forces it true on its
     * tenth tick.
     */
    public static boolean responseReceived;
    /** Registered once per process by trackDownload. */
    public static GalroDexActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Read once from CampaignConfig.installUrl when the class loads. Because parseSettings always
     * rebuilds the install URL from this base, a second mt_r53 value replaces the first instead of
     * being inserted on top of it.
     */
    public static final String defaultInstallUrl = CampaignConfig.installUrl;

    private Context appContext;
    private Intent intent;
    private Thread trackThread;
    private boolean pushMode;
    /**
     * Instance field, so each receiver instance schedules at most one waiting timer. The
     * preference listener registered in onReceive cancels it.
     */
    Timer waitTimer;
    /**
     * Sent unconditionally as mt_sdkver in every tracking body.
     */
    private final String sdkVersion = "7.2.11";
    /**
     * True from the moment the 60-second waiting timer is scheduled until it fires or the
     * download_count listener cancels it. While it is set, onReceive will not start another wait.
     */
    private static boolean waitingTask;
    /**
     * Set just before the post thread starts and cleared on that thread's exit paths. doTrack also
     * clears it when it leaves to register for push. onReceive drops every broadcast while it is
     * true.
     */
    private static boolean taskRunning;

    /**
     * A referrer already saved in preferences takes precedence over the broadcast's "referrer"
     * extra. Any exception is swallowed, and the method returns whatever value it had read by
     * then, possibly null.
     */
    private String resolveReferrer (Intent intent) {
        String referrer = null;
        try {
            referrer = SdkPreferences.getReferrer(appContext);

            if (referrer == null && intent != null)
                referrer = intent.getStringExtra("referrer");
        } catch (Exception e) {}

        return referrer;
    }

    /**
     * Chooses which tracking URL applies and hands it to postTracking. In push mode with no local
     * registration id, it starts registration and returns without posting. Exceptions are only
     * logged, including the one thrown for a missing install URL.
     */
    private void doTrack () {
        try {
            if (SdkPreferences.getDwlTracking(appContext).equals("0")) {
                Logger.log(0, "DownloadTracking is disable");
                return;
            }

            String regId = null;

            // registerGcm returning false (push unavailable, or a failure) lets tracking continue
            // with a null or empty regId instead of waiting for registration.
            if (pushMode) {
                regId = PushRegistrar.getRegistrationId(appContext);

                Logger.log(0, "Try to get registration id from the local: " + regId);
                if (regId == null || regId.toString().length() < 1) {
                    if (registerGcm()) {
                        // The registering flag makes onReceive ignore later broadcasts until it is
                        // cleared elsewhere. taskRunning is reset because no post thread will run
                        // to clear it.
                        SdkPreferences.setRegistering(appContext, true);
                        Logger.log(0, "Registering GCM...");
                        taskRunning = false;
                        return;
                    }
                }
            }

            String trackUrl = null;

            // A package-replaced broadcast always reports an upgrade, regardless of the saved
            // version.
            if (intent != null && intent.getAction() != null
                    && (intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)
                    || intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)))
                trackUrl = CampaignConfig.getVersionUpgradeUrl(appContext);
            else {
                // No saved version means no post has succeeded yet, so the install URL is used. A
                // saved version equal to the current one means nothing is left to report. Any
                // other saved version reports an upgrade.
                String appVersion = SdkPreferences.getAppVersion(appContext);
                if (appVersion == null) {
                    trackUrl = CampaignConfig.getInstallUrl(appContext);
                    if (trackUrl == null)
                        throw new NullPointerException("The appToken must be set in AndroidManifest.xml");
                } else if (Utility.getAppVersionCode(appContext).equals(appVersion))
                    return;
                else {
                    // For example, with push on, a saved id of "A" and a current id of "B", the
                    // upgrade URL is swapped for the registration-id update URL.
                    trackUrl = CampaignConfig.getVersionUpgradeUrl(appContext);

                    // check registration id update
                    if (pushMode && !SdkPreferences.getRegistrationId(appContext).equals(regId))
                        trackUrl = CampaignConfig.getRegIdUpdateUrl(appContext);
                }
            }

            postTracking(trackUrl, regId);
        }
        catch (Exception e) {
            Logger.log(3, "doTrack Exception: " + e.getMessage());
        }
    }

    /**
     * Runs the network work off the caller's thread. It pings first, then posts, and only a 200
     * response persists state. saveAppVersion is what makes later broadcasts for the same version
     * stop at onReceive's version check.
     */
    private void postTracking(final String url, final String regId) {
        try {
            trackThread = new Thread(new Runnable() {
                public void run() {
                    // Gives the worker thread its own Looper, which calls made later on this
                    // thread can rely on.
                    Looper.prepare();

                    if (!pingServer()) {
                        Logger.log(0, "Exit because ping server fail...");
                        taskRunning = false;
                        return;
                    }

                    // Falls back to 0 when the preference is missing or not a number. The same
                    // parsing is repeated in pingServer and getSettings.
                    int networkTimeOut = 0;
                    try {
                        if(SdkPreferences.getNetworkTimeOut(appContext) != null)
                            networkTimeOut = Integer.parseInt(SdkPreferences.getNetworkTimeOut(appContext));
                    } catch (Exception e) {
                        Logger.log(3, "Post networkTimeOut Exception: " + e.getMessage());
                    }

                    String asset_key = null;
                    try {
                        asset_key = SdkPreferences.getAssetKey(appContext);
                    } catch (Exception e) {
                        Logger.log(1, "GalroDexDownloadTracker assetKey: " + e.getMessage());
                    }

                    ValueHolder h;
                    if(url.contains("http://d"))
                        h = SyncHttpClient.postJson(url, buildParams(regId), networkTimeOut);
                    else
                        h = SyncHttpClient.postWithAuth(url, buildParams(regId), asset_key, networkTimeOut);

                    if(h == null) {
                        taskRunning = false;
                        return;
                    }

                    if (h.code == 200) {
                        if (regId != null)
                            SdkPreferences.saveRegistrationId(appContext, regId);

                        if(h.text != null) {
                            parseDownloadResponse(h.text);
                        }

                        SdkPreferences.saveAppVersion(appContext);
                        // Writing the download count fires the listener that onReceive may have
                        // registered, which cancels a pending waiting timer.
                        SdkPreferences.saveDownloadCount(appContext, 1);

                        Logger.log(0, "GalroDexDownloadTracker isRequestInitiated " + GalroDexInAppTracker.isTracking +
                                " isSessionConfigured: " + SdkPreferences.isSessionConfigured(appContext) +
                                " isInAppTRackingEnable: " + SdkPreferences.isInAppTracking(appContext));
                        // Pending in-app events are flushed only when settings enabled in-app
                        // tracking and no flush is already in progress.
                        if(SdkPreferences.isInAppTracking(appContext)) {
                            Logger.log(0, "isRequestInitiated " + GalroDexInAppTracker.isTracking);
                            if (!GalroDexInAppTracker.isTracking) {
                                GalroDexInAppTracker.sendPendingTrackerObjects(appContext);
                            }
                        }
                    }
                    taskRunning = false;
                    // Quitting before loop() makes loop() handle only the messages already queued
                    // and then return, so the thread can end.
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            });

            // Set before start() so a broadcast that arrives while the thread spins up already
            // sees the task as running.
            taskRunning = true;
            trackThread.start();
        }
        catch (Exception e) {
            Logger.log(3, "post Exception: " + e.getMessage());
        }
    }

    /**
     * Builds the request body as a JSON string. Most fields are added only when their source is
     * non-null. An exception inside the inner try still returns the fields added so far. Only a
     * failure outside it returns null.
     */
    private String buildParams(String regId) {
    	try {
			String odin = Utility.getOdin(appContext);
			String operator = Utility.getOperatorName(appContext);
			String networkType =  Utility.getNetworkType(appContext);
			String packageName = appContext.getApplicationContext().getPackageName();
			JSONObject jsonObject = new JSONObject();

			try {
				String appStore = CampaignConfig.getAppStoreName(appContext);
				// The store name is sent only when it differs from "GooglePlay", so the default
				// store adds no field.
				if (null != appStore && !appStore.equals("GooglePlay"))
					jsonObject.put ("mt_appstore", appStore);
				if (null != packageName)
					jsonObject.put("mt_packagename", packageName);
				if (null != odin)
					jsonObject.put("mt_odin", odin);
				// Device UDID is included only when the imeitracking setting is exactly "1".
				if (SdkPreferences.getImeiTracking(appContext).equals("1")) {
					String udid = Utility.getUdid(appContext);
					if(udid != null) {
						try {
							jsonObject.put("mt_udid", udid.trim());
						} catch (Exception e) {
							Logger.log(2, "udid exception: " + e.getMessage());
						}
					}
				}

				String version = Utility.getAppVersionCode(appContext);
				// Gated on the version code but sends the version name.
				if (null != version)
					jsonObject.put("mt_version", Utility.getAppVersionName(appContext));
				if(null != operator)
					jsonObject.put("mt_operator", operator);
				if(null != networkType)
					jsonObject.put("mt_networktype", networkType);
				if(Utility.getDeviceMake() != null)
					jsonObject.put("mt_ua_make", Utility.getDeviceMake());
				if(Utility.getDeviceModel() != null)
					jsonObject.put("mt_ua_model", Utility.getDeviceModel());
				jsonObject.put("mt_ua_os", "Android");
				if(Utility.getOsVersion() != null)
					jsonObject.put("mt_ua_os_version", Utility.getOsVersion());
				if(Utility.getScreenSize() != null)
					jsonObject.put("mt_ua_screensize", Utility.getScreenSize());
				if(Utility.getAndroidId(appContext) != null)
					jsonObject.put("mt_android_id", Utility.getAndroidId(appContext));
				if(Utility.getAdvertisingId(appContext) != null)
					jsonObject.put("mt_advertising_id", Utility.getAdvertisingId(appContext));
				// MCC and MNC are sent as strings and only when positive. A value of 0 or below
				// leaves the key out.
				int mcc = Utility.getMcc(appContext);
				if(mcc>0)
					jsonObject.put("mcc", "" + mcc);
				int mnc = Utility.getMnc(appContext);
				if(mnc>0)
					jsonObject.put("mnc", ""+mnc);
				// Sent only when the app set an SDK version that is not empty.
				if(Utility.isSdkVersionSet && !Utility.getSdkVersion().isEmpty())
					jsonObject.put("mt_sdkVersion", Utility.getSdkVersion());
				jsonObject.put("mt_sdkver", sdkVersion);
				if(Utility.getCountryIso(appContext) != null)
					jsonObject.put("mt_countryiso", Utility.getCountryIso(appContext));
				if(Utility.getTimeZone() != null)
					jsonObject.put("mt_tz", Utility.getTimeZone());
				// A saved referrer, even an empty one, suppresses mt_publisher. The source value
				// is sent only when no referrer has been saved.
				if(SdkPreferences.getReferrer(appContext) != null){
					String referrer = SdkPreferences.getReferrer(appContext);
					if (!TextUtils.isEmpty(referrer)) {
						jsonObject.put("mt_referrer", referrer);
					}
				} else if (CampaignConfig.getDdSource(appContext) != null) {
					jsonObject.put("mt_publisher", CampaignConfig.getDdSource(appContext));
				}
				// Always present, as "1" or "0".
				jsonObject.put("mt_adtrac", Utility.isAdTrackingEnabled(appContext) ? "1" : "0");
				if(regId != null)
					jsonObject.put("mt_devicetoken", regId);
				try {
					// A failure to read the session only drops mt_sid. It does not abort the body.
					SessionObject sObject = SessionObject.newInstance(appContext);
					if(sObject != null && sObject.getSessionId() != null)
						jsonObject.put("mt_sid", sObject.getSessionId());
				}catch (Exception e) {
					e.printStackTrace();
				}

				Logger.log(0, "GalroDexDownloadTracker Parameter: " + jsonObject.toString());
				Logger.log(4,"Acme download tracking initialized ...");
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				Logger.log(3, "encodeParams Exception: "+e.getMessage());
			}
			return jsonObject.toString();
		}catch (Exception e){
    		return null;
		}
    }

    /**
     * Returns true only for an HTTP 200. A null result or any other code makes postTracking give
     * up before posting.
     */
    private boolean pingServer() {
        // The server base can be overridden through the galrodex.server system property, and
        // "/sdkping.php" is appended either way.
        String pingUrl = System.getProperty("galrodex.server", "http://ping.acme.example") + "/sdkping.php";

        ValueHolder h;
        int networkTimeOut = 0;
        try {
            if(SdkPreferences.getNetworkTimeOut(appContext) != null)
                networkTimeOut = Integer.parseInt(SdkPreferences.getNetworkTimeOut(appContext));
        } catch (Exception e) {
            Logger.log(3, "pingServer networkTimeOut Exception: " + e.getMessage());
        }

        h = SyncHttpClient.get(pingUrl, networkTimeOut);

        if (h != null && h.code == 200)
            return true;
        return false;
    }

    /**
     * Fetches remote settings on a new thread and returns at once. The trackDownload timer learns
     * of completion only through responseReceived.
     */
    private void getSettings(final String url) {
        try {
            if(url != null) {
                new Thread(new Runnable() {
                    public void run() {
                        ValueHolder h;

                        int networkTimeOut = 0;
                        try {
                            if (SdkPreferences.getNetworkTimeOut(appContext) != null)
                                networkTimeOut = Integer.parseInt(SdkPreferences.getNetworkTimeOut(appContext));
                        } catch (Exception e) {
                            Logger.log(3, "GetSetting networkTimeOut Exception: " + e.getMessage());
                        }

                        if(url.contains("http://d"))
                            h = SyncHttpClient.get(url, networkTimeOut);
                        else
                            h = SyncHttpClient.getWithAuth(url, null, networkTimeOut);

                        // Any non-null response, even a non-200 one, counts as received, so the
                        // timer stops waiting. A null response clears the flag and leaves the
                        // timer to run to its tenth tick.
                        responseReceived = true;
                        if (h == null) {
                            Logger.log(3, "Setting response=null");
                            responseReceived = false;
                            return;
                        }

                        if (h.code == 200) {
                            parseSettings(h.text.toString());
                            responseReceived = true;
                        }
                    }
                }).start();
            } else {
                Logger.log(0, "GetSettings : URL null");
            }
        }
        catch (Exception e) {
            Logger.log(3, "post Exception: " + e.getMessage());
        }
    }

    /**
     * Returns true only after register is called. Push unavailable, an empty sender id (the thrown
     * exception is caught here) or any other failure returns false, and doTrack then posts without
     * a token.
     */
    private boolean registerGcm() {
        try {
            if (!PushRegistrar.isAvailable(appContext))
                return false;

            PushRegistrar.prepare(appContext);

            String senderId = CampaignConfig.getSenderId(appContext);

            if (TextUtils.isEmpty(senderId))
                throw new NullPointerException("The SENDER_ID must not be null or empty. It should be configured " +
                        "in AndroidManifest.xml like <meta-data android:name=\"SENDER_ID\" android:value=\"senderid:[YOUR_SENDER_ID]\"/>");

            PushRegistrar.register(appContext, senderId);

            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Delays tracking by 60000 ms (one minute), giving a referrer time to arrive before doTrack
     * runs with whatever state exists then.
     */
    private void startWaitingTask() {
        try {
            if (waitTimer == null) {
                Logger.log(0, "Start the waiting task ");
                waitTimer = new Timer();
                waitTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Logger.log(0, "Waiting task complete ");
                        // Cleared before doTrack so a broadcast arriving during or after the post
                        // is no longer blocked by this wait.
                        waitingTask = false;
                        cancel();
                        doTrack();
                    }
                }, 60000);

                waitingTask = true;
            } else
                Logger.log(0, "Timer already schedule");
        }
        catch (Exception e) {
            Logger.log(3, e.getMessage());
        }
    }

    /**
     * Copies each optional key of the settings JSON into preferences. A key that is absent leaves
     * the stored value unchanged. A malformed body is logged and stops at the first failing step.
     */
    private void parseSettings(String response) {
        try {
            if (response != null && response.length() > 1) {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("mt_DebugMode")) {
                    String debug = jsonObject.getString("mt_DebugMode");
                    if (null != debug) {
                        SdkPreferences.setDebugMode(appContext, debug);
                        // The logger is re-initialised so the new debug mode takes effect right
                        // away.
                        Logger.init(appContext);
                    }
                }
                if (jsonObject.has("mt_InAppTracking")) {
                    String inApp = jsonObject.getString("mt_InAppTracking");
                    if (null != inApp) {
                        SdkPreferences.setInAppTracking(appContext, inApp);
                    }
                }
                if (jsonObject.has("mt_OfflineTracker")) {
                    String offLine = jsonObject.getString("mt_OfflineTracker");
                    if (null != offLine) {
                        SdkPreferences.setOfflineTracker(appContext, offLine);
                    }
                }
                if (jsonObject.has("mt_NetworkTimeOut")) {
                    String networkTimeOut = jsonObject.getString("mt_NetworkTimeOut");
                    if (null != networkTimeOut) {
                        SdkPreferences.setNetworkTimeOut(appContext, networkTimeOut);
                    }
                }
                if (jsonObject.has("mt_SessionTimeOut")) {
                    String sessionTimeOut = jsonObject.getString("mt_SessionTimeOut");
                    if (null != sessionTimeOut)
                        SdkPreferences.setSessionTimeOut(appContext, sessionTimeOut);
                }
                if(jsonObject.has("mt_pnt")){
                    String pnt = jsonObject.getString("mt_pnt");
                    if(null != pnt)
                        SdkPreferences.setPnt(appContext,pnt);
                }
                if(jsonObject.has("mt_ak")){
                    String asset_key = jsonObject.getString("mt_ak");
                    SdkPreferences.setAssetKey(appContext, asset_key);
                }
                if (jsonObject.has("mt_r53")) {
                    String r53 = jsonObject.getString("mt_r53");
                    r53 = r53.trim();

                    // a non-zero value is inserted after the "d" of the default install host
                    String url;
                    // "0" or an empty value restores the default install URL.
                    if (r53.equalsIgnoreCase("0") || r53.equalsIgnoreCase("")) {
                        url = defaultInstallUrl;
                    } else {
                        String checkUrl  = defaultInstallUrl;
                        if (checkUrl.contains("https://d"))
                            url = checkUrl.replace("https://d", "https://d" + r53);
                        else
                            url = checkUrl.replace("http://d", "http://d" + r53);
                    }

                    // Overwrites the shared static install URL for the rest of the process, as
                    // well as persisting r53.
                    CampaignConfig.installUrl = url;

                    SdkPreferences.setR53(appContext, r53);
                }
                if (jsonObject.has("mt_DwlTracking")) {
                    String dwlTracking = jsonObject.getString("mt_DwlTracking");
                    dwlTracking = dwlTracking.trim();
                    // A stored "0" makes both onReceive and doTrack stop immediately.
                    SdkPreferences.setDwlTracking(appContext, dwlTracking);
                }
                if (jsonObject.has("mt_SessionTracking")) {
                    String st = jsonObject.getString("mt_SessionTracking").trim();
                    SdkPreferences.setSessionTracking(appContext, st);
                    // Turning session tracking off also marks the session as not configured.
                    if (st.equals("0")) {
                        SdkPreferences.setSessionConfigured(appContext, false);
                    }
                }
                if (jsonObject.has("mt_imeitracking")) {
                    String IMEITracking = jsonObject.getString("mt_imeitracking").trim();
                    // An empty value is ignored, so the stored setting is kept.
                    if (IMEITracking != null && !IMEITracking.isEmpty())
                        SdkPreferences.setImeiTracking(appContext, IMEITracking);
                }
            }
        }
        catch (Exception e) {
            Logger.log(3, "parseData: " + e.getMessage());
        }
    }

    /**
     * Stores the attribution fields returned by a successful tracking post. A body of one
     * character or less is ignored, and a parse failure is only logged.
     */
    private void parseDownloadResponse(String response) {
        try {
        	Logger.log(4, "Acme Download tracking successful with : " + response);
            if (response != null && response.length() > 1) {
                JSONObject jsonObject = new JSONObject(response);

                if(jsonObject.has("mt_publisher")) {
                    String publisher = jsonObject.getString("mt_publisher");
                    if(null != publisher)
                        SdkPreferences.savePublisher(appContext, publisher);
                }
                if(jsonObject.has("mt_installDate")) {
                    String installDate = jsonObject.getString("mt_installDate");
                    if(null != installDate)
                        SdkPreferences.saveInstallDate(appContext, installDate);
                }
                if(jsonObject.has("mt_tid")) {
                    String tid = jsonObject.getString("mt_tid");
                    if(null != tid)
                        SdkPreferences.saveDownloadTid(appContext, tid);
                }
                if(jsonObject.has("mt_subid")) {
                    String subid = jsonObject.getString("mt_subid");
                    if(null != subid)
                        SdkPreferences.saveDownloadSubId(appContext, subid);
                }
            }
        }
        catch (Exception e) {
            Logger.log(3, "parseDownloadResponse: " + e.getMessage());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Checked before anything else, so disabled tracking never changes pushMode or the
            // logger.
            if (SdkPreferences.getDwlTracking(context).equals("0")){
                Logger.log(0, "DownloadTracking is disable");
                return;
            }

            // The stored push flag wins. Otherwise the campaign configuration decides.
            if (SdkPreferences.isPushEnabled(context)) {
                Logger.log(0, "onReceive GalroDexDownloadTracker isPushEnable:");
                pushMode = true;
            } else {
                pushMode = CampaignConfig.isPushNotificationEnabled(context);
            }

            if (!Logger.initialized)
                Logger.init(context);

            // check task is running already
            if (taskRunning) {
                Logger.log(0, "Exit because task is running...");
                return;
            }

            // check the status of the registering process
            if (SdkPreferences.isRegistering(context)) {
                Logger.log(0, "Exit because registering...");
                return;
            }

            // check there is no change in app version
            String oldVersion = SdkPreferences.getAppVersion(context);
            String currentVersion = Utility.getAppVersionCode(context);
            // Same version as the last successful post: no download is tracked. Instead this path
            // ensures settings are loaded and flushes pending in-app events.
            if (oldVersion != null && oldVersion.equals(currentVersion)) {
                Logger.log(0, "Exit because same version...");

                // check session and send pending eventTracker
                try {
                    if(intent == null){
                        Logger.log(1, "matchAppCampaignId Called with sandbox publisher intent is null");
                    }else {
                        // A sandbox referrer is checked against the campaign config, and a failed
                        // check ends handling here.
                        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER") && intent.getStringExtra("referrer").contains("sandbox")) {
                            Logger.log(1, "matchAppCampaignId Called with sandbox publisher");
                            // check download tracker configure or not
                            if (!CampaignConfig.checkReferrer(context, null, true))
                                return;
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    Logger.log(3, "Exception message: "+e.getMessage());
                }
                try {
                    // A Looper is prepared only if the current thread lacks one. This path also
                    // runs on the settings timer thread, which has none.
                    if (Looper.myLooper() == null)
                        Looper.prepare();

                    // Settings not fetched yet in this process: fetch them; the timer calls back here.
                    if (!responseReceived) {
                        // trackDownload clears responseReceived, fetches settings and, through its
                        // timer, calls onReceive again with the flag set. That second call takes
                        // the branch below instead of looping back here.
                        trackDownload(context, intent);
                        return;
                    }

                    if(responseReceived) {
                        Logger.log(1, "check sessing response in downloadTracker isRequestInitiated: " + GalroDexInAppTracker.isTracking);
                        // Events are flushed only when in-app tracking is on and the session is
                        // not yet configured.
                        if (SdkPreferences.isInAppTracking(context) && !SdkPreferences.isSessionConfigured(context)) {
                            if (!GalroDexInAppTracker.isTracking)
                                GalroDexInAppTracker.sendPendingTrackerObjects(context);
                            else
                                Logger.log(1, "isRequestInitiated true:");
                        }
                    }
                    // The extra looper is quit and drained only on non-main threads. The main
                    // looper must keep running.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                } catch (Exception e) {
                    Logger.log(3, "Exception " + e.getMessage());
                }
                return;
            }

            // From here on, the application context and the intent are held for doTrack and the
            // post thread.
            appContext = context.getApplicationContext();
            this.intent = intent;

            String referrer = resolveReferrer(this.intent);

            try {
                // Here the resolved referrer is passed with false, where the unchanged-version
                // path passes null with true.
                if (intent != null && intent.getAction() != null && intent.getAction().equals("com.android.vending.INSTALL_REFERRER") && intent.getStringExtra("referrer").contains("sandbox")){
                    Logger.log(1, "matchAppCampaignId Called with sandbox publisher");
                    // check download tracker configure or not
                    if (!CampaignConfig.checkReferrer(appContext, referrer, false))
                        return;
                }
            }catch (Exception e){
                e.printStackTrace();
                Logger.log(3, "Exception message: "+e.getMessage());
            }

            // A non-empty referrer is saved and the count reset to 0 before posting. doTrack then
            // posts the install or upgrade with this referrer in the body.
            if (!TextUtils.isEmpty(referrer)) {
                parseReferrer(referrer);
                SdkPreferences.saveReferrer(appContext, referrer);
                SdkPreferences.saveDownloadCount(appContext, 0);
                doTrack();
            } else if (!TextUtils.isEmpty(CampaignConfig.getAppStoreName(appContext))
                    && !CampaignConfig.getAppStoreName(appContext).equals("GooglePlay")) {
                doTrack();
            } else {
                if (waitingTask) {
                    Logger.log(0, "Exit because there is a waiting task is running.");
                    return;
                }

                // With no referrer and no successful post yet, tracking is delayed unless push
                // mode is on and the intent carries key_register_status true. In that case doTrack
                // runs at once.
                if ((!pushMode || (intent == null || !intent.getBooleanExtra("key_register_status", false)))
                        && SdkPreferences.getAppVersion(appContext) == null) {
                    startWaitingTask();
                    // a saved download count means tracking went through, so the waiting task is no longer needed
                    SdkPreferences.getPrefs(appContext).registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
                        @Override
                        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                            // Any later write to "download_count" (0 on a referrer, 1 after a
                            // post) removes this listener and cancels the pending timer.
                            if (key.equals("download_count")) {
                                Logger.log(0, "Stop the waiting task");
                                prefs.unregisterOnSharedPreferenceChangeListener(this);
                                if (waitTimer != null) {
                                    waitingTask = false;
                                    waitTimer.cancel();
                                }
                            }
                        }
                    });
                    return;
                }

                doTrack();
            }
        }
        catch (Exception e) {
            Logger.log(3, "onReceive Exception: " + e.getMessage());
        }
    }

    /**
     * Initialises logging, registers activity lifecycle callbacks once per process, and starts a
     * settings fetch. It then polls responseReceived every 1000 ms before calling onReceive again.
     * If no settings URL is configured, it returns without scheduling the timer.
     */
    public void trackDownload(Context context, Intent intent) {
        try {
            Logger.init(context);

            appContext = context;
            this.intent = intent;
            // Cleared so that the timer below waits for this fetch, not an earlier one.
            responseReceived = false;

            if (lifecycleCallbacks == null) {
                lifecycleCallbacks = new GalroDexActivityLifecycleCallbacks(appContext);
                ((Application) appContext.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }

            String galroDexSettngs = CampaignConfig.getSettingsUrl(context);

            if(!responseReceived) {
                if(galroDexSettngs == null) {
                    return;
                } else if (galroDexSettngs.contains("s3.amazonaws.com") || galroDexSettngs.trim() != null) {
                    getSettings(galroDexSettngs);
                }
                else
                    return;
            }

            // The first run is at 0 ms, and count rises by one per run. Without a response, it
            // fires on the run where count is 10, about 9 seconds in. Forcing responseReceived
            // true keeps the re-entered onReceive from calling back into trackDownload.
            final Timer settingsTimer = new Timer();
            settingsTimer.schedule(new TimerTask() {
                int count = 1;
                @Override
                public void run() {
                    if(responseReceived || count == 10) {
                        settingsTimer.cancel();
                        responseReceived = true;
                        onReceive(appContext, GalroDexDownloadTracker.this.intent);
                    }
                    count ++;
                }
            }, 0, 1000);
        } catch (Exception e) {
            Logger.log(3, "trackerDownload Exception: " + e.getMessage());
        }
    }

    /**
     * Splits the referrer on '&' and takes the value after the first '=' of the first token
     * beginning with mt_publisher. That value is Base64-decoded and saved as the publisher. For
     * example, "a=1&mt_publisher=XYZ&b=2" selects "XYZ". When no such token exists, nothing is
     * saved.
     */
    void parseReferrer(String referrer){
        try {
            String publisher = null;
            StringTokenizer stringTokenizer = new StringTokenizer(referrer,"&");
            while (stringTokenizer.hasMoreElements()){
                String nextToken = stringTokenizer.nextToken();
                if (nextToken.startsWith("mt_publisher")){
                    publisher = nextToken.substring(nextToken.indexOf("=")+1);
                    break;
                }
            }
            if (publisher != null){
                byte[] b = Base64.decode(publisher, Base64.DEFAULT);
                String decodedStr = new String(b);
                Logger.log(0, "referrerSplitter decodedStr: " + decodedStr);
                SdkPreferences.savePublisher(appContext, decodedStr);
            }
        } catch (Exception e){
            Logger.log(3, "referrerSpliter Exception: "+e.getMessage());
        }
    }
}
