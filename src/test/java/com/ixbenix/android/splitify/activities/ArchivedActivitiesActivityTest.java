/*
 * Robolectric test of the round trip of archiving and unarchiving an activity, as seen by its
 * second member. One user creates an activity that includes a second phone number. That second
 * user archives it through the long-press menu and its confirmation, finds it in the archived
 * list, and unarchives it with a swipe option. Reloading the home screen then brings it back. The
 * row-finding and dialog helpers come from MainActivityTest, and TestApp.settle runs after the
 * test.
 */
package com.ixbenix.android.splitify.activities;

import static com.ixbenix.android.splitify.activities.MainActivityTest.clickDialogButton;
import static com.ixbenix.android.splitify.activities.MainActivityTest.createActivity;
import static com.ixbenix.android.splitify.activities.MainActivityTest.home;
import static com.ixbenix.android.splitify.activities.MainActivityTest.longPress;
import static com.ixbenix.android.splitify.activities.MainActivityTest.row;
import static com.ixbenix.android.splitify.activities.MainActivityTest.rowTexts;
import static com.ixbenix.android.splitify.activities.MainActivityTest.swipeAndTapOption;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ArchivedActivitiesActivityTest {

    @After
    public void settle() {
        TestApp.settle();
    }

    @Test
    public void archivingMovesAnActivityToTheArchivedListAndUnarchivingBringsItBack() {
        MainActivity hana = TestApp.logInToMain("+15550020201", "Hana");
        createActivity(hana, "Hike", 0, "+15550020202");
        // home returns the controller rather than the activity, so the home screen can later be
        // paused and resumed.
        ActivityController<MainActivity> home = home("+15550020202", "Jun");
        MainActivity jun = home.get();
        final RecyclerView activities = jun.findViewById(R.id.activities_recycler_view);
        // Wait until "Hike" is the only row in the second user's list before acting on it.
        TestApp.waitFor(() -> rowTexts(activities, R.id.activity_cell_name_text_view).equals(Arrays.asList("Hike")));

        longPress(activities, row(activities, R.id.activity_cell_name_text_view, "Hike"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Draining the main looper lets the confirmation dialog appear before its button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        TestApp.waitFor(() -> "Activity archived.".equals(ShadowToast.getTextOfLatestToast()));
        // The row must be gone from the home list, not just hidden behind a toast.
        TestApp.waitFor(() -> rowTexts(activities, R.id.activity_cell_name_text_view).isEmpty());

        jun.findViewById(R.id.archived_activities_button).performClick();
        ArchivedActivitiesActivity archived = TestApp.startNext(jun, ArchivedActivitiesActivity.class);
        // The archived screen shows its rows in a list with the id notifications_recycler_view.
        final RecyclerView list = archived.findViewById(R.id.notifications_recycler_view);
        TestApp.waitFor(() -> rowTexts(list, R.id.activity_cell_name_text_view).equals(Arrays.asList("Hike")));
        swipeAndTapOption(list, row(list, R.id.activity_cell_name_text_view, "Hike"));
        TestApp.waitFor(() -> "Activity unarchived.".equals(ShadowToast.getTextOfLatestToast()));
        TestApp.waitFor(() -> rowTexts(list, R.id.activity_cell_name_text_view).isEmpty());

        // Pausing and resuming the home screen makes it reload, which brings back the unarchived
        // activity.
        home.pause().resume();
        TestApp.waitFor(() -> rowTexts(activities, R.id.activity_cell_name_text_view).equals(Arrays.asList("Hike")));
        // The archived list must stay empty after the home screen reloads.
        assertEquals(Collections.emptyList(), rowTexts(list, R.id.activity_cell_name_text_view));
    }
}
