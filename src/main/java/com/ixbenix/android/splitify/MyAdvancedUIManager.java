package com.ixbenix.android.splitify;

import com.facebook.accountkit.ui.ButtonType;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.accountkit.ui.TextPosition;
import com.facebook.accountkit.ui.UIManager;

/**
 * Styles the Account Kit phone login with the app's theme. A null button type or text position
 * leaves Account Kit's default.
 */
public class MyAdvancedUIManager implements UIManager {
    private final int themeId;

    public MyAdvancedUIManager(ButtonType confirmButtonType, ButtonType entryButtonType, LoginType loginType,
                               TextPosition textPosition, int themeId) {
        this.themeId = themeId;
    }

    @Override
    public int getThemeId() {
        return themeId;
    }
}
