// Stand-in for Facebook Account Kit's TextPosition (account-kit-sdk, not served). The app only passes
// null (Account Kit's default position), so no value is listed.
package com.facebook.accountkit.ui;

public enum TextPosition {
}
