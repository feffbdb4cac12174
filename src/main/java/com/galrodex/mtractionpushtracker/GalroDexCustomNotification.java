package com.galrodex.mtractionpushtracker;

import android.os.Bundle;

/**
 * This interface is used to create custom notifications
 */
public interface GalroDexCustomNotification {
	/**
	 * Actions when push notification is received
	 * 
	 * @param extras
	 *            , bundle, data push message
	 */
	public void onGalroDexPushReceive(Bundle extras);
}
