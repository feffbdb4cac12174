/*
 * A Robolectric test that a push with a message but no title is shown as a notification. It starts
 * the SDK through GalroDexEventTrackerTest.startSdk, sends the push broadcast, runs the main
 * looper, then starts PushService from the service intent the app produced. It waits for
 * notification 79 and checks its channel, icon and title. There is no @After in this class, so
 * settle and server.stop run at the end of the test body.
 */
package com.galrodex.mtractionpushtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.galrodex.mtractioneventtracker.GalroDexEventTrackerTest;
import com.galrodex.utils.SdkPreferences;
import com.ixbenix.android.splitify.R;

import galrodexserver.GalroDexServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceTest {

    @Test
    public void pushWithoutTitleIsPostedOnAChannelWithTheAppsIconAndName() throws Exception {
        GalroDexServer server = GalroDexEventTrackerTest.startSdk(0);
        Application app = RuntimeEnvironment.getApplication();
        // registered with the SDK's server in an earlier run of the app
        SdkPreferences.saveAppVersion(app);
        // setPackage limits delivery to this app's receivers. The push carries r=nid=79 and a
        // message but no title extra; the test then looks for notification 79.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("ad2csrc", "1").putExtra("r", "nid=79").putExtra("message", "Settle up"));
        shadowOf(Looper.getMainLooper()).idle();
        // The host's part: it starts the service that the declared receiver hands the push to.
        Intent started = shadowOf(app).getNextStartedService();
        // Skips other started services until one names PushService as its class. An intent with no
        // component compares as null and is skipped. The loop has no other exit, so the
        // PushService intent must be among those started.
        while (!PushService.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // startCommand(0, 1) passes no flags and start id 1, as for a first start.
        Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        GalroDexEventTrackerTest.await(() -> shadowOf(manager).getNotification(79) != null);
        Notification shown = shadowOf(manager).getNotification(79);
        // The channel must exist on the manager, not only be named by the notification. With no
        // title in the push, the test expects the app_name string as the title.
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
        assertEquals(R.drawable.splitify_round_icon, shown.getSmallIcon().getResId());
        assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        GalroDexEventTrackerTest.settle();
        server.stop();
    }
}
