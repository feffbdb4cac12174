/*
 * Starts SplitifyMessagingService with a hand-built Firebase messaging intent and checks the
 * notification it posts: its text, that its channel exists, and that tapping it opens
 * MainActivity. A second test checks that a login reaching the home screen hands the device's push
 * token to TestApp.BACKEND.
 */
package com.ixbenix.android.splitify.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixbenix.android.splitify.TestApp;
import com.ixbenix.android.splitify.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplitifyMessagingServiceTest {

    @Test
    public void pushWithTitleAndBodyPostsNotificationThatOpensHome() {
        // The gcm.notification.* extras are how Firebase marks a notification payload, so the
        // service receives a title and a body.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "splitify-server")
                .putExtra("gcm.notification.title", "New expense")
                .putExtra("gcm.notification.body", "Ada added Dinner in 'Trip'");
        Robolectric.buildService(SplitifyMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 0, so the service has to post it under that id.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Ada added Dinner in 'Trip'", shadowOf(notification).getContentText());
        assertNotNull("posted without a channel, so Android 8+ drops it",
                manager.getNotificationChannel(String.valueOf(notification.getChannelId())));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void homeScreenRegistersThePushTokenWithTheBackend() {
        String phone = "+15550012001";
        TestApp.logInToMain(phone, "Tom");
        String token = FirebaseInstanceId.getInstance().getToken();
        // The token may reach the backend only after the login returns, so the test polls until it
        // is among the user's devices.
        TestApp.waitFor(() -> TestApp.BACKEND.devicesOf(phone).contains(token));
    }
}
