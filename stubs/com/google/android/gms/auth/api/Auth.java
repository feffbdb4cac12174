// Stand-in for Google Sign-In's Auth entry point (play-services-auth, not served). The sign-in intent
// starts the stand-in sign-in activity (signin.internal.SignInHubActivity), whose result holds the
// account; without one (cancelled) the result is a failure with status 12501 (sign-in cancelled).
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(client.getContext(), SignInHubActivity.class);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || !data.hasExtra(SignInHubActivity.EXTRA_ID)) {
                return new GoogleSignInResult(null, new Status(12501));
            }
            return new GoogleSignInResult(new GoogleSignInAccount(
                    data.getStringExtra(SignInHubActivity.EXTRA_ID),
                    data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN),
                    data.getStringExtra(SignInHubActivity.EXTRA_EMAIL),
                    data.getStringExtra(SignInHubActivity.EXTRA_GIVEN_NAME),
                    data.getStringExtra(SignInHubActivity.EXTRA_FAMILY_NAME)), new Status(0));
        }
    };

    private Auth() {
    }
}
