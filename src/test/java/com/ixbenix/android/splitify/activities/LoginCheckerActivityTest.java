package com.ixbenix.android.splitify.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixbenix.android.splitify.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginCheckerActivityTest {

    @Test
    public void withoutSessionTheLauncherOpensLogin() {
        LoginCheckerActivity activity = Robolectric.buildActivity(LoginCheckerActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withSessionOfCompleteUserTheLauncherOpensHome() {
        TestApp.logInToMain("+15550010002", "Lena");
        LoginCheckerActivity activity = Robolectric.buildActivity(LoginCheckerActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
