/*
 * Checks that the payments list of a group shows eleven transfers ten at a time and that tapping a
 * row opens that transfer. Ann logs in and makes a group with Bea, and eleven transfers from Bea
 * to Ann are recorded through the api. The screen is then built straight from its intent and
 * driven through its extra row until the list stops growing.
 */
package com.ixbenix.android.splitify.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.TestApp;
import com.ixbenix.android.splitify.models.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MorePaymentsActivityTest {

    @Test
    public void loadMorePagesThroughAllTransfersThenOpensOne() {
        MainActivity main = TestApp.logInToMain("+15550050081", "Ann");
        long ann = PaymentsTestSetup.me().getId();
        Activity trip = PaymentsTestSetup.group(main, "Trip", PaymentsTestSetup.person(0, "+15550050082", "Bea"));
        long bea = trip.getSortedMembers().get(1).getUser().getId();
        // Ends up holding the id of the eleventh transfer, the 1100-cent one, which the first row
        // is expected to open.
        long last = 0;
        for (int i = 1; i <= 11; i++) {
            last = PaymentViewActivityTest.transfer(main, trip, 100 * i, bea, ann, null).getId();
        }

        final MorePaymentsActivity screen = Robolectric.buildActivity(MorePaymentsActivity.class,
                MorePaymentsActivity.newIntent(main, trip.getId())).setup().get();
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh_layout);
        TestApp.waitFor(() -> !refresh.isRefreshing());
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.fragment_recycler_view);
        // The first page shows ten transfers plus one extra row at index 10, and that row's button
        // fetches the next page.
        assertEquals(10 + 1, list.getAdapter().getItemCount());
        SettlementActivityTest.row(list, 10).findViewById(R.id.cell_button).performClick();
        // The second page adds the one remaining transfer, so the extra row moves to index 11;
        // tapping it again fetches an empty page, after which only the eleven transfers stay.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 11 + 1);
        SettlementActivityTest.row(list, 11).findViewById(R.id.cell_button).performClick();
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 11);

        // 1100 cents is shown as "USD 11", so the first row is the 1100-cent transfer, the last
        // one created.
        assertEquals("USD 11", ((TextView) SettlementActivityTest.row(list, 0)
                .findViewById(R.id.right_title_text_view)).getText().toString());
        SettlementActivityTest.row(list, 0).performClick();
        // The tap only queues an intent; its payment id extra is checked against the last transfer
        // before the view screen is started from it.
        Intent view = TestApp.peekNextAppIntent(screen);
        assertEquals(last, view.getLongExtra("com.ixbenix.splitify.extra_payment_id", -1));
        TestApp.startNext(screen, PaymentViewActivity.class);
    }
}
