/*
 * Sends the install-referrer broadcast to the app package twice and checks the SDK's requests
 * against the server that startSdk returns. The first broadcast posts one install request carrying
 * the referrer string. Repeating it for the same version fetches settings but posts no second
 * install.
 */
package com.ixbenix.android.splitify.galrodex;

import static com.galrodex.mtractioneventtracker.GalroDexEventTrackerTest.await;
import static com.galrodex.mtractioneventtracker.GalroDexEventTrackerTest.settle;
import static com.galrodex.mtractioneventtracker.GalroDexEventTrackerTest.startSdk;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import com.galrodex.utils.SdkPreferences;

import galrodexserver.GalroDexServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalroDexSingleInstallReceiverTest {

    /**
     * Counts recorded requests whose path ends with the given suffix, whatever prefix comes before
     * it.
     */
    private static long count(GalroDexServer server, String path) {
        return server.requests.stream().filter(r -> r.path.endsWith(path)).count();
    }

    @Test
    public void installReferrerIsReportedOnce() throws Exception {
        GalroDexServer server = startSdk(0);
        Application app = RuntimeEnvironment.getApplication();
        // NO_WRAP keeps Base64 from adding a trailing newline, which would otherwise end up inside
        // the referrer string.
        String referrer = "utm_source=partner&mt_publisher=" + Base64.encodeToString("pub7".getBytes(), Base64.NO_WRAP);
        Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", referrer);

        app.sendBroadcast(broadcast);
        await(() -> count(server, "/api/install.php") == 1);
        JSONObject install = new JSONObject(server.requests.stream().filter(r -> r.path.equals("/api/install.php")).findFirst().get().body);
        assertEquals(referrer, install.getString("mt_referrer"));

        // The stored download count reaching 1 shows the install was recorded locally before the
        // broadcast is repeated.
        await(() -> SdkPreferences.getDownloadCount(app) == 1);
        settle();

        // the same version again: settings are fetched, the install is not posted a second time
        app.sendBroadcast(broadcast);
        // Waits for the settings fetch, the visible effect of the repeated broadcast, before the
        // install count is checked.
        await(() -> count(server, "/settings.json") >= 1);
        settle();
        assertEquals(1, count(server, "/api/install.php"));
        server.stop();
    }
}
