/*
 * Keeps SDK settings and state as key-value pairs in two Android SharedPreferences stores: a
 * private file named by prefsName, reached through the cached handle from getPrefs, and the app's
 * default preferences from PreferenceManager, which hold the mt_ keys and a few others. Each
 * setter opens an editor, writes one key and calls commit, so the write is on disk before it
 * returns; each getter reads one key with a fixed default. A value must be read from the same
 * store it was written to, since no key is used in both. Every method catches all exceptions, so
 * callers get a default value or a silent no-op instead of an error. On/off flags are kept as the
 * strings "0" and "1" and turned into booleans by the is... readers.
 */
package com.galrodex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * Shared preferences
 *
 */
public class SdkPreferences {
	
	/**
	 * Read only when getPrefs first builds the cached handle; changing it after that does not move
	 * later reads or writes to another file.
	 */
	public static String prefsName = "galroDexSDK";
	/**
	 * Default that several getters (registration id, push id, odin, reid) return when their key is
	 * missing.
	 */
	public static String emptyString = "";
	/**
	 * Handle to the named store, set on the first successful getPrefs call and then reused for the
	 * life of the process by every method that uses the named store.
	 */
	private static SharedPreferences prefs;
	
	
	public static SharedPreferences getPrefs(Context context) {
		try {
			if(prefs == null) {
				// Uses the application context so the static field does not keep the caller's
				// Activity alive.
				prefs = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			}
			return prefs;
		}catch (Exception e) {
		}
		// Null only when building the store throws; callers then throw on prefs.edit() or
		// prefs.getString inside their own try and fall back to their own default.
		return null;
	}
	public static void saveInstallDate(Context context, String installdate) {
		try {
			Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
			editor.putString("mt_installDate", installdate);
			editor.commit();
		}catch (Exception e) {
			Logger.log(3, "saveInstallDate Exception: "+e.getMessage());
		}
	}
	
	/**
	 * Tracking counts as on unless the stored flag is exactly "0": a missing key, "1" or any other
	 * text gives true. A non-string value under this key throws ClassCastException, which is
	 * logged and also gives true.
	 */
	public static boolean isInAppTracking(Context context) {
		try {
			if (PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).contains("mt_InAppTracking")) {
				String fInAppTracking =  PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("mt_InAppTracking","1");
				if(fInAppTracking != null) {
					if(fInAppTracking.equals("0")) {
						return false;
					}
				}
			}
			return true;
		}catch (Exception e) {
			Logger.log(3, "isInAppTracking Exception: "+e.getMessage());
		}
		// Failure falls back to enabled, the same as a missing key.
		return true;
	}
	
	/**
	 * Goes to the named store, not the default preferences where most mt_ settings live.
	 */
	public static void saveRegistrationId(Context context, String registraionId) {
		try {
			SharedPreferences prefs = getPrefs(context);
			Editor editor = prefs.edit();
			editor.putString("registration_id", registraionId);
			editor.commit();
		}catch (Exception e) {
		}
	}
	
	public static String getRegistrationId(Context context) {
		try {
			SharedPreferences prefs = getPrefs(context);
			// A missing key gives "" but a failed read gives null, so callers checking for "not
			// registered" have to handle both.
			return prefs.getString("registration_id", emptyString);
		}catch (Exception e) {
		}
		return null;
	}
	
	public static void setRegistering(Context context, boolean isRegistering) {
		try {
			SharedPreferences prefs = getPrefs(context);
			Editor editor = prefs.edit();
			editor.putBoolean("registering", isRegistering);
			editor.commit();
		}catch (Exception e) {
		}
	}
	
	/**
	 * Read back by getImeiTracking, which treats a missing key as "0".
	 */
	public static void setImeiTracking(Context context, String imeiFlag) {
		try {
			Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
			editor.putString("mt_imeitracking", imeiFlag);
			editor.commit();
		}catch (Exception e) {
			Logger.log(3, "setImeiTracking exception: "+e.getMessage());
		}
	}
	
	public static void setRegistered(Context context, boolean isRegistered) {
		try {
			SharedPreferences prefs = getPrefs(context);
			Editor editor = prefs.edit();
			editor.putBoolean("registered", isRegistered);
			editor.commit();
		}catch (Exception e) {
		}
	}
	
	public static void setWebOpenParms(Context context, String UUIDs) {
		try {
			Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
			editor.putString("webOpenParms", UUIDs);
			editor.commit();
		}catch (Exception e) {
			Logger.log(3, "setWebOpenParms Exception: "+e.getMessage());
		}
	}
	
	public static boolean isRegistering(Context context) {
		try {
			SharedPreferences prefs = getPrefs(context);
			// A missing key or failed read both give false.
			return prefs.getBoolean("registering", false);
		}catch (Exception e) {
		}
		return false;
	}
	
	public static void setSessionTracking(Context context, String sessionTracking) {
		try {
			Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
			editor.putString("mt_SessionTracking", sessionTracking);
			editor.commit();
		}catch (Exception e) {
			Logger.log(3, "setSessionTrackingEnabled exception: "+e.getMessage());
		}
	}
	
	public static void setDebugMode(Context context, String debugMode) {
		try {
			Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
			editor.putString("mt_DebugMode", debugMode);
			editor.commit();
		}catch (Exception e) {
			Logger.log(3, "setDebugFlag Exception: "+e.getMessage());
		}
	}
	
	/**
	 * Returns "" both when the key is missing and when the read fails, so callers can test isEmpty
	 * without a null check; setPnsTimer can also reset the stored value to "".
	 */
	public static String getPushId(Context context) {
		try {
			
			SharedPreferences prefs = getPrefs(context);
			return prefs.getString("push_id", emptyString);
			
		}catch (Exception e) {
			return emptyString;
		}
	}
	
	public static void setSessionConfigured(Context context, boolean isSessionConfigured) {
		try {
			Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
			editor.putBoolean("mt_sessionConfig", isSessionConfigured);
			editor.commit();
		}catch (Exception e) {
			Logger.log(3,"setSessionConfiguredFlag exception: "+e.getMessage());
		}
	}
	
	/**
	 * Stored as text; getNetworkTimeOut returns it unparsed, so parsing is left to callers.
	 */
	public static void setNetworkTimeOut(Context context, String NetworkTimeOut) {
		try {
			Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
			editor.putString("mt_NetworkTimeOut", NetworkTimeOut);
			editor.commit();
		}catch (Exception e) {
			Logger.log(3, "setNetworkTimeout Exception: "+e.getMessage());
		}
	}
	
	/**
	 * Passing null to putString removes the key, so setAssetKey(context, null) makes getAssetKey
	 * return null, as if never set.
	 */
	public static void setAssetKey(Context context, String assetKey) {
		try {
			Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
			editor.putString("mt_ak", assetKey);
			editor.commit();
		}catch (Exception e) {
			Logger.log(3, "setAssetKey Exception: "+e.getMessage());
		}
	}
	
	public static void savePublisher(Context context, String publisher) {
		try {
			Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
			editor.putString("mt_publisher", publisher);
			editor.commit();
		}catch (Exception e) {
			Logger.log(3, "savePublisher Exception: "+e.getMessage());
		}
	}
	
	public static String getDwlTracking(Context context) {
		try {
			return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("mt_DwlTracking","1");
		}catch (Exception e) {
			Logger.log(3, "getDisableDownload Exception: "+e.getMessage());
		}
		return null;
	}
	
	public static String getReferrer(Context context) {
		try {
			SharedPreferences prefs = getPrefs(context);
			return prefs.getString("referrer", null);
		}catch (Exception e) {
		}
		return null;
	}
	
	public static void saveDownloadSubId(Context context, String publisher) {
		try {
			Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
			editor.putString("mt_subid", publisher);
			editor.commit();
		}catch (Exception e) {
			Logger.log(3, "saveDownloadSubId Exception: "+e.getMessage());
		}
	}
	
	public static void setPnsTimer(Context context, boolean isTimerActive) {
		try {
			// The other timer's flag is read before the edit so the clearing decision sees its
			// current state. Example: setPnsTimer(false) while pushreceive_timer is true writes
			// pns_timer=false and keeps push_id; if pushreceive_timer is also false, push_id
			// becomes "" in the same commit and getPushId then returns "".
			boolean prightimer = getPrefs(context).getBoolean("pushreceive_timer", false);
			SharedPreferences prefs = getPrefs(context);
			Editor editor = prefs.edit();
			editor.putBoolean("pns_timer", isTimerActive);
			// Drop the push id once neither timer is running
			if (isTimerActive == false && prightimer == false) {
				editor.putString("push_id", "");
			}
			editor.commit();
		}catch (Exception e) {
		}
	}
	
	
	
	public static void setSessionTimeOut(Context context, String sessiontimeout) {
		try {
			Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
			editor.putString("mt_SessionTimeOut", sessiontimeout);
			editor.commit();
		}catch (Exception e) {
			Logger.log(3, "setSessionTimeOut Exception: "+e.getMessage());
		}
	}
	
	public static void saveSessionTimeIn(Context context, long time) {
		try {
			Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
			editor.putLong("mt_SessionTimeIn", time);
			editor.commit();
		}catch (Exception e) {
			Logger.log(3, "session timein exception: "+e.getMessage());
		}
	}
	
	public static void saveSessionOutTime(Context context, long time) {
		try {
			Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
			editor.putLong("mt_SessionOut", time);
			editor.commit();
		}catch (Exception e) {
			Logger.log(3, "session timein exception: "+e.getMessage());
		}
	}
	
	/**
	 * Returns 0 both when nothing was saved and when the read fails, so a caller cannot tell those
	 * apart.
	 */
	public static long getSessionTimeIn(Context context) {
		long sessiontimein = 0;
		try {
			sessiontimein = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getLong("mt_SessionTimeIn", 0);
		}catch (Exception e) {
			Logger.log(3, "get sessiontimein Exception: "+e.getMessage());
		}
		return sessiontimein;
	}
	
	/**
	 * Same rule as getSessionTimeIn: 0 for a missing key or a failed read.
	 */
	public static long getSessionOutTime(Context context) {
		long sessiontimein = 0;
		try {
			sessiontimein = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getLong("mt_SessionOut", 0);
		}catch (Exception e) {
			Logger.log(3, "get sessiontimein Exception: "+e.getMessage());
		}
		return sessiontimein;
	}
	
	public static void saveSessionTimeDuration(Context context, long time) {
		try {
			Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
			editor.putLong("mt_timeDuration", time);
			editor.commit();
		}catch (Exception e) {
			Logger.log(3, "session time duration exception: "+e.getMessage());
		}
	}
	
	/**
	 * 0 when no duration was saved or the read fails.
	 */
	public static long getSessionTimeDuration(Context context) {
		long sessiontimeduration = 0;
		try {
			sessiontimeduration = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getLong("mt_timeDuration", 0); 
		}catch (Exception e) {
			Logger.log(3, "get sessiontime duration Exception: "+e.getMessage());
		}
		return sessiontimeduration;
	}
	
	public static boolean isPnsTimer(Context context) {
		try {
			SharedPreferences prefs = getPrefs(context);
			// A missing key or failed read gives false.
			return prefs.getBoolean("pns_timer", false);
		}catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Writes only its own flag; it never clears push_id, even when both timers end up false. Only
	 * setPnsTimer does that.
	 */
	public static void setPushReceiveTimer(Context context, boolean isTimerActive) {
		try {
			SharedPreferences prefs = getPrefs(context);
			Editor editor = prefs.edit();
			editor.putBoolean("pushreceive_timer", isTimerActive);
			editor.commit();
		}catch (Exception e) {
		}
	}
	
	public static void setOfflineTracker(Context context, String offlineTracker) {
		try {
			Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
			editor.putString("mt_OfflineTracker", offlineTracker);
			editor.commit();
		}catch (Exception e) {
			Logger.log(3, "setOfflineTracker Exception: "+e.getMessage());
		}
	}
	public static void setPnt(Context context, String offlineTracker) {
		try {
			Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
			editor.putString("mt_pnt", offlineTracker);
			editor.commit();
		}catch (Exception e) {
			Logger.log(3, "setDebugFlag Exception: "+e.getMessage());
		}
	}
	
	public static void saveDownloadCount(Context context, int downloadCount) {
		try {
			SharedPreferences prefs = getPrefs(context);
			Editor editor = prefs.edit();
			// Stored with putInt, so getDownloadCount must read it as an int; reading it as
			// another type throws and is caught.
			editor.putInt("download_count", downloadCount);
			editor.commit();
		}catch (Exception e) {
		}
	}
	
	public static int getDownloadCount(Context context) {
		try {
			SharedPreferences prefs = getPrefs(context);
			// 0 when no count was saved or the read fails.
			return prefs.getInt("download_count", 0);
		}catch (Exception e) {
		}
		return 0;
	}
	
	public static String getPnt(Context context) {
		try {
			// The contains check makes a missing key return null rather than a default string.
			if (PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).contains("mt_pnt")) {
				return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("mt_pnt",null);
			}
		}catch (Exception e) {
			Logger.log(3, "getPNT Exception: "+e.getMessage());
		}
		return null;
	}
	
	public static String getImeiTracking(Context context) {
		try {
			// Default "0" means off until a value is stored; a failed read returns null instead.
			return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("mt_imeitracking","0");
		}catch (Exception e) {
			Logger.log(3, "isImeiTracking Exception: "+e.getMessage());
		}
		return null;
	}
	
	public static void setR53(Context context, String r53String) {
		try {
			Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
			editor.putString("mt_r53", r53String);
			editor.commit();
		}catch (Exception e) {
			Logger.log(3, "setR53 Exception: "+e.getMessage());
		}
	}
	
	public static String getR53(Context context) {
		try {
			// A missing key gives "", a failed read gives null.
			return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("mt_r53","");
		}catch (Exception e) {
			Logger.log(3, "getR53 Exception: "+e.getMessage());
		}
		return null;
	}
	
	//Enable or Disable the Inapp Purchase by Referral Code Tracking
	public static void setInAppTracking(Context context, String inAppTracking) {
		// isInAppTracking treats only the exact string "0" as off; any other value, including
		// "false", leaves tracking on.
		try {
			Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
			editor.putString("mt_InAppTracking", inAppTracking);
			editor.commit();
		}catch (Exception e) {
			Logger.log(3, "setInAppTrackingFlag Exception: "+e.getMessage());
		}
	}
	
	//Enable or Disable the Download Tracking.
	public static void setDwlTracking(Context context,String DwlTracking){
		// getDwlTracking returns "1" when this was never called, so download tracking starts out
		// on.
		try {
			Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
			editor.putString("mt_DwlTracking", DwlTracking);
			editor.commit();
		}catch (Exception e) {
			Logger.log(3,"disable download exception: "+e.getMessage());
		}
	}
	
	//Whether Push Notification Tracking is enabled
	public static boolean isPushEnabled(Context context){
		try{
			// Opposite default to the tracking flags: true only when the stored string is exactly
			// "1"; a missing key, "0" or a failed read all give false.
			if (PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).contains("galroDexPushNotification")) {
				String pns =  PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("galroDexPushNotification", null);
				if(pns != null) {
					if(pns.equals("1")) {
						return true;
					}
				}
			}
		}catch (Exception e) {
			Logger.log(3, "isPushEnable Exception: "+e.getMessage());
		}
		return false;
	}

	public static void setOdin(Context context, String odin) {
		try {
			// Null and one-character values such as "" or "a" are ignored and any stored value
			// stays as it was, so this method cannot clear the key.
			if(odin!=null && odin.length()>1) {
				SharedPreferences prefs = getPrefs(context);
				Editor editor = prefs.edit();
				editor.putString("odin", odin);
				editor.commit();
			}
		}catch (Exception e) {
		}
	}

	public static void saveReferrer(Context context, String referrer) {
		try {
			SharedPreferences prefs = getPrefs(context);
			Editor editor = prefs.edit();
			editor.putString("referrer", referrer);
			editor.commit();
		}catch (Exception e) {
		}
	}

	public static String getOdin(Context context) {
		try {
			SharedPreferences prefs = getPrefs(context);
			// A missing key gives "", a failed read gives null.
			return prefs.getString("odin", emptyString);
		}catch (Exception e) {
		}
		return null;
	}

	public static void saveReid(Context context, String reid) {
		try {
			SharedPreferences prefs = getPrefs(context);
			Editor editor = prefs.edit();
			editor.putString("reid", reid);
			editor.commit();
		}catch (Exception e) {
		}
	}

	public static String getReid(Context context) {
		try {
			SharedPreferences prefs = getPrefs(context);
			// Returns "" both for a missing key and for a failed read.
			return prefs.getString("reid", emptyString);
		}catch (Exception e) {
		}
		return emptyString;
	}

	public static void saveAppVersion(Context context) {
		try {
			SharedPreferences prefs = getPrefs(context);
			Editor editor = prefs.edit();
			// Stores whatever Utility.getAppVersion returns; if that throws nothing is written,
			// and if it returns null the key is removed, so getAppVersion then returns null.
			editor.putString("app_ver", Utility.getAppVersion(context));
			editor.commit();
		}catch (Exception e) {
		}
	}

	/**
	 * Returns null when never stored or on failure. The value comes from saveAppVersion.
	 */
	public static String getAppVersion(Context context) {
		try {
			// Reads the named store, not the default preferences, so the value must have been
			// written by saveAppVersion.
			SharedPreferences prefs = getPrefs(context);
			return prefs.getString("app_ver", null);
		}catch (Exception e) {
		}
		return null;
	}


	public static void savePushId(Context context, String pushId) {
		try {
			SharedPreferences prefs = getPrefs(context);
			Editor editor = prefs.edit();
			// Same named-store key that setPnsTimer resets to "" when both timers are off.
			editor.putString("push_id", pushId);
			editor.commit();
		}catch (Exception e) {
		}
	}

	//Whether Debug Output is enabled
	public static boolean isDebugOn(Context context){
		try{
			// True only when mt_DebugMode, written by setDebugMode, holds exactly "1"; a missing
			// key or failed read leaves debug output off.
			if (PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).contains("mt_DebugMode")) {
				String fDebugMode =  PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("mt_DebugMode",null);
				if(fDebugMode != null) {
					if(fDebugMode.equals("1")) {
						return true;
					}
				}
			}
		}catch (Exception e) {
			Logger.log(3, "isDebugOn Exception: "+e.getMessage());
		}
		return false;
	}
	
	//Returns the session tracking flag
	public static String getSessionTracking(Context context) {
		try {
			// Returns the raw string with default "1", so unlike isInAppTracking the caller
			// decides how to read the flag.
			return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("mt_SessionTracking","1");
		}catch (Exception e) {
			Logger.log(3, "isSessionTrackingEnabled Exception: "+e.getMessage());
		}
		return null;
	}
	
	public static String getSessionTimeOut(Context context) {
		try {
			// The contains check makes a missing key return null; the value stays text and is not
			// parsed here.
			if (PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).contains("mt_SessionTimeOut")) {
				return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("mt_SessionTimeOut",null);				
			}
		}catch (Exception e) {
			Logger.log(3, "getSessionTimeOut Exception: "+e.getMessage());
		}
		
		return null;
	}
	
	public static String getNetworkTimeOut(Context context) {
		try {
			if (PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).contains("mt_NetworkTimeOut")) {
				return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("mt_NetworkTimeOut",null);				
			}
		}catch (Exception e) {
			Logger.log(3, "getNetworkTimeOut Exception: "+e.getMessage());
		}
		
		return null;
	}
	
	public static String getWebOpenParms(Context context) {
		try {
			// A missing key gives "", a failed read gives null.
			return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("webOpenParms","");
		}catch (Exception e) {
			Logger.log(3, "getWebOpenParms Exception: "+e.getMessage());
		}
		return null;
	}
	
	public static boolean isOfflineTracking(Context context){
		try{
			// Same rule as isInAppTracking: only the exact string "0" turns offline tracking off;
			// a missing key, other text or a failed read give true.
			if (PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).contains("mt_OfflineTracker")) {
				String fOfflineTrack =  PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("mt_OfflineTracker","1");
				if(fOfflineTrack != null) {
					if(fOfflineTrack.equals("0")) {
						return false;
					}
				}
			}
			return true;
		}catch (Exception e) {
			Logger.log(3,"getOfflineTracking Exception: "+e.getMessage());
		}
		return true;
	}
	
	public static String getSessionId(Context context){
		String return_sessionId = null;
		try {
			// Passes the context directly rather than its application context; PreferenceManager
			// derives the default store from the package, so this reads the same store as the
			// other mt_ methods.
			if (PreferenceManager.getDefaultSharedPreferences(context).contains("mt_sessionId")) {
				return return_sessionId =  PreferenceManager.getDefaultSharedPreferences(context).getString("mt_sessionId", null);
			}
		} catch (Exception e) {
			Logger.log(3, "getSessionID Exception: "+e.getMessage());
		}
		return return_sessionId;
	}
	
	public static void setSessionId(Context context, String sessionId) {
		try {
			// Same store as getSessionId; passing null removes the key, after which getSessionId
			// returns null.
			Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString("mt_sessionId", sessionId);
			editor.commit();
		}catch (Exception e) {
			Logger.log(3, "sessionID exception: "+e.getMessage());
		}
	}
	
	public static boolean isSessionConfigured(Context context) {
		try{
			// Returns false when the flag was never set or the read fails.
			return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("mt_sessionConfig", false);
		}catch (Exception e) {
			Logger.log(3, "isSessionConfigured Exception: "+e.getMessage());
		}
		return false;
	}
	
	public static void saveDownloadTid(Context context, String tid) {
		try {
			// Written to the default store under mt_tid.
			Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
			editor.putString("mt_tid", tid);
			editor.commit();
		}catch (Exception e) {
			Logger.log(3, "saveDownload_tid Exception: "+e.getMessage());
		}
	}
	
	public static String getAssetKey(Context context) {
		try {
			// The contains check makes a missing key return null; a failed read also returns null.
			if (PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).contains("mt_ak")) {
				return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("mt_ak",null);
			}
		}catch (Exception e) {
			Logger.log(3, "getAssetKey Exception: "+e.getMessage());
		}
		return null;
	}
}
