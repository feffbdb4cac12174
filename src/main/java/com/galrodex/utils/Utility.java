package com.galrodex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.galrodex.mtractioneventtracker.CheckoutItem;
import com.galrodex.mtractioneventtracker.CustomEventItem;
import com.galrodex.mtractioneventtracker.PlaylistItem;
import com.galrodex.mtractioneventtracker.Product;
import com.galrodex.mtractioneventtracker.ProductComparedItem;
import com.galrodex.mtractioneventtracker.RemovedFromCartItem;

import java.security.MessageDigest;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Device, network and app facts sent with every request, and the item lists of multi-item events
 * as JSON. Lookups that fail give null (or 0), and callers leave that value out.
 */
@SuppressWarnings("deprecation")
public class Utility {

	/**
	 * Version set by the host app; mt_sdkVersion is sent only when this flag is set.
	 */
	public static boolean isSdkVersionSet;
	private static String sdkVersion = "";

	public static String getSdkVersion() {
		return sdkVersion;
	}

	/**
	 * The stored app version, compared with getAppVersionCode and getCurrentAppVersion, so all three
	 * give the same string: the versionCode.
	 */
	public static String getAppVersion(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getAppVersionCode(Context context) {
		return getAppVersion(context);
	}

	public static String getCurrentAppVersion(Context context) {
		return getAppVersion(context);
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}

	public static String getAndroidId(Context context) {
		try {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Prefix of new session ids when no odin is stored.
	 */
	public static String getDeviceId(Context context) {
		return getAndroidId(context);
	}

	/**
	 * ODIN-1: the SHA-1 of the Android id in hex. Stored, so SessionObject can read it back.
	 */
	public static String getOdin(Context context) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(getAndroidId(context).getBytes("UTF-8"));
			StringBuilder odin = new StringBuilder();
			for (byte b : hash) {
				odin.append(String.format("%02x", b));
			}
			SdkPreferences.setOdin(context, odin.toString());
			return odin.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The telephony device id (IMEI/MEID). From API 29 only privileged apps may read it, so the
	 * SecurityException gives null.
	 */
	public static String getUdid(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Without Google Play services the advertising id and the limit-ad-tracking choice are only
	 * kept in Settings.Secure, on the devices that provide them; elsewhere the id is null and
	 * tracking is not limited.
	 */
	public static String getAdvertisingId(Context context) {
		try {
			return Settings.Secure.getString(context.getContentResolver(), "advertising_id");
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isAdTrackingEnabled(Context context) {
		try {
			return Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) == 0;
		} catch (Exception e) {
			return true;
		}
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getOperatorName(Context context) {
		try {
			return telephony(context).getNetworkOperatorName();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getCarrierName(Context context) {
		return getOperatorName(context);
	}

	/**
	 * Mobile country code: the first three digits of the network operator, 0 when unknown.
	 */
	public static int getMcc(Context context) {
		try {
			return Integer.parseInt(telephony(context).getNetworkOperator().substring(0, 3));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Mobile network code: the digits after the country code, 0 when unknown.
	 */
	public static int getMnc(Context context) {
		try {
			return Integer.parseInt(telephony(context).getNetworkOperator().substring(3));
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getCountryIso(Context context) {
		try {
			return telephony(context).getNetworkCountryIso();
		} catch (Exception e) {
			return null;
		}
	}

	private static NetworkInfo activeNetwork(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	/**
	 * "WIFI", "MOBILE", ... of the active network, null when there is none.
	 */
	public static String getNetworkType(Context context) {
		try {
			return activeNetwork(context).getTypeName();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getConnectionType(Context context) {
		return getNetworkType(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		try {
			NetworkInfo info = activeNetwork(context);
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	public static String getDeviceMake() {
		return Build.MANUFACTURER;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Width x height of the default display in pixels, e.g. "1080x1920".
	 */
	public static String getScreenSize() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static String getTimeZone() {
		return TimeZone.getDefault().getID();
	}

	/**
	 * No default server response is configured, and SessionObject.parseResult ignores empty text.
	 */
	public static String getDefaultResponse() {
		return "";
	}

	public static JSONArray productsToJson(List<?> items) {
		JSONArray array = new JSONArray();
		for (Object item : items) array.put(new JSONObject(((Product) item).getParams()));
		return array;
	}

	public static JSONArray comparedItemsToJson(List<?> items) {
		JSONArray array = new JSONArray();
		for (Object item : items) array.put(new JSONObject(((ProductComparedItem) item).getParams()));
		return array;
	}

	public static JSONArray removedFromCartItemsToJson(List<?> items) {
		JSONArray array = new JSONArray();
		for (Object item : items) array.put(new JSONObject(((RemovedFromCartItem) item).getParams()));
		return array;
	}

	public static JSONArray checkoutItemsToJson(List<?> items) {
		JSONArray array = new JSONArray();
		for (Object item : items) array.put(new JSONObject(((CheckoutItem) item).getParams()));
		return array;
	}

	public static JSONArray playlistItemsToJson(List<?> items) {
		JSONArray array = new JSONArray();
		for (Object item : items) array.put(new JSONObject(((PlaylistItem) item).getParams()));
		return array;
	}

	public static JSONArray eventItemsToJson(List<?> items) {
		JSONArray array = new JSONArray();
		for (Object item : items) array.put(new JSONObject(((CustomEventItem) item).getParams()));
		return array;
	}
}
