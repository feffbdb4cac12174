package com.galrodex.mtractionpushtracker;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrodex.utils.Logger;

/**
 * Process-wide singleton for push notification settings, persisted in the
 * "notification_configurator" preferences file.
 */
public class GalroDexNotificationConfigurator {

	private static GalroDexNotificationConfigurator instance;
	// init value
	int icon;
	boolean soundEnable;
	boolean vibrateEnable;
	int soundFile;
	private boolean pushEnable;
	private GalroDexCustomNotification customNotification;

	// save config
	private SharedPreferences prefs;

	/**
	 * When nothing is stored, icon and sound file default to 0, and sound, vibration and push
	 * default to on. If reading fails, the fields keep the Java defaults of 0 and false instead.
	 */
	private GalroDexNotificationConfigurator(Context context) {
		try {
			prefs = getPrefs(context);
			this.icon = prefs.getInt("icon", 0);
			this.soundFile = prefs.getInt("soundfile", 0);
			this.soundEnable = prefs.getBoolean("sound_enable", true);
			this.vibrateEnable = prefs.getBoolean("vibrate_enable", true);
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
			edit.putInt("icon", this.icon);
			edit.putInt("soundfile", this.soundFile);
			edit.putBoolean("sound_enable", this.soundEnable);
			edit.putBoolean("vibrate_enable", this.vibrateEnable);
			edit.putBoolean("push_enable", this.pushEnable);
			edit.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Created on the first call. Later calls return the same object and ignore their context.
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

	public boolean isPushEnabled() {
		return pushEnable;
	}

	protected GalroDexCustomNotification getCustomNotification() {
		return this.customNotification;
	}

	/**
	 * Saves all five stored settings but leaves push enablement unchanged. The custom notification
	 * is kept only in memory.
	 */
	public void config(int icon, boolean soundEnable, boolean vibrateEnable, int soundFile, GalroDexCustomNotification customNoti) {
		try {
			instance.icon = icon;
			instance.soundFile = soundFile;
			instance.soundEnable = soundEnable;
			instance.vibrateEnable = vibrateEnable;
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
