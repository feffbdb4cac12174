// Stand-in for Facebook Account Kit's AccessToken (com.facebook.android:account-kit-sdk, not served).
// The stand-in phone login answers with an authorization code only (ResponseType.CODE), so no token
// is ever handed out; the type is here for the app's check of it.
package com.facebook.accountkit;

public final class AccessToken {
    private final String accountId;

    public AccessToken(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
