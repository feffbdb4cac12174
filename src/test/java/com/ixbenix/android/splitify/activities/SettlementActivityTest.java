/*
 * Checks the settlement screen of a group activity end to end. PaymentsTestSetup helpers log in,
 * add a member, create groups and add expenses. open then starts SettlementActivity for an
 * activity id and waits until its refresh ends before any row is read. Rows are read from a
 * RecyclerView after a forced layout. Tapping a settlement opens a dialog whose option 0 leads to
 * payment and option 1 to shifting the debt to another activity. Results are handed back with
 * receiveResult, after which the screen reloads.
 */
package com.ixbenix.android.splitify.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.TestApp;
import com.ixbenix.android.splitify.fragments.PaymentAddImagesFragment;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettlementActivityTest {

    /** The row at the position, once the list has been laid out. */
    static View row(RecyclerView list, int position) {
        // Without a measure and layout pass the list has bound no rows, and
        // findViewHolderForAdapterPosition returns null; the fixed 1080 by 1920 size gives room
        // for the positions used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.left_text_view)).getText().toString();
    }

    /** The settlement screen as the activity screen's "Settlement" row starts it, once loaded. */
    static SettlementActivity open(long activityId) {
        // The extra key must match what SettlementActivity reads; the id chooses which activity's
        // settlements are loaded.
        Intent intent = new Intent().putExtra("com.ixbenix.splitify.extra_activity_id", activityId);
        final SettlementActivity screen = Robolectric.buildActivity(SettlementActivity.class, intent).setup().get();
        // Loading runs with the swipe spinner showing, so the spinner stopping marks the rows as
        // ready.
        TestApp.waitFor(() -> !screen.mSwipeRefreshLayout.isRefreshing());
        return screen;
    }

    /** Taps a settlement and picks an option of its dialog; returns the intent of the screen it starts. */
    static Intent chooseForSettlement(SettlementActivity screen, int row, int option) {
        row(screen.mRecyclerView, row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
        // The request intent is returned before the caller starts that screen, so it can later be
        // passed to receiveResult.
        return TestApp.peekNextAppIntent(screen);
    }

    @Test
    public void groupWithOneExpenseShowsWhoPaysWhom() {
        MainActivity main = TestApp.logInToMain("+15550050001", "Ann");
        User bea = PaymentsTestSetup.person(0, "+15550050002", "Bea");
        Activity trip = PaymentsTestSetup.group(main, "Trip", bea);
        // Ann pays 3000 cents shared by both members, so Bea owes half: 1500 cents, shown below as
        // USD 15.0.
        PaymentsTestSetup.expense(main, trip, 3000, PaymentsTestSetup.me().getId());

        SettlementActivity screen = open(trip.getId());

        assertEquals("Bea Tester pays Ann Tester: USD 15.0", rowText(screen.mRecyclerView, 0));
        // The row after the settlements is the shift-all action.
        assertEquals("Shift all settlements", rowText(screen.mRecyclerView, 1));

        // Bea now pays 1000 cents, and her own half of it is 500. Ann owes her the other 500, so
        // the debt falls from 1500 to 1000 cents, or USD 10.0.
        PaymentsTestSetup.expense(main, trip, 1000, trip.getSortedMembers().get(1).getUser().getId());
        pullToRefresh(screen);
        assertEquals("Bea Tester pays Ann Tester: USD 10.0", rowText(screen.mRecyclerView, 0));
    }

    /** The person's pull on the list, which the swipe layout hands to its listener. */
    static void pullToRefresh(final SettlementActivity screen) {
        try {
            // Calls the layout's private listener field directly, doing what a finished pull
            // gesture would without simulating touches; a reflection failure becomes an
            // AssertionError.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.mSwipeRefreshLayout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        TestApp.waitFor(() -> !screen.mSwipeRefreshLayout.isRefreshing());
    }

    @Test
    public void payingTheSettlementBringsBothBalancesToZero() {
        MainActivity main = TestApp.logInToMain("+15550050011", "Ann");
        User bea = PaymentsTestSetup.person(0, "+15550050012", "Bea");
        Activity trip = PaymentsTestSetup.group(main, "Trip", bea);
        long ann = PaymentsTestSetup.me().getId();
        PaymentsTestSetup.expense(main, trip, 3000, ann);
        final SettlementActivity screen = open(trip.getId());

        Intent request = chooseForSettlement(screen, 0, 0);
        final SettlementPaymentActivity pay = TestApp.startNext(screen, SettlementPaymentActivity.class);
        EditText amount = (EditText) pay.findViewById(R.id.amount_edittext);
        // The payment form opens already holding the settled amount, 1500 cents as 15.0.
        assertEquals("15.0", amount.getText().toString());
        amount.setText("");
        shadowOf(pay).clickMenuItem(R.id.chevron_right);
        TestApp.waitFor(() -> true);
        assertEquals("Amount should be a valid number and greater than 0",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // An empty amount must stop the flow on the first page, with no fragment pushed on the
        // back stack.
        assertEquals(0, pay.getSupportFragmentManager().getBackStackEntryCount());
        ShadowDialog.getLatestDialog().dismiss();
        amount.setText("15");
        shadowOf(pay).clickMenuItem(R.id.chevron_right);
        // With a valid amount, the next step shows PaymentAddImagesFragment, and its finish button
        // completes the payment and closes the screen.
        TestApp.waitFor(() -> TestApp.fragment(pay, PaymentAddImagesFragment.class) != null);
        shadowOf(pay).clickMenuItem(R.id.finish_button);
        TestApp.waitFor(pay::isFinishing);
        // Robolectric does not route results itself, so the payment's result code and data are
        // handed to the settlement screen, which then refreshes.
        shadowOf(screen).receiveResult(request, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        TestApp.waitFor(() -> !screen.mSwipeRefreshLayout.isRefreshing());

        assertEquals("No settlements", rowText(screen.mRecyclerView, 0));
        Activity stored = PaymentsTestSetup.stored(trip.getId());
        // A net of zero for both members means the 1500-cent payment cancelled the debt exactly.
        assertEquals(0, stored.netCentsForUser(ann));
        assertEquals(0, stored.netCentsForUser(stored.getSortedMembers().get(1).getUser().getId()));
    }

    @Test
    public void shiftingTheSettlementMovesTheDebtToTheCommonActivity() {
        MainActivity main = TestApp.logInToMain("+15550050021", "Ann");
        User bea = PaymentsTestSetup.person(0, "+15550050022", "Bea");
        Activity trip = PaymentsTestSetup.group(main, "Trip", bea);
        // A second group with the same two members gives the debt somewhere to move.
        Activity flat = PaymentsTestSetup.group(main, "Flat", bea);
        PaymentsTestSetup.expense(main, trip, 3000, PaymentsTestSetup.me().getId());
        final SettlementActivity screen = open(trip.getId());

        Intent request = chooseForSettlement(screen, 0, 1);
        final SettlementActivityListActivity shift = TestApp.startNext(screen, SettlementActivityListActivity.class);
        TestApp.waitFor(() -> shift.activities != null);
        assertEquals("Flat", ((TextView) row(shift.mRecyclerView, 1).findViewById(R.id.text_view)).getText().toString());
        row(shift.mRecyclerView, 1).performClick();
        // The dialog opened by the row tap is kept, so the wait below can tell the next dialog
        // apart from it.
        final Dialog choice = ShadowDialog.getLatestDialog();
        shift.mShiftButton.performClick();
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != choice && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestApp.waitFor(shift::isFinishing);
        assertEquals(SettlementActivityListActivity.SUCCESS_RESPONSE, shadowOf(shift).getResultCode());
        shadowOf(screen).receiveResult(request, shadowOf(shift).getResultCode(), null);
        TestApp.waitFor(() -> !screen.mSwipeRefreshLayout.isRefreshing());

        // After the shift, Trip has nothing left to settle, and the same 1500-cent debt appears in
        // Flat.
        assertEquals("No settlements", rowText(screen.mRecyclerView, 0));
        assertEquals("Bea Tester pays Ann Tester: USD 15.0", rowText(open(flat.getId()).mRecyclerView, 0));
    }
}
