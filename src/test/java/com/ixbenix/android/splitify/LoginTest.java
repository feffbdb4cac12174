package com.ixbenix.android.splitify;

import static org.junit.Assert.assertNotNull;

import com.ixbenix.android.splitify.activities.LoginActivity;
import com.ixbenix.android.splitify.activities.MainActivity;
import com.ixbenix.android.splitify.fragments.UpdateUserDetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void newNumberFillsProfileThenKnownNumberGoesStraightHome() {
        MainActivity main = TestApp.logInToMain("+15550001001", "Ada");
        assertNotNull(main);
        LoginActivity again = TestApp.logIn("+15550001001", null, null, null);
        assertNotNull(TestApp.startNext(again, MainActivity.class));
    }
}
