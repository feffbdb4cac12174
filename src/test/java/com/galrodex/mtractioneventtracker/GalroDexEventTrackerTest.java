/*
 * Robolectric tests of the SDK's custom event tracking against a local GalroDexServer, whose
 * recorded requests the tests read back. Before each test, startSdk starts the server with port 0,
 * points the SDK's URLs at it and nulls the SDK's static state by reflection. After each test,
 * settle waits out the tracker's timer before the server stops. One test checks the fields of a
 * posted event. The other stops the server, sees the event queued in TrackerDao, restarts on the
 * same port and expects the queued event to be sent before the new one.
 */
package com.galrodex.mtractioneventtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galrodex.mtractiondownloadtracker.GalroDexDownloadTracker;
import com.galrodex.mtractioninapptracker.GalroDexInAppTracker;
import com.galrodex.mtractioninapptracker.data.SessionData;
import com.galrodex.mtractioninapptracker.data.TrackerDao;
import com.galrodex.utils.CampaignConfig;
import com.galrodex.utils.SdkPreferences;

import galrodexserver.GalroDexServer;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalroDexEventTrackerTest {
    private GalroDexServer server;
    private Application app;

    /**
     * Starts the stand-in and points the SDK at it; the SDK's per-process state is cleared, as in a
     * new process (Robolectric runs every test in one).
     */
    public static GalroDexServer startSdk(int port) throws Exception {
        GalroDexServer server = new GalroDexServer(port).start();
        System.setProperty("galrodex.server", server.url());
        // CampaignConfig reads the property once, perhaps already in an earlier test.
        CampaignConfig.installUrl = server.url() + "/api/install.php?mt_cid=";
        CampaignConfig.settingsUrlTemplate = server.url() + "/settings/<AppToken>/settings.json";
        // Each named static field of GalroDexInAppTracker is nulled, so objects built in an
        // earlier test, tied to that test's server, do not carry over.
        for (String field : new String[] {"appContext", "offlineStore", "sessionTracker", "pendingTrackerObjects"}) {
            set(GalroDexInAppTracker.class, field, null);
        }
        set(SdkPreferences.class, "prefs", null);
        set(TrackerDao.class, "instance", null);
        // isTracking is reset as well, because the offline test waits for it to read false, and a
        // true left from an earlier test would skew that wait.
        GalroDexInAppTracker.isTracking = false;
        GalroDexDownloadTracker.responseReceived = false;
        GalroDexDownloadTracker.lifecycleCallbacks = null;
        return server;
    }

    /**
     * Writes a static field, private ones included. The null receiver in field.set works only for
     * static fields, and getDeclaredField finds only fields declared on that exact class, not
     * inherited ones.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until done, for at most 20 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before the deadline, so a condition that is already true
        // returns at once. Otherwise each pass asserts the deadline, runs whatever is posted to
        // the main looper, then sleeps 50 ms so other threads progress. A condition that turns
        // true after three passes takes about 150 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Let the tracker's 1 s settings timer fire before the next test clears the SDK. */
    public static void settle() throws InterruptedException {
        // Reuses await with a time-only condition so the main looper keeps being idled for the 1.5
        // s. A plain sleep would run nothing posted to that looper.
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
    }

    @Before
    public void setUp() throws Exception {
        server = startSdk(0);
        app = RuntimeEnvironment.getApplication();
        // installed in an earlier run of the app
        SdkPreferences.saveDownloadCount(app, 1);
        SdkPreferences.saveAppVersion(app);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Settling comes before server.stop so anything the timer sends still meets a running
        // server.
        settle();
        server.stop();
    }

    private List<JSONObject> events() {
        // Keeps only requests to /api/event.php, in the order server.requests holds them, and
        // parses each body as JSON. A lambda passed to map cannot throw checked exceptions, so a
        // failed parse is rethrown as an AssertionError.
        return server.requests.stream().filter(r -> r.path.equals("/api/event.php")).map(r -> {
            try {
                return new JSONObject(r.body);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }).collect(Collectors.toList());
    }

    private void track(String name) {
        // Every tracked event carries the same two pairs, type=group_activity and id=42, which the
        // first test reads back under mt_extraParams.
        GalroDexEventTracker.trackCustomEvent(app, new CustomEvent(name).setCustomKVP("type", "group_activity").setCustomKVP("id", "42"));
    }

    private List<SessionData> queued() {
        return TrackerDao.getInstance(app).getTrackerObjects(app);
    }

    @Test
    public void customEventIsPostedWithItsFields() throws Exception {
        track("activity_created");
        // Tracking is asynchronous, so the test polls until the first event is recorded; events()
        // is rebuilt on each poll.
        await(() -> events().size() == 1);
        JSONObject event = events().get(0);
        assertEquals("activity_created", event.getString("mt_event"));
        assertEquals("group_activity", event.getJSONObject("mt_extraParams").getString("type"));
        assertEquals("42", event.getJSONObject("mt_extraParams").getString("id"));
    }

    @Test
    public void eventIsQueuedWhileServerIsDownAndSentOnTheNextCall() throws Exception {
        track("first");
        await(() -> events().size() == 1);
        String url = server.url();
        // The first event has already arrived, so only the next one meets a stopped server.
        server.stop();
        track("offline");
        // Waits until the tracker has ended its attempt, exactly one row sits in TrackerDao, and
        // that row has mode 0.
        await(() -> !GalroDexInAppTracker.isTracking && queued().size() == 1 && queued().get(0).getMode() == 0);
        assertEquals("offline", queued().get(0).getEvent());

        // Restarts on the port taken from the old URL, the text after its last colon (a URL ending
        // in :41234 gives 41234), so the SDK's already-set URLs reach the new server. This
        // requires url() to end with the port.
        server = new GalroDexServer(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1))).start();
        track("next");
        // The wait needs both events recorded and the queue empty, and the assertions below
        // require the queued event to arrive before the new one.
        await(() -> events().size() == 2 && queued().isEmpty());
        assertEquals("offline", events().get(0).getString("mt_event"));
        assertEquals("next", events().get(1).getString("mt_event"));
    }
}
