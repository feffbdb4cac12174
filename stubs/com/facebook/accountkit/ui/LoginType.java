// Stand-in for Facebook Account Kit's LoginType (account-kit-sdk, not served).
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE
}
