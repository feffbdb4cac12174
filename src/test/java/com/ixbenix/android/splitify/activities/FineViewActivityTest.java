/*
 * Robolectric tests for the fine screen reached from an activity's list, where different members
 * log in to act on the same fine. A fine is recorded through the api helper of
 * FineCreationActivityTest, the list is scrolled to its fine row, and the fine screen's buttons
 * are driven. act taps a button, confirms any dialog and waits for the toast, which is how
 * approval, deletion requests and deletion approval are checked. The edit test reuses the creation
 * screen, and net values are then read back from the reloaded activity.
 */
package com.ixbenix.android.splitify.activities;

import static com.ixbenix.android.splitify.activities.FineCreationActivityTest.createForum;
import static com.ixbenix.android.splitify.activities.FineCreationActivityTest.findText;
import static com.ixbenix.android.splitify.activities.FineCreationActivityTest.fineOn;
import static com.ixbenix.android.splitify.activities.FineCreationActivityTest.openActivityScreen;
import static com.ixbenix.android.splitify.activities.FineCreationActivityTest.pickFinedMember;
import static com.ixbenix.android.splitify.activities.FineCreationActivityTest.reload;
import static com.ixbenix.android.splitify.activities.FineCreationActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.TestApp;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityCurrency;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.Currency;
import com.ixbenix.android.splitify.models.Fine;
import com.ixbenix.android.splitify.viewholders.SplitifyFineViewHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FineViewActivityTest {

    /** Lets the silent reloads that follow each write end before the next test stores its data. */
    @After
    public void settle() {
        TestApp.settle();
    }

    /** Scrolls the list row by row until the condition holds: the screen shows only its first rows. */
    static void scrollUntil(RecyclerView list, Callable<Boolean> found) {
        // The whole sweep is retried by waitFor. Each pass scrolls through the positions in order
        // and stops as soon as the condition holds. Idling after each scroll lets the newly bound
        // rows exist before the next check.
        TestApp.waitFor(() -> {
            for (int p = 0; p < list.getAdapter().getItemCount() && !found.call(); p++) {
                list.scrollToPosition(p);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // With an empty adapter the loop does nothing, and only this check decides the pass.
            return found.call();
        });
    }

    /** Opens the activity screen and taps its fine row, as a member does. */
    static FineViewActivity openFine(long activityId) {
        ActivityViewActivity screen = openActivityScreen(activityId);
        RecyclerView list = screen.findViewById(R.id.activity_recycler_view);
        // Rows are found by their view holder type, not by text, since the fine row's wording is
        // not checked here.
        scrollUntil(list, () -> fineRow(list) != null);
        fineRow(list).performClick();
        return TestApp.startNext(screen, FineViewActivity.class);
    }

    static View fineRow(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out children are searched, so the row must already have been scrolled into
            // view; the first fine row wins.
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof SplitifyFineViewHolder) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps a button of the fine screen, confirms the dialog when one asks, waits for the toast. */
    static void act(FineViewActivity screen, String button, String toast) {
        RecyclerView list = screen.findViewById(R.id.activity_recycler_view);
        // The button may sit below the first rows of the fine screen's list, so it is scrolled
        // into view before tapping.
        scrollUntil(list, () -> findText(list, button) != null);
        tap(screen, button);
        // The latest dialog may be one left over from an earlier step, so it is confirmed only
        // while it is still showing. Buttons that ask nothing go straight to the toast.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Waiting for the exact toast text makes each step finish its server round trip before the
        // test moves on.
        TestApp.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anotherMemberApprovesTheFine() {
        Activity forum = createForum("+15550060031", "Ida", "+15550060032", "+15550060033");
        fineOn(RuntimeEnvironment.getApplication(), forum, "+15550060033", 900, forum.getCurrency());
        // Background reloads from the owner's writes are allowed to finish before another member
        // logs in.
        TestApp.settle();
        TestApp.logInToMain("+15550060032", "Jon");

        FineViewActivity screen = openFine(forum.getId());
        act(screen, "Approve this Fine", "Fine approved.");
        // The footer starts with the creator's line and a line break. Also waiting until the
        // approve button is gone makes sure the screen has redrawn after the approval.
        TestApp.waitFor(() -> findText(screen.getWindow().getDecorView(), "Created by Ida Tester\n") != null
                && findText(screen.getWindow().getDecorView(), "Approve this Fine") == null);
        String footer = ((TextView) findText(screen.getWindow().getDecorView(), "Created by")).getText().toString();
        // The footer text is passed as the message, so a failure shows what it held.
        assertTrue(footer, footer.contains("Approved by Jon Tester"));
    }

    @Test
    public void deletionApprovedByAnotherMemberCancelsTheFine() {
        Activity forum = createForum("+15550060041", "Kim", "+15550060042", "+15550060043");
        fineOn(RuntimeEnvironment.getApplication(), forum, "+15550060043", 900, forum.getCurrency());
        // Kim, the owner who created the forum and the fine, asks for the deletion.
        act(openFine(forum.getId()), "Delete this Fine", "Fine deleted.");
        // only asked for: the fine still counts
        Activity asked = reload(RuntimeEnvironment.getApplication(), forum.getId());
        assertFalse(asked.getFines().get(0).isDeleted());
        // 900 cents over three members is 300 a share. The fined member owes the two other shares,
        // −600, and a request alone leaves that in place.
        assertEquals(-600, asked.netCentsForUser(asked.getFines().get(0).getFinedUser().getId()));

        TestApp.settle();
        TestApp.logInToMain("+15550060042", "Lou");
        // The approval of a different member is what turns the request into a deletion.
        act(openFine(forum.getId()), "Approve deletion", "Fine deletion approved.");
        Activity loaded = reload(RuntimeEnvironment.getApplication(), forum.getId());
        assertTrue(loaded.getFines().get(0).isDeleted());
        for (ActivityMember member : loaded.getMembers()) {
            // With its only fine deleted, nothing is owed, so every member nets to zero both as
            // computed and as stored.
            assertEquals(0, loaded.netCentsForUser(member.getUser().getId()));
            assertEquals(0, member.getNetValue());
        }
    }

    @Test
    public void editThroughTheSameFlowKeepsAForeignAmount() {
        Activity forum = createForum("+15550060051", "Max", "+15550060052", "+15550060053");
        Currency euro = new Currency();
        euro.setCode("EUR");
        euro.setName("Euro");
        euro.setExchangeRate(2);
        // The fine is stored as 2000 cents in a euro currency of rate 2, which the edit page shows
        // as 2000 / 100 / 2 = 10.0.
        Fine fine = fineOn(RuntimeEnvironment.getApplication(), forum, "+15550060052", 2000, ActivityCurrency.from(euro));

        FineViewActivity screen = openFine(forum.getId());
        shadowOf(screen).clickMenuItem(R.id.edit_button);
        FineCreationActivity host = TestApp.startNext(screen, FineCreationActivity.class);
        // Member53 is picked on the edit page, which moves the fine away from the member it was
        // recorded on.
        View page = pickFinedMember(host, "Member53").getView();
        EditText amount = page.findViewById(R.id.amount_edittext);
        assertEquals("10.0", amount.getText().toString());
        amount.setText("12");
        shadowOf(host).clickMenuItem(R.id.finish_button);
        TestApp.waitFor(host::isFinishing);

        Activity loaded = reload(RuntimeEnvironment.getApplication(), forum.getId());
        Fine edited = loaded.getFineForId(fine.getId());
        // 12 euros at rate 2 is 24, stored as 2400 cents; the editor is the logged-in owner who
        // made the change.
        assertEquals(2400, edited.getValueCents());
        assertEquals("Max Tester", edited.getEditor().getFullName());
        for (ActivityMember member : loaded.getMembers()) {
            // 2400 / 3 = 800 a share. The newly fined member owes −1600, and both others,
            // including the one fined first, are owed 800.
            long expected = member.getUser().getPhoneNumber().equals("15550060053") ? -1600 : 800;
            assertEquals(expected, member.getNetValue());
        }
    }
}
