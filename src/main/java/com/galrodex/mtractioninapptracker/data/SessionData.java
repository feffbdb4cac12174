/*
 * A mutable holder for one tracking record. populate fills most fields from a SessionObject and
 * from device helpers, the setters fill or overwrite single fields, and the column-named getters
 * at the end read the same fields back under other names. Field names often differ from what they
 * hold: packageName receives the tracker id and getAd2cId returns it, so follow the assignments in
 * populate and the getter bodies rather than the names. Nothing is validated, and a field that is
 * never set stays null or keeps its default.
 */
package com.galrodex.mtractioninapptracker.data;

import android.content.Context;

import com.galrodex.mtractioninapptracker.DeviceIdHelper;
import com.galrodex.utils.Logger;
import com.galrodex.utils.SdkPreferences;
import com.galrodex.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the information collected for a tracking session
 */
public class SessionData {

	/**
	 * Each field below is also returned by one of the column-named getters at the end of the
	 * class. A setter here therefore changes that column's value too.
	 */
	private String packageName;
	private String appId;
	private String region;
	private String language;
	private String userAgent;
	private String referrer;
	private String campaign;
	private String channel;

	private String carrierName;
	private String osVersion;
	/**
	 * The default "app" is what getSource returns unless setPlatform replaces it.
	 */
	private String platform = "app";
	/**
	 * getTimeSpent returns this value, so it reads "0" until setAppState is called.
	 */
	private String appState = "0";
	private String connectionType;
	private String sessionId;
	private String deviceModel;
	private String bundleId;
	private String appName;
	/**
	 * getAppTimeSpent returns this value, so it reads "0" until setSdkVersion is called.
	 */
	private String sdkVersion = "0";
	private String sdkName;
	private String udid;
	private String installSource;
	private String manufacturer;
	private String timeZone;
	private String deviceFingerprint;
	private JSONObject extras;
	private long startTime;
	private int retryCount;
	private String endTimestamp;
	private String deviceToken;
	private String appSecret;
	private String pushKey;
	private String pushToken;
	private String sessionTime;
	private String sessionToken;

	private JSONArray events;

	/**
	 * populate sets this to 1 or 0 from network availability, while setOptOut and setMode accept
	 * any int. getMode and getOptOut both return it.
	 */
	private int optOut;

	public String getSessionToken() {
		return sessionToken;
	}

	public void setDeviceToken(String token) {
		this.deviceToken = token;
	}

	public JSONArray getEvents() {
		return events;
	}

	/**
	 * A null argument leaves the current extras unchanged. Malformed JSON is logged at level 3 and
	 * also keeps the old value, and any other exception is dropped silently.
	 */
	public void setExtras(String extras) {
		if (extras != null) {
			try {
				this.extras = new JSONObject(extras);
			} catch (JSONException e) {
				Logger.log(3, e.getMessage());
			} catch (Exception e) {
			}
		}
	}

	public String getPushToken() {
		return pushToken;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public JSONObject getExtras() {
		return extras;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public String getRegion() {
		return region;
	}

	public String getLanguage() {
		return language;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setEvents(JSONArray array) {
		this.events = array;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * A null sessionObject changes nothing. Otherwise the steps run in order inside one try. An
	 * exception part way, for example from a Utility call, leaves the fields assigned before it
	 * updated and every later field untouched.
	 */
	public void populate(SessionObject sessionObject) {

		if (sessionObject != null) {

			try {

				Context context = sessionObject.getContext();

				// The SessionObject values go into fields with different names. For example,
				// getSessionId() lands in appName, getPublisher() in bundleId and getFingerprint()
				// in appId, and each is read back through the matching column getter.
				this.packageName = sessionObject.getTrackerId();
				this.appName = sessionObject.getSessionId();
				this.bundleId = sessionObject.getPublisher();
				this.sdkName = sessionObject.getSubId();
				this.installSource = sessionObject.getUniqueVisitorCookie();
				this.appId = sessionObject.getFingerprint();
				this.carrierName = Utility.getCarrierName(context);
				this.connectionType = Utility.getConnectionType(context);
				// The manufacturer field receives the app version name here, and getVersion
				// returns it.
				this.manufacturer = Utility.getAppVersionName(context);
				this.deviceFingerprint = DeviceIdHelper.getFingerprint(context);

				// the udid is only collected when the stored flag is "1"
				if (SdkPreferences.getImeiTracking(context).equals("1")) {
					String udid = Utility.getUdid(context);
					if (udid != null) {
						try {
							this.udid = udid;
						} catch (Exception e) {
							Logger.log(2, "udid exception: " + e.getMessage());
						}
					}
				}

				// After this step optOut (the mode column) is always 1 or 0: 1 for a send made
				// online; a send that fails is stored back with 0.
				if (Utility.isNetworkAvailable(context))
					this.optOut = 1;
				else
					this.optOut = 0;

				// String concatenation turns the page time into text.
				this.sessionTime = "" + sessionObject.getCurrentPageTime();
				// sessionId is given the same text as sessionTime. After populate, getTimeIn and
				// getTimeOut therefore return identical strings, for example both "1500" when
				// getCurrentPageTime yields 1500.
				setSessionId(sessionTime);
				this.endTimestamp = "" + sessionObject.getPrevPageTime();

			} catch (Exception e) {
				// Errors are only logged at level 3, so the caller cannot tell a partial fill from
				// a complete one.
				Logger.log(3, "buildObjectOnSession Exception: " + e.getMessage());
			}
		}
	}

	public void setOptOut(int optOut) {
		this.optOut = optOut;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getAppState() {
		return appState;
	}

	public void setAppState(String appState) {
		this.appState = appState;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppId() {
		return appId;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public int getOptOut() {
		return optOut;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}

	public String getDeviceFingerprint() {
		return deviceFingerprint;
	}

	public void setDeviceFingerprint(String deviceFingerprint) {
		this.deviceFingerprint = deviceFingerprint;
	}

	public String getCarrierName() {
		return carrierName;
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setEndTimestamp(String endTimestamp) {
		this.endTimestamp = endTimestamp;
	}

	public String getEndTimestamp() {
		return endTimestamp;
	}

	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}

	public String getBundleId() {
		return bundleId;
	}

	public void setSdkName(String sdkName) {
		this.sdkName = sdkName;
	}

	public String getSdkName() {
		return sdkName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}

	public void setSessionTime(String sessionTime) {
		this.sessionTime = sessionTime;
	}

	public String getSessionTime() {
		return sessionTime;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getUdid() {
		return udid;
	}

	public void setInstallSource(String installSource) {
		this.installSource = installSource;
	}

	public String getInstallSource() {
		return installSource;
	}

	public void setManufacturer(String manufact) {
		this.manufacturer = manufact;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setReferrer(String ref) {
		this.referrer = ref;
	}

	public String getPlatform() {
		return platform;
	}

	public void setCampaign(String campaign) {
		this.campaign = campaign;
	}

	public String getReferrer() {
		return referrer;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getCampaign() {
		return campaign;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setPushKey(String pushKey) {
		// A null key is ignored, and the previously stored pushKey stays in place.
		if (pushKey != null)
			this.pushKey = pushKey;
	}

	public String getChannel() {
		return channel;
	}

	public void setPushToken(String token) {
		this.pushToken = token;
	}

	public String getPushKey() {
		return pushKey;
	}

	public void setAppSecret(String key) {
		this.appSecret = key;
	}

	/**
	 * TrackerDao reads and writes the tracker table by its column names; each reads the field
	 * cursorToItem fills from that column.
	 */
	public String getAd2cId() { return packageName; }
	/**
	 * These getters return the fields and do not copy them. After populate, getSessionIdValue
	 * returns sessionObject.getSessionId() through appName, and getUniqueVisitorCookie returns the
	 * value stored in installSource.
	 */
	public String getSessionIdValue() { return appName; }
	public String getPage() { return userAgent; }
	public String getPageDetail() { return osVersion; }
	public String getEvent() { return deviceModel; }
	public String getPublisher() { return bundleId; }
	public String getUniqueVisitorCookie() { return installSource; }
	public String getFingerprint() { return appId; }
	public String getOperator() { return carrierName; }
	public String getNetworkType() { return connectionType; }
	public String getVersion() { return manufacturer; }
	public String getOdin() { return deviceFingerprint; }
	public String getUdidValue() { return udid; }
	public String getTimeIn() { return sessionTime; }
	/**
	 * This returns sessionId, which populate makes equal to sessionTime. A later setSessionId call
	 * can separate the two.
	 */
	public String getTimeOut() { return sessionId; }
	public String getTimeSpent() { return appState; }
	public String getPrevTimeIn() { return endTimestamp; }
	/**
	 * getMode and setMode are aliases for the optOut field, the same field used by getOptOut and
	 * setOptOut.
	 */
	public int getMode() { return optOut; }
	public void setMode(int mode) { this.optOut = mode; }
	public String getSource() { return platform; }
	public String getPurchaseEvent() { return referrer; }
	public String getPurchaseTransactionId() { return campaign; }
	/**
	 * The purchase quantity column is backed by retryCount, so setRetryCount changes it.
	 */
	public int getPurchaseQuantity() { return retryCount; }
	public String getPurchaseAmount() { return channel; }
	public String getPurchaseCurrency() { return pushKey; }
	public String getPrevPage() { return sessionToken; }
	public String getSubId() { return sdkName; }
	public JSONObject getExtraParams() { return extras; }
	public String getProductCount() { return pushToken; }
	public String getTotalAmount() { return appSecret; }
	public String getTotalDiscount() { return deviceToken; }
	public JSONArray getProducts() { return events; }
	public String getAppTimeIn() { return region; }
	public String getAppTimeOut() { return language; }
	public String getAppTimeSpent() { return sdkVersion; }
	public String getNid() { return timeZone; }
	/**
	 * The url id column is backed by startTime and is 0 until setStartTime is called.
	 */
	public long getUrlId() { return startTime; }
}
