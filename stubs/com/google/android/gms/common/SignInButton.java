// Stand-in for Google Play services' SignInButton (play-services-base, not served): a plain
// "Sign in with Google" button. It has one size and, as in the real SDK, ignores the scopes it is given.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.google.android.gms.common.api.Scope;

public final class SignInButton extends Button {
    public static final int SIZE_STANDARD = 0;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in with Google");
    }

    public void setSize(int buttonSize) {
    }

    public void setScopes(Scope[] scopes) {
    }
}
