/*
 * Keeps one process-wide notification configuration. The first getInstance call loads icon, sound
 * file and three on/off flags from a private SharedPreferences file. config and
 * setEnablePushNotification then change that shared instance and write all five values back. The
 * custom notification callback lives only in memory. Every step swallows its exceptions, so a
 * failure leaves the earlier values in place without reporting anything.
 */
package com.galrodex.mtractionpushtracker;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrodex.utils.Logger;

public class GalroDexNotificationConfigurator {

	private static GalroDexNotificationConfigurator instance;
	// init value
	int smallIconResId;
	boolean soundEnabled;
	boolean vibrateEnabled;
	int soundResId;
	private boolean pushEnable;
	private GalroDexCustomNotification customNotification;

	// save config
	private SharedPreferences prefs;

	/**
	 * The stored defaults are 0 for icon and sound file and true for the three flags. If getPrefs
	 * returns null, the first getInt throws and the catch hides it, so every field keeps its Java
	 * default and isEnabled reports false.
	 */
	private GalroDexNotificationConfigurator(Context context) {
		try {
			prefs = getPrefs(context);
			this.smallIconResId = prefs.getInt("icon", 0);
			this.soundResId = prefs.getInt("soundfile", 0);
			this.soundEnabled = prefs.getBoolean("sound_enable", true);
			this.vibrateEnabled = prefs.getBoolean("vibrate_enable", true);
			this.pushEnable = prefs.getBoolean("push_enable", true);
		} catch (Exception e) {

		}
	}

	private static SharedPreferences getPrefs(Context context) {
		try {
			return context.getApplicationContext().getSharedPreferences("notification_configurator", Context.MODE_PRIVATE);
		} catch (Exception e) {
			return null;
		}
	}

	private void saveConfig() {
		try {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("icon", this.smallIconResId);
			edit.putInt("soundfile", this.soundResId);
			edit.putBoolean("sound_enable", this.soundEnabled);
			edit.putBoolean("vibrate_enable", this.vibrateEnabled);
			edit.putBoolean("push_enable", this.pushEnable);
			// commit writes synchronously, and all five values are rewritten together on every
			// save.
			edit.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * The context is used only when the instance is first created, and later calls ignore it.
	 */
	public static GalroDexNotificationConfigurator getInstance(Context context) {
		try {
			if (instance == null) {
				instance = new GalroDexNotificationConfigurator(context);
			}
		} catch (Exception e) {

		}
		return instance;
	}

	public boolean isEnabled() {
		return pushEnable;
	}

	protected GalroDexCustomNotification getCustomNotification() {
		return this.customNotification;
	}

	/**
	 * Writes go through the static instance, so a call made before getInstance throws inside the
	 * try and changes nothing. customNotification is assigned only after a successful save, and
	 * pushEnable is left unchanged.
	 */
	public void config(int icon, boolean soundEnable, boolean vibrateEnable, int soundFile, GalroDexCustomNotification customNoti) {
		try {
			instance.smallIconResId = icon;
			instance.soundResId = soundFile;
			instance.soundEnabled = soundEnable;
			instance.vibrateEnabled = vibrateEnable;
			instance.saveConfig();
			this.customNotification = customNoti;
		} catch (Exception e) {

		}
	}

	/**
	 * Enable/Disable push notification to user.
	 * 
	 * @param push
	 *            , true if enable, false if disable
	 */
	public void setEnablePushNotification(boolean push) {
		try {
			Logger.log(1, "setEnablePushNotification : " + push);
			instance.pushEnable = push;
			instance.saveConfig();
		} catch (Exception e) {

		}

	}
}
