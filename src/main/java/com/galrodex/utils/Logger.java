/*
 * Writes SDK log messages to the Android log and, optionally, appends them to a text file. init
 * decides once whether debugging is on, using saved preferences and then the manifest flag. log
 * and logToFile emit nothing until that flag is true. logToFile chooses its storage location on
 * the first call that gets past the debug check. It then reuses that path for every later line.
 */
package com.galrodex.utils;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Logger {
	private static String logTag = "galroDexSDK";
	private static String testTag="Testing";
	private static String logFileName = "galroDexSDK.txt";
	/**
	 * Stays false until init runs. While it is false, both log and logToFile do nothing.
	 */
	private static boolean debugOn;
	public static boolean initialized;
	private static String logFilePath;
	private static File logFile;
	/**
	 * -1 means the storage location is not chosen yet, 0 means no file, 1 means external storage
	 * and 2 means the app cache directory.
	 */
	private static int storageType = -1;
	private static Context appContext;

	/**
	 * 
	 * @param logType
	 *            (0: DEBUG, 1: INFO, 2: WARN, 3: ERROR, 4: INFO with test tag,
	 *            other: VERBOSE)
	 * @param logString
	 *            string
	 */
	public static void log(int logType, String logString) {
		try {
			if (debugOn) {
				switch (logType) {
				case 0:

					Log.d(logTag, logString);

					break;
				case 1:

					Log.i(logTag, logString);
					break;
				case 2:

					Log.w(logTag, logString);
					break;
				case 3:

					Log.e(logTag, logString);

					break;
				case 4:

					Log.i(testTag, logString);

					break;

				default:
					Log.v(logTag, logString);

					break;
				}
			}
		} catch (Exception e) {
			Log.i(logTag, "Exception: " + e.getMessage());
		}
	}

	/**
	 * 
	 * @param context
	 *            - Activity context
	 * 			 Enables logging if debug mode is set in the preferences or the manifest
	 */
	public static void init(Context context) {
		// Preferences take priority. The manifest flag is read only when preferences do not turn
		// debugging on.
		try {
			if (SdkPreferences.isDebugOn(context)) {
				Logger.log(0, "GKIMLog config debugOn: ");
				debugOn = true;
			} else {
				debugOn = CampaignConfig.isDebugMode(context);
			}
			initialized = true;
		} catch (Exception e) {
			Log.i(logTag, "Exception: " + e.getMessage());
		}
	}

	/**
	 * 
	 * @param context
	 *            - Activity context Enable file persist
	 * @param logType
	 *            log level, see {@link #log(int, String)}
	 * @param message
	 *            string
	 */
	public static void logToFile(Context context, int logType, String message) {
		try {
			log(logType, message);
			if (debugOn) {
				// Runs only once, because storageType never returns to -1. External storage wins
				// when it is mounted. Otherwise the given context, or one remembered from an
				// earlier call, supplies its cache directory.
				if (logFile == null && storageType == -1) {
					if (Environment.getExternalStorageState().equals("mounted")) {
						storageType = 1;
						logFilePath = Environment.getExternalStorageDirectory() + File.separator + logTag;
					} else if (context != null) {
						appContext = context;
						storageType = 2;
						logFilePath = context.getCacheDir() + File.separator + logTag;
					} else if (appContext != null) {
						storageType = 2;
						logFilePath = appContext.getCacheDir() + File.separator + logTag;
					} else {
						storageType = 0;

					}
					File folder = new File(logFilePath);
					if (!folder.exists()) {
						folder.mkdir();
					}
					// From here on logFilePath names the file itself, e.g.
					// <storage>/galroDexSDK/galroDexSDK.txt.
					logFilePath = logFilePath + File.separator + logFileName;
				}
				if (storageType > 0) {
					Log.v(logTag, "Writing log into(" + storageType + "): " + logFilePath);
					try {
						if (logFile == null) {
							logFile = new File(logFilePath);
						}
						BufferedWriter bufferedWriter;
						// Opens the file in append mode for each message, so every call adds one
						// line and closes the file again.
						bufferedWriter = new BufferedWriter(new FileWriter(logFile, true));
						try {
							// Formats the time as month/day/two-digit year with a 12-hour clock
							// and an AM/PM marker.
							String timestamp = (String) DateFormat.format("MM/dd/yy hh:mm:ssaa", System.currentTimeMillis());
							String line = timestamp + " " + message;
							bufferedWriter.write(line + "\r\n");

							bufferedWriter.flush();
						} finally {
							bufferedWriter.close();
						}
					} catch (IOException ioe) {
						log(3, "Logger has failed to write: " + message + " into file with error: " + ioe.getMessage());
					}
				}
			}
		} catch (Exception e) {
			Log.i(logTag, "Exception: " + e.getMessage());
		}
	}
}
