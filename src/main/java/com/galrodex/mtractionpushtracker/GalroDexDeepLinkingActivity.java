package com.galrodex.mtractionpushtracker;

import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

/**
 * Activities that handle deep links extend this and receive each Uri in onHandleGalroDexUri.
 */
public abstract class GalroDexDeepLinkingActivity extends AppCompatActivity {

	public abstract void onHandleGalroDexUri(Uri uri);

}
