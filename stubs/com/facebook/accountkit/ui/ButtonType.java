// Stand-in for Facebook Account Kit's ButtonType (account-kit-sdk, not served). The app only passes
// null (Account Kit's default button), so no value is listed.
package com.facebook.accountkit.ui;

public enum ButtonType {
}
