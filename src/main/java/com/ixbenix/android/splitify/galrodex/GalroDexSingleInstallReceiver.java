/*
 * Declares a receiver type that adds no members and keeps the download tracker's inherited
 * behavior unchanged.
 */
package com.ixbenix.android.splitify.galrodex;

import com.galrodex.mtractiondownloadtracker.GalroDexDownloadTracker;

public class GalroDexSingleInstallReceiver extends GalroDexDownloadTracker {
}
