// Stand-in for Firebase's FirebaseApp (firebase-common). The served Firebase releases need AndroidX,
// which this support-library app cannot mix, so Firebase is a plain stand-in here. It holds the
// application context for FirebaseInstanceId; the application calls initializeApp(Context) first.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp sDefaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        sDefaultApp = new FirebaseApp(context.getApplicationContext());
        return sDefaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sDefaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return sDefaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
