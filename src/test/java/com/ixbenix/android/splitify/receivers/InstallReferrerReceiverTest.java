/*
 * Sends the Play install-referrer broadcast carrying referrer ADA42, then registers a new user
 * through TestApp.logInToMain and expects TestApp.BACKEND to hold ADA42 as that user's referrer.
 */
package com.ixbenix.android.splitify.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixbenix.android.splitify.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerReceiverTest {

    @Test
    public void referrerFromInstallIsSentWithTheProfileOnRegistration() {
        String phone = "+15550013001";
        Application app = RuntimeEnvironment.getApplication();
        // Only to this receiver: the tracking SDK's receiver would start its own install report.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setClassName(app, InstallReferrerReceiver.class.getName()).putExtra("referrer", "ADA42"));
        // This delivers the queued broadcast. The receiver has to run before the login for the
        // referrer to go out with the new profile.
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.logInToMain(phone, "Bea");
        assertEquals("ADA42", TestApp.BACKEND.referrerOf(phone));
    }
}
