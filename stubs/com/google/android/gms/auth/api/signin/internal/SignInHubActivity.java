// Stand-in for Google Sign-In's sign-in activity (play-services-auth, not served; there is no Google
// account on this device to choose). It signs in this install's Google account, made once per
// install from a random id and kept (email and names are made from that id), with a fresh id token,
// and finishes at once with RESULT_OK. Auth.GoogleSignInApi.getSignInResultFromIntent reads it.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "idToken";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_GIVEN_NAME = "givenName";
    public static final String EXTRA_FAMILY_NAME = "familyName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("com.google.android.gms.signin", MODE_PRIVATE);
        String id = prefs.getString("account_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("account_id", id).apply();
        }
        String shortId = id.substring(0, 8);
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_ID_TOKEN, UUID.randomUUID().toString())
                .putExtra(EXTRA_EMAIL, "google-" + shortId + "@example.com")
                .putExtra(EXTRA_GIVEN_NAME, "Google")
                .putExtra(EXTRA_FAMILY_NAME, shortId));
        finish();
    }
}
