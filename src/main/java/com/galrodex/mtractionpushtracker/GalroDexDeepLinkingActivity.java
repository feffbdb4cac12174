package com.galrodex.mtractionpushtracker;

import android.net.Uri;
import android.support.v7.app.ActionBarActivity;

/**
 * Activities that handle deep links extend this and receive each Uri in onHandleGalroDexUri.
 */
public abstract class GalroDexDeepLinkingActivity extends ActionBarActivity {

	public abstract void onHandleGalroDexUri(Uri uri);

}
