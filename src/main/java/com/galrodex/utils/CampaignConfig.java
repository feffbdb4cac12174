package com.galrodex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Reads the app's manifest meta-data and builds server URLs from the integer appToken.
 * productionMode picks the production or uat host. The system property galrodex.server (a base URL),
 * read once when this class loads, replaces every server host.
 */
public class CampaignConfig {

	/**
	 * If productionMode is true the production servers are used, otherwise
	 * the uat servers.
	 */
	public static boolean productionMode = true;
	public static String uatInstallUrl = System.getProperty("galrodex.server", "https://uat-d.tracker.example") + "/api/install.php?mt_cid=";
	public static String installUrl = System.getProperty("galrodex.server", "https://d.tracker.example") + "/api/install.php?mt_cid=";
	public static String settingsUrlTemplate = System.getProperty("galrodex.server", "https://settings-<AppToken>.tracker.example") + "/settings/<AppToken>/settings.json";
	private static String appTokenPlaceholder = "<AppToken>";

	/**
	 * Reads mt_pnt from the manifest.
	 * 
	 * @param context
	 * @return the configured value, or 3600 if missing or zero
	 */
	public static int getPntInterval(Context context) {
		try {
			int pntValue = getMetaInt(context, "mt_pnt");
			// Integer.MIN_VALUE is getMetaInt's failure value, and 0 is what Bundle.getInt returns
			// for a missing key. Both fall back to 3600.
			if (pntValue == Integer.MIN_VALUE || pntValue == 0) {
				pntValue = 3600;
			}
			return pntValue;
		} catch (Exception e) {
			Logger.log(3, "Exception: " + e.getMessage());
			return 3600;
		}
	}

	/**
	 * Reads mt_SessionTimeOut (seconds) from the manifest.
	 * 
	 * @param context
	 * @return the configured value, or 1800 if missing or zero
	 */
	public static int getSessionTimeout(Context context) {
		int timeout = getMetaInt(context, "mt_SessionTimeOut");
		return (timeout == Integer.MIN_VALUE || timeout == 0) ? 1800 : timeout;
	}

	/**
	 * A sandbox referrer is only tracked when the download tracker is configured, that is when the
	 * manifest holds the appToken the install URL needs.
	 */
	public static boolean checkReferrer(Context context, String referrer, boolean sameVersion) {
		return getInstallUrl(context) != null;
	}

	/**
	 * Broadcast message to testApp To detect Installation
	 * 
	 * @param context
	 * @param message
	 * @param status
	 *            : 1 to 4 are sent as they are, any other value is sent as 5
	 */
	public static void sendTestAppBroadcast(Context context, String message,
			int status) {
		try {
			Intent i = new Intent();
			i.setAction("com.galrodex.testerapp.TESTAPP");
			// Statuses 1 to 4 go out unchanged; anything else is sent as 5.
			if (status == 1) {
				i.putExtra("status", status);
			} else if (status == 2) {
				i.putExtra("status", status);
			} else if (status == 3) {
				i.putExtra("status", status);
			} else if(status == 4){
				i.putExtra("status", status);
			}else {
				i.putExtra("status", 5);
			}
			Logger.log(1, "testApp Reverse Broadacst fire infoMode: " + status);
			// This is an implicit broadcast, so any receiver registered for the action gets it.
			context.sendBroadcast(i);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(3, "testAppBroadcast excepton: " + e.getMessage());
		}
	}

	/**
	 * 
	 * @param context
	 *            Returns the boolean value from manifest file
	 * @return
	 */
	public static boolean getMetaBoolean(Context context, String key) {
		try {
			ApplicationInfo ai;
			ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				// Bundle.getBoolean gives false for a missing key or a non-boolean value.
				return ai.metaData.getBoolean(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			Logger.log(3, "Exception: " + e.getMessage());
		}

		return false;
	}

	/**
	 * 
	 * @param context
	 *            Returns the String value from manifest file
	 * @return
	 */

	public static String getMetaString(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (ai.metaData != null) {

				// Bundle.getString gives null for a missing key or for a value the manifest stored
				// as a number or boolean.
				return ai.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {

			Logger.log(3, "NameNotFoundException: " + e.getMessage());
		} catch (Exception e) {

			Logger.log(3, "Exception: " + e.getMessage());
		}
		return null;
	}

	/**
	 * 
	 * @param context
	 *            : Activity context
	 * @param key
	 *            : meta name from AndroidManifest.xml file
	 * @return
	 */

	public static int getMetaInt(Context context, String key) {

		if (context != null) {

			try {
				ApplicationInfo ai;
				ai = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				if (ai.metaData != null) {
					// This gives 0, not Integer.MIN_VALUE, for a missing key. MIN_VALUE means no
					// context, no meta-data or a failed lookup, so callers check both.
					return ai.metaData.getInt(key);
				}

			} catch (PackageManager.NameNotFoundException e) {

				Logger.log(1,
						"PackageManager.NameNotFoundException: " + e.getMessage());
			} catch (Exception e) {
				Logger.log(3, "Exception: " + e.getMessage());
			}

		}
		return Integer.MIN_VALUE;

	}

	/**
	 * To know SDK is enable Push Notification
	 * 
	 * @param context
	 * @return true if Push Notification enabled in the manifest
	 */

	public static boolean isPushNotificationEnabled(Context context) {
		boolean status = false;
		try {
			status = getMetaBoolean(context, "mt_PushNotification");
		} catch (Exception e) {
			Logger.log(3, "Exception: " + e.getMessage());
		}
		return status;
	}

	/**
	 * Check to see application is in debug mode or not
	 * 
	 * @param context
	 * @return true if DebugMode is enabled in the manifest
	 */

	public static boolean isDebugMode(Context context) {
		try {
			return getMetaBoolean(context, "mt_DebugMode");
		} catch (Exception e) {
			Logger.log(3, "Exception: " + e.getMessage());
		}

		return false;
	}

	/**
	 * 
	 * @param context
	 * @return Download URL
	 */

	public static String getInstallUrl(Context context) {

		String url = null;

		try {
			if (getMetaInt(context, "appToken") == Integer.MIN_VALUE || getMetaInt(context, "appToken") == 0) {
				return null;
			}

			if (productionMode) {

				url = installUrl + getMetaInt(context, "appToken");

			} else {

				url = uatInstallUrl + getMetaInt(context, "appToken");

			}
			url += "&json=1";

		} catch (Exception e) {

			Logger.log(3, "getDownloadUrl Exception: " + e.getMessage());
			Logger.log(1, "Please Check your CampaignId in Manifest file");

		}
		return url;
	}

	/**
	 * get In-AppTracker Url
	 * 
	 * @param context
	 *            . Activity context
	 * @return URL
	 */
	public static String getTrackerUrl(Context context) {

		// Yields the same string as getTrackerJsonUrl.
		try {

			return buildTrackerUrl(context) + "&json=1";

		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(3, "Exception: " + e.getMessage());
			Logger.log(1, "Please Check your CampaignId in Manifest file");

		}

		return null;
	}

	/**
	 * Get the In-App tracker URL format as JSON For inspecting logs from
	 * console
	 * 
	 * @param context
	 * @return
	 */
	public static String getTrackerJsonUrl(Context context) {

		try {

			return buildTrackerUrl(context) + "&json=1";

		} catch (Exception e) {

			Logger.log(3, "Exception: " + e.getMessage());
			Logger.log(1, "Please Check your CampaignId in Manifest file");

		}

		return null;
	}

	/**
	 * 
	 * @param context
	 *            Settings URL
	 * @return
	 */
	public static String getSettingsUrl(Context context) {

		try {

			if (getMetaInt(context, "appToken") == Integer.MIN_VALUE || getMetaInt(context, "appToken") == 0) {
				return null;
			}

			String apptoken = getMetaInt(context, "appToken") + "";
			String url = settingsUrlTemplate.replace(appTokenPlaceholder, apptoken);
			return url;

		} catch (Exception e) {

			Logger.log(3, "Exception: " + e.getMessage());
			Logger.log(1, "Please Check your CampaignId in Manifest file");

		}

		return null;
	}

	/**
	 * To track Application auto version upgrade
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionUpgradeUrl(Context context) {
		try {

			if (getInstallUrl(context) != null) {
				// E.g. "...mt_cid=123&json=1&versionUpgrade=1".
				return getInstallUrl(context) + "&versionUpgrade=1";
			} else {
				return null;
			}

		} catch (Exception e) {

			Logger.log(3, "Exception: " + e.getMessage());
			Logger.log(1, "Please Check your CampaignId in Manifest file");

		}

		return null;

	}

	/**
	 * Generate the Url for tracking Push open data in InApp tracking
	 * 
	 * @param context
	 * @return URL
	 */
	public static String getPushOpenUrl(Context context) {
		try {

			return getTrackerUrl(context) + "&mt_pushopen=1";

		} catch (Exception e) {

			Logger.log(3, "Exception: " + e.getMessage());
			Logger.log(1, "Please Check your CampaignId in Manifest file");

		}

		return null;
	}

	/**
	 * Generate the Url for tracking Push receive data for the current
	 * Device,campaign an project.
	 * 
	 * @param context
	 * @return
	 */
	public static String getPushReceiveUrl(Context context) {
		try {

			return getTrackerUrl(context) + "&mt_pushreceive=1";

		} catch (Exception e) {

			Logger.log(3, "Exception: " + e.getMessage());
			Logger.log(1, "Please Check your CampaignId in Manifest file");

		}
		return null;

	}

	/**
	 * 
	 * @param context
	 *            .Activity context from callee method
	 * @return URL that does not include campaignId and R53
	 */
	public static String getCleanTrackerUrl(Context context) {
		try {

			String url = getTrackerUrl(context);
			// Every occurrence of the token's digits is swapped for the stored reid, not only the
			// mt_cid value.
			url = url.replace(getMetaInt(context, "appToken") + "", SdkPreferences.getReid(context));

			String r53 = SdkPreferences.getR53(context).trim();
			// Empty or "0" means no r53. Otherwise every "<r53>." in the URL is removed.
			if (r53.length() > 0 && !r53.equalsIgnoreCase("0")) {
				url = url.replace(r53 + ".", "");
			}
			return url + SdkPreferences.getWebOpenParms(context);

		} catch (Exception e) {

			Logger.log(3, "Exception: " + e.getMessage());
			Logger.log(1, "Please Check your CampaignId in Manifest file");

		}
		return null;
	}

	/**
	 * Get the install URL that updates the registration id
	 * 
	 * @param context
	 * @return
	 */
	public static String getRegIdUpdateUrl(Context context) {
		try {

			if (getInstallUrl(context) != null) {

				return getInstallUrl(context) + "&versionUpgrade=1&updateRegId=1";
			} else {

				return null;
			}
		} catch (Exception e) {

			Logger.log(3, "Exception: " + e.getMessage());
			Logger.log(1, "Please Check your CampaignId in Manifest file");

		}

		return null;
	}

	/**
	 * This method returns the campaign app store name from manifest file
	 * 
	 * @param context
	 * @return- App store name
	 */
	public static String getAppStoreName(Context context) {
		try {
			return getMetaString(context, "mt_appStoreName");
		} catch (Exception e) {
			Logger.log(3, "Exception: " + e.getMessage());
		}
		return null;

	}

	/**
	 * To obtain the Sender ID from AndroidManifest.XML
	 * 
	 * @param context
	 *            .Activity Context
	 * @return sender id without the "senderid:" prefix
	 */
	public static String getSenderId(Context context) {
		String senderId = null;
		try {

			senderId = getMetaString(context, "GALRODEX_SENDER_ID");
			try{
				if (!TextUtils.isEmpty(senderId)) {
					// Strips every "senderid:", e.g. "senderid:12345" gives "12345". A value
					// written as plain digits would be stored as a number and read here as null.
					senderId = senderId.replace("senderid:", "");
				}
			}catch(Exception e){
				//do nothing
			}
			
			return senderId;

		} catch (Exception e) {
			return senderId;
		}

	}
	
	/**
	 * To know SDK is enabled Export push receive events to analytics 
	 * Manifest Entry:
	 * <Meta-Data android:name="mt_PushReceiveEvent" android:value="true" />
	 * 
	 * @param context
	 * @return true if Push Receive Event enabled in the manifest
	 */

	public static boolean isPushReceiveEvent(Context context) {
		boolean status = false;
		try {
			status = getMetaBoolean(context, "mt_PushReceiveEvent");
			Logger.log(0, "isPushReceiveEvent : "+status);
		} catch (Exception e) {
		}
		return status;
	}
	
	/**
	 * To know mt_sdk dd source from Manifest File 
	 * 	 
	 * 
	 * @param context
	 * @return source name
	 */
	public static String getDdSource(Context context) {
		// getMetaString catches its own errors, so this returns null rather than throwing.
		String ddSource = getMetaString(context, "mt_DDSource");
		return ddSource;
	}

	/**
	 * Get the In-App tracker URL
	 * 
	 * @param context
	 * @return URL
	 */
	private static String buildTrackerUrl(Context context) {

		String url = null;
		try {
			if (getMetaInt(context, "appToken") == Integer.MIN_VALUE || getMetaInt(context, "appToken") == 0) {
				return null;
			}

			String trackerUrl;
			if (productionMode) {

				trackerUrl = installUrl;

			} else {

				trackerUrl = uatInstallUrl;

			}

			if (trackerUrl.contains("install.php")) {
				if (productionMode) {
					trackerUrl = trackerUrl.replace("https://d", "https://e");
					trackerUrl = trackerUrl.replace("install.php", "event.php");
					trackerUrl += getMetaInt(context, "appToken");

				} else {

					trackerUrl = trackerUrl.replace("https://uat-d", "https://uat-e");
					trackerUrl = trackerUrl.replace("install.php", "event.php");
					trackerUrl += getMetaInt(context, "appToken");
				}
				url = trackerUrl;
			} else {
				url = trackerUrl + getMetaInt(context, "appToken");
			}
		} catch (Exception e) {

			Logger.log(3, "getInAppTrackerURL Exception: " + e.getMessage());
			Logger.log(1, "Please Check your CampaignId in Manifest file");

		}
		return url;
	}
}
