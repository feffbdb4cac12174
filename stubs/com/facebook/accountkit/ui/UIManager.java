// Stand-in for Facebook Account Kit's UIManager (account-kit-sdk, not served): what the login
// screens are styled with. The stand-in's phone screen takes only the theme.
package com.facebook.accountkit.ui;

public interface UIManager {
    int getThemeId();
}
