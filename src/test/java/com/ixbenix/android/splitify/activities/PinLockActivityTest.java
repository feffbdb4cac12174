/*
 * Drives the PIN lock through real screens under Robolectric. A PIN is set from settings by
 * tapping the passcode row and keying digits twice on the on-screen pad. The tests then check
 * three things: the PIN is asked for when the app comes back from the background, it survives a
 * cancelled removal, and no PIN is asked for when a screen is only recreated. The private helpers
 * act as a person would: openSettings picks the drawer item, tapPasscode clicks the first list
 * row, enter presses matching pad keys, and pressHome pauses and then stops the visible screens.
 */
package com.ixbenix.android.splitify.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.preference.SwitchPreference;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PinLockActivityTest {

    @After
    public void settle() {
        TestApp.settle();
    }

    @Test
    public void pinSetInSettingsIsAskedForWhenTheAppComesBack() {
        // Each test logs in with its own phone number, so state kept for one person cannot satisfy
        // another test's checks.
        MainActivity main = TestApp.logInToMain("+15550070001", "Pia");
        SettingsActivity settings = openSettings(main);
        PinLockActivity set = tapPasscode(settings);
        enter(set, "1234");
        // Entering the same four digits a second time is what lets the set screen finish, as the
        // assertion after it checks.
        enter(set, "1234");
        assertTrue(set.isFinishing());
        // Backs out of settings before Home is simulated, so main is the screen that later returns
        // to the foreground.
        settings.onBackPressed();

        pressHome();
        // Restart followed by start is the order Android uses when a stopped activity comes back;
        // the lock screen is expected to be launched from this path.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
        // The MODE extra tells the PIN screen to check a PIN rather than set or remove one.
        PinLockActivity lock = TestApp.startNext(main, PinLockActivity.class);
        assertEquals(PinLockActivity.MODE_SHOW_PIN, lock.getIntent().getIntExtra(PinLockActivity.MODE, 0));
        // A wrong PIN must leave the lock screen open; only the stored one closes it.
        enter(lock, "4321");
        assertFalse(lock.isFinishing());
        enter(lock, "1234");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void cancellingTheRemovalKeepsThePasscode() {
        MainActivity main = TestApp.logInToMain("+15550070002", "Pat");
        SettingsActivity settings = openSettings(main);
        PinLockActivity set = tapPasscode(settings);
        enter(set, "2580");
        enter(set, "2580");
        // The switch is looked up by its preference key; after a confirmed PIN it is expected to
        // be on.
        SwitchPreference passcode = (SwitchPreference) settings.findPreference("pref_passcode");
        assertTrue(passcode.isChecked());

        // Tapping the same row while a PIN is set starts the PIN screen in remove mode instead of
        // set mode.
        PinLockActivity remove = tapPasscode(settings);
        assertEquals(PinLockActivity.MODE_REMOVE_PIN, remove.getIntent().getIntExtra(PinLockActivity.MODE, 0));
        remove.findViewById(R.id.button_cancel).performClick();
        // Robolectric does not deliver activity results by itself, so the cancelled screen's
        // result code is handed to settings, as the system would do on return.
        shadowOf(settings).receiveResult(remove.getIntent(), shadowOf(remove).getResultCode(), null);
        assertTrue(passcode.isChecked());
        // Cancelling leaves both the switch and the lock status on.
        assertTrue(remove.getLockStatus());

        // A second removal with the correct PIN turns the lock off and closes the screen.
        remove = tapPasscode(settings);
        enter(remove, "2580");
        assertFalse(remove.getLockStatus());
        assertTrue(remove.isFinishing());
    }

    @Test
    public void rotatingAScreenDoesNotAskForThePin() {
        // Turns the lock on with a PIN, then recreates the screen as a rotation would; a started
        // PinLockActivity would show up as the next started activity.
        ActivityController<TutorialActivity> tutorial = Robolectric.buildActivity(TutorialActivity.class).setup();
        tutorial.get().setLockStatus(true);
        tutorial.get().setLockValue("1234");
        tutorial.recreate();
        assertNull(shadowOf(tutorial.get()).getNextStartedActivity());
    }

    /**
     * Selects the drawer's settings item on main and returns the settings screen that selection
     * started.
     */
    private static SettingsActivity openSettings(MainActivity main) {
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_settings));
        return TestApp.startNext(main, SettingsActivity.class);
    }

    /** Taps the passcode switch, the first row of the settings list, and opens the PIN screen it starts. */
    private static PinLockActivity tapPasscode(SettingsActivity settings) {
        ListView list = settings.getListView();
        // getView builds the row view that performItemClick hands to the list's click listener;
        // position 0 is the passcode switch.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return TestApp.startNext(settings, PinLockActivity.class);
    }

    /**
     * For each character, presses every pad button whose text equals it. The pad must be a
     * ViewGroup of row ViewGroups holding Buttons, or the casts throw. A character with no
     * matching key is skipped silently.
     */
    private static void enter(PinLockActivity pin, String digits) {
        ViewGroup pad = (ViewGroup) pin.findViewById(R.id.pin_lock_view);
        for (char digit : digits.toCharArray()) {
            for (int r = 0; r < pad.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) pad.getChildAt(r);
                for (int k = 0; k < row.getChildCount(); k++) {
                    Button key = (Button) row.getChildAt(k);
                    if (key.getText().toString().equals(String.valueOf(digit))) {
                        key.performClick();
                    }
                }
            }
        }
    }

    /** The host's part of pressing Home: every screen of the app that is still showing is paused and stopped. */
    private static void pressHome() {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        ActivityLifecycleMonitor monitor = ActivityLifecycleMonitorRegistry.getInstance();
        // Resumed screens are paused first; the monitor then reports them as PAUSED, so the loop
        // below stops them along with screens that were only started.
        for (Activity activity : monitor.getActivitiesInStage(Stage.RESUMED)) {
            host.callActivityOnPause(activity);
        }
        for (Stage stage : new Stage[]{Stage.PAUSED, Stage.STARTED}) {
            for (Activity activity : monitor.getActivitiesInStage(stage)) {
                host.callActivityOnStop(activity);
            }
        }
    }
}
