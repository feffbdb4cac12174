/*
 * Robolectric tests of the home screen: its activity list and notification list, the creation
 * buttons, the avatar picker, the drawer's invite and logout entries, and the contacts permission.
 * One logged-in person makes data through the app's api classes. A second person then logs in, and
 * the screen is checked against what the backend returns, mostly by waiting on rendered row texts.
 * The gesture helpers dispatch MotionEvents to the RecyclerView in its own coordinates and idle
 * the main looper afterwards so delayed callbacks run. settle after each test lets background
 * reloads end.
 */
package com.ixbenix.android.splitify.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;
import com.ixbenix.android.splitify.TestApp;
import com.ixbenix.android.splitify.api.SplitifyActivityApi;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.Notification;
import com.ixbenix.android.splitify.models.User;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.realm.NotificationsRealm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Creates an activity for the person logged in on the given screen, through the app's api class. */
    static Activity createActivity(android.app.Activity screen, String name, int type, String... memberPhones) {
        Activity activity = new Activity();
        activity.setName(name);
        activity.setActivityType(type);
        for (String phone : memberPhones) {
            User user = new User();
            user.setPhoneNumber(phone);
            activity.addMember(ActivityMember.from(user, 1.0));
        }
        // The activity is created as whoever is logged in at that moment, so callers log the owner
        // in first.
        return PaymentsTestSetup.createActivity(screen, activity);
    }

    static void archive(android.app.Activity screen, Activity activity) {
        final AtomicBoolean archived = new AtomicBoolean();
        // The failure callback sets nothing, so only a success lets the wait below end.
        new SplitifyActivityApi(screen).archiveActivity(activity, new SplitifyActivityApi.ActivityArchivalCallback() {
            @Override
            public void onActivityArchivalSuccess(Activity activity) {
                archived.set(true);
            }

            @Override
            public void onActivityArchivalFailure(Exception e) {
            }
        });
        TestApp.waitFor(archived::get);
    }

    /** The notification with the message as the app last stored it from the backend. */
    static Notification storedNotification(String message) {
        // Searches the stored notifications in load order and returns the first with an equal
        // message, or null when none has it.
        for (Notification notification : new NotificationsRealm().loadNotificationsFromRealm()) {
            if (message.equals(notification.getMessage())) {
                return notification;
            }
        }
        return null;
    }

    /** The home screen of a person logged in through the login screens, with its controller for pause and resume. */
    static ActivityController<MainActivity> home(String phone, String firstName) {
        LoginActivity login = TestApp.logIn(phone, firstName, "Tester", firstName.toLowerCase() + "@example.com");
        assertNotNull(TestApp.peekNextAppIntent(login));
        // The home screen is built from the same intent the login screen started, so it gets
        // whatever extras login put on it.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    /** The texts of the given view in the list's rows, after the list has been laid out. */
    static List<String> rowTexts(RecyclerView list, int textViewId) {
        // Idling 50 ms lets pending layout and binding run, so the children show the adapter's
        // latest data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textViewId);
            // Texts that are not visible and rows without this view are left out, and only
            // laid-out children are read.
            if (text != null && text.getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    static View row(RecyclerView list, int textViewId, String text) {
        // The assertion fails early when the text is missing, instead of the method returning
        // null.
        assertTrue(rowTexts(list, textViewId).contains(text));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textViewId);
            // Unlike rowTexts, this match ignores visibility and returns the first row whose text
            // is exactly equal.
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void touch(View view, int action, long downTime, long time, float x, float y) {
        // The coordinates are relative to the view the event is dispatched to, here the list.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycling hands the event back to the pool, so it is not touched after dispatch.
        event.recycle();
    }

    /** A long press on the row, in the list's coordinates. */
    static void longPress(RecyclerView list, View row) {
        long down = SystemClock.uptimeMillis();
        // The coordinates are in the list's space: the horizontal middle of the list and the
        // vertical middle of the row, whose top is measured from the list.
        float x = list.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, down, down, x, y);
        // Holding for the system long-press timeout plus 100 ms lets the long-press callback fire
        // before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(list, MotionEvent.ACTION_UP, down, SystemClock.uptimeMillis(), x, y);
    }

    /** Swipes the row to the left to show its option, then taps the option. */
    static void swipeAndTapOption(RecyclerView list, View row) {
        swipe(list, row, 0.8f, 0.2f);
        // The tap lands 10 pixels inside the right edge, where a left swipe exposes the option.
        tap(list, row, list.getWidth() - 10);
    }

    /** A quick horizontal swipe across the row, between the given fractions of the list's width. */
    static void swipe(RecyclerView list, View row, float from, float to) {
        long down = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f, w = list.getWidth();
        touch(list, MotionEvent.ACTION_DOWN, down, down, w * from, y);
        // The moves are 20 ms apart and the lift comes at the last point, so the gesture is short
        // and fast. For a 1000 px list swiped from 0.8 to 0.2, the points are 800, 500 and 200.
        touch(list, MotionEvent.ACTION_MOVE, down, down + 20, w * (from + to) / 2, y);
        touch(list, MotionEvent.ACTION_MOVE, down, down + 40, w * to, y);
        touch(list, MotionEvent.ACTION_UP, down, down + 40, w * to, y);
        // 500 ms of idling lets the row finish moving after the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void tap(RecyclerView list, View row, float x) {
        long down = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, down, down, x, y);
        // Down and up come 50 ms apart at the same point, shorter than the default long-press
        // timeout, so the list sees a click.
        touch(list, MotionEvent.ACTION_UP, down, down + 50, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * What the layout does at the end of a pull: it shows its spinner and tells its listener. (It tells
     * the listener when its view animation ends, and view animations do not run here.)
     */
    static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            // The listener sits in a private field of the support layout and is read by
            // reflection; a missing field surfaces as an AssertionError.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // The spinner is shown first and the listener called second, the order the layout
            // itself follows at the end of a pull.
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void clickDialogButton(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling runs whatever the click posts to the main looper before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static TextView rowText(RecyclerView list, int textViewId, String text) {
        return row(list, textViewId, text).findViewById(textViewId);
    }

    @After
    public void settle() {
        TestApp.settle();
    }

    @Test
    public void homeListsTheActivitiesTheBackendHoldsForThePerson() {
        MainActivity hana = TestApp.logInToMain("+15550020101", "Hana");
        // Picnic is type 0 with Ivo as a member, and Diary is type 1 with no members, so Ivo's
        // list should show only Picnic.
        Activity created = createActivity(hana, "Picnic", 0, "+15550020102");
        createActivity(hana, "Diary", 1);

        MainActivity ivo = home("+15550020102", "Ivo").get();
        NavigationView nav = ivo.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_activities).isChecked());
        assertEquals("Activities", ivo.getToolbar().getTitle());
        assertEquals("Ivo Tester", ((TextView) nav.getHeaderView(0).findViewById(R.id.profile_user_name)).getText().toString());
        final RecyclerView list = ivo.findViewById(R.id.activities_recycler_view);
        // The list must be exactly ["Picnic"]: Diary, which holds only Hana, must not appear.
        TestApp.waitFor(() -> rowTexts(list, R.id.activity_cell_name_text_view).equals(Arrays.asList("Picnic")));
        View picnic = row(list, R.id.activity_cell_name_text_view, "Picnic");
        assertEquals("Group Activity", ((TextView) picnic.findViewById(R.id.secondary_text)).getText().toString());
        TextView unread = picnic.findViewById(R.id.countText);
        assertEquals(View.VISIBLE, unread.getVisibility());
        // Ivo has not opened Picnic yet, so its unread count shows 1.
        assertEquals("1", unread.getText().toString());
        ImageView badge = picnic.findViewById(R.id.nameImageView);
        Bitmap drawn = Bitmap.createBitmap(badge.getWidth(), badge.getHeight(), Bitmap.Config.ARGB_8888);
        badge.draw(new Canvas(drawn));
        // The badge is drawn into a bitmap and sampled at its horizontal centre, an eighth of its
        // height from the top, where the group's colour is expected.
        assertEquals("the group's letter badge is drawn", Color.parseColor("#16a802"),
                drawn.getPixel(badge.getWidth() / 2, badge.getHeight() / 8));

        picnic.performClick();
        Intent open = TestApp.peekNextAppIntent(ivo);
        assertEquals(ActivityViewActivity.class.getName(), open.getComponent().getClassName());
        // The row passes the activity id in this extra; -1 would mean the extra was absent.
        assertEquals(created.getId(), open.getLongExtra("com.ixbenix.splitify.extra_activity_id", -1));
        // opening it clears its unread count
        TestApp.startNext(ivo, ActivityViewActivity.class);
        final ActivitiesRealm stored = new ActivitiesRealm();
        // The count is read from storage, not from the row, and waited on because the clearing
        // happens after the screen opens.
        TestApp.waitFor(() -> stored.findActivityById(created.getId()).getUnread_notifications_count() == 0);
        stored.close();
    }

    @Test
    public void aSwipeOpensNothingAndATapAfterItOpensTheActivityOnce() {
        MainActivity hana = TestApp.logInToMain("+15550020161", "Hana");
        createActivity(hana, "Canoe", 0, "+15550020162");
        MainActivity kai = home("+15550020162", "Kai").get();
        final RecyclerView list = kai.findViewById(R.id.activities_recycler_view);
        TestApp.waitFor(() -> rowTexts(list, R.id.activity_cell_name_text_view).equals(Arrays.asList("Canoe")));
        View canoe = row(list, R.id.activity_cell_name_text_view, "Canoe");
        // Swiping left and then back right returns the row to rest without opening it; the tap
        // afterwards must open it.
        swipe(list, canoe, 0.8f, 0.2f);
        swipe(list, canoe, 0.2f, 0.8f);
        tap(list, canoe, list.getWidth() / 2f);
        int opened = 0;
        // Every queued start is drained, and only starts of the activity screen are counted.
        // Exactly one means neither swipe opened the activity and the tap did not open it twice.
        for (Intent next; (next = shadowOf(kai).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(ActivityViewActivity.class.getName())) {
                opened++;
            }
        }
        assertEquals(1, opened);
    }

    @Test
    public void aNotificationIsListedOpensItsActivityAndIsMarkedReadOnceTheActivityIsGone() {
        MainActivity hana = TestApp.logInToMain("+15550020111", "Hana");
        Activity lake = createActivity(hana, "Lake", 0, "+15550020112");
        MainActivity kim = home("+15550020112", "Kim").get();

        ((NavigationView) kim.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_notifications, 0);
        // Idling lets the drawer's choice switch the screen to notifications before the title is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Notifications", kim.getToolbar().getTitle());
        final RecyclerView list = kim.findViewById(R.id.notifications_recycler_view);
        final String message = "Hana Tester created a new activity 'Lake'";
        TestApp.waitFor(() -> rowTexts(list, R.id.notification_cell_message_text_view).contains(message));
        // A bold message marks a notification that has not been read yet.
        assertTrue(rowText(list, R.id.notification_cell_message_text_view, message).getTypeface().isBold());

        row(list, R.id.notification_cell_message_text_view, message).performClick();
        Intent open = TestApp.peekNextAppIntent(kim);
        assertEquals(ActivityViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(lake.getId(), open.getLongExtra("com.ixbenix.splitify.extra_activity_id", -1));

        // Archiving Lake as Kim leaves the notification pointing at an activity that is gone.
        archive(kim, lake);
        row(list, R.id.notification_cell_message_text_view, message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the notification now shows a dialog instead of opening the activity, and the row
        // loses its bold type.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(rowText(list, R.id.notification_cell_message_text_view, message).getTypeface().isBold());
        createActivity(kim, "Pond", 1);
        final String pond = "Kim Tester created a new activity 'Pond'";
        // The pull refetches from the backend, which now also holds Kim's own notification about
        // Pond, listed first.
        pullToRefresh((SwipeRefreshLayout) kim.findViewById(R.id.swipe_refresh_layout));
        TestApp.waitFor(() -> rowTexts(list, R.id.notification_cell_message_text_view).equals(Arrays.asList(pond, message)));
        // The stored copy is checked too, so the read mark is confirmed in storage and not only in
        // the view.
        assertTrue(storedNotification(message).isRead());
        assertFalse(rowText(list, R.id.notification_cell_message_text_view, message).getTypeface().isBold());

        // The last laid-out child is tapped. With nothing more on the backend, the app answers
        // with a toast and the two rows stay as they were.
        list.getChildAt(list.getChildCount() - 1).performClick();
        TestApp.waitFor(() -> "No more notifications to load".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList(pond, message), rowTexts(list, R.id.notification_cell_message_text_view));
    }

    @Test
    public void theLetterButtonsAndTheMenuStartActivityCreation() {
        MainActivity lou = TestApp.logInToMain("+15550020121", "Lou");
        int[] buttons = {R.id.fab_solo_activity, R.id.fab_work_activity, R.id.fab_group_activity, R.id.fab_forum_activity};
        // The types pair by index with the buttons: solo 1, work 2, group 0, forum 3.
        int[] types = {1, 2, 0, 3};
        for (int i = 0; i < buttons.length; i++) {
            lou.findViewById(buttons[i]).performClick();
            Intent next = TestApp.peekNextAppIntent(lou);
            // peekNextAppIntent has already read the intent; this call takes it off the queue, so
            // the next button's start is the one read next.
            shadowOf(lou).getNextStartedActivity();
            assertEquals(SecondActivityCreationActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getIntExtra("activityType", -1));
        }
        shadowOf(lou).clickMenuItem(R.id.new_activity);
        assertEquals(ActivityCreationActivity.class.getName(), TestApp.peekNextAppIntent(lou).getComponent().getClassName());
        shadowOf(lou).getNextStartedActivity();

        // at most 15 unarchived activities
        for (int i = 0; i < 15; i++) {
            createActivity(lou, "Solo " + i, 1);
        }
        // A fresh home screen is built so that its list loads all fifteen activities.
        MainActivity full = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = full.findViewById(R.id.activities_recycler_view);
        // The wait is for the adapter to hold more than 15 items before the button is tried.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() > 15);
        full.findViewById(R.id.fab_solo_activity).performClick();
        // At the limit, the solo button starts nothing.
        assertNull(TestApp.peekNextAppIntent(full));
    }

    @Test
    public void aPickedPictureBecomesTheAvatar() throws Exception {
        MainActivity max = TestApp.logInToMain("+15550020131", "Max");
        TestApp.installCamera(max);
        View header = ((NavigationView) max.findViewById(R.id.nav_view)).getHeaderView(0);
        header.findViewById(R.id.profile_image_change_button).performClick();
        // The change button starts a chooser for a result, which is answered by hand below.
        ShadowActivity.IntentForResult pick = shadowOf(max).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());

        File picture = new File(max.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // A 64 × 64 red PNG is written to the cache folder and returned as the chosen file's URI.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(max).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestApp.waitFor(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));
        // The avatar is read from the stored current user once the upload has been recorded there.
        TestApp.waitFor(() -> new CurrentUserRealm().getCurrentUser().getAvatar() != null);
        String url = new CurrentUserRealm().getCurrentUser().getAvatar().getUrl();
        // The uploaded file is fetched from its URL and must decode as an image.
        try (InputStream uploaded = new URL(url).openStream()) {
            assertNotNull(BitmapFactory.decodeStream(uploaded));
        }
    }

    @Test
    public void inviteSharesTheReferralCodeAndLogoutEndsTheSession() {
        MainActivity nia = TestApp.logInToMain("+15550020141", "Nia");
        Menu drawer = ((NavigationView) nia.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(R.id.nav_invite, 0);
        Intent share = shadowOf(nia).getNextStartedActivity();
        // Starts queued before the share are skipped until the ACTION_SEND intent appears.
        while (!Intent.ACTION_SEND.equals(share.getAction())) {
            share = shadowOf(nia).getNextStartedActivity();
        }
        String code = new CurrentUserRealm().getCurrentUser().getReferralCode();
        // The share text must carry the current user's own referral code.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Use code " + code));

        drawer.performIdentifierAction(R.id.nav_logout, 0);
        // The logout confirmation dialog is accepted with its positive button.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent login = TestApp.peekNextAppIntent(nia);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is told it comes from logout, and the stored current user must be gone.
        assertTrue(login.hasExtra("isFromLogout"));
        assertNull(new CurrentUserRealm().getCurrentUser());
    }

    @Test
    public void aRefusedContactsPermissionIsToldOnTheHomeScreen() {
        MainActivity ola = TestApp.logInToMain("+15550020151", "Ola");
        ShadowActivity.PermissionsRequest request = shadowOf(ola).getLastRequestedPermission();
        // The last permission the home screen requested must be the contacts permission.
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        ola.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // The denial is passed straight to the activity's callback, and idling lets its toast
        // show.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No permission for contacts", ShadowToast.getTextOfLatestToast());
    }
}
