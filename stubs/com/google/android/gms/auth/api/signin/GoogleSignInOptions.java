// Stand-in for Google Sign-In's GoogleSignInOptions (play-services-auth, not served). Keeps the
// scopes asked for; the stand-in's accounts always carry an email and an id token.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().build();

    private final List<Scope> scopes;

    private GoogleSignInOptions(List<Scope> scopes) {
        this.scopes = scopes;
    }

    public Scope[] getScopeArray() {
        return scopes.toArray(new Scope[0]);
    }

    public static final class Builder {
        private final List<Scope> scopes = new ArrayList<>();

        private Builder() {
            scopes.add(new Scope("openid"));
            scopes.add(new Scope("profile"));
        }

        public Builder(GoogleSignInOptions googleSignInOptions) {
            scopes.addAll(googleSignInOptions.scopes);
        }

        public Builder requestEmail() {
            scopes.add(new Scope("email"));
            return this;
        }

        /**
         * The server client id is ignored in this stub, unlike the Google Sign-In SDK, which keeps
         * it to request an ID token for that server.
         */
        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new ArrayList<>(scopes));
        }
    }
}
