/*
 * Drives the payment creation screen for a group transfer, for an empty amount and for a company
 * activity, then checks what the app stored. Each test logs in, builds an activity through
 * PaymentsTestSetup and opens the screen with the same intent factory the app uses. It moves
 * forward with the chevron menu item and finishes with the finish item. Then it reads the stored
 * activity back to check the value, payer, payee, images and each member's net cents.
 */
package com.ixbenix.android.splitify.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.TestApp;
import com.ixbenix.android.splitify.fragments.PaymentAddImagesFragment;
import com.ixbenix.android.splitify.fragments.PaymentPageOneFragment;
import com.ixbenix.android.splitify.fragments.PaymentUserSelectionFragment;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Payment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PaymentCreationActivityTest {

    /** The creation screen as the activity screen's "M" button (new) or the payment screen's edit starts it. */
    static PaymentCreationActivity open(android.app.Activity from, Activity activity, Payment payment) {
        return Robolectric.buildActivity(PaymentCreationActivity.class,
                PaymentCreationActivity.newIntent(from, activity, payment)).setup().get();
    }

    /** Ticks the member whose name starts with the given text on the payer or payee page, then goes on. */
    static void pickAndGoOn(final PaymentCreationActivity screen, String name) {
        PaymentUserSelectionFragment page = TestApp.fragment(screen, PaymentUserSelectionFragment.class);
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.fragment_recycler_view);
        // Starts at 1 and stops two rows before the end, so the first row and the last two rows
        // are never ticked; every label that starts with the name is clicked, not only the first
        // one.
        for (int i = 1; i < list.getAdapter().getItemCount() - 2; i++) {
            TextView label = (TextView) SettlementActivityTest.row(list, i).findViewById(R.id.left_text_view);
            if (label.getText().toString().startsWith(name)) {
                label.performClick();
            }
        }
        shadowOf(screen).clickMenuItem(R.id.chevron_right);
        TestApp.waitFor(() -> true);
    }

    @Test
    public void groupTransferGoesThroughPayerPayeeAndImagesPages() throws Exception {
        MainActivity main = TestApp.logInToMain("+15550050031", "Ann");
        Activity trip = PaymentsTestSetup.group(main, "Trip", PaymentsTestSetup.person(0, "+15550050032", "Bea"));
        long ann = PaymentsTestSetup.me().getId();
        final PaymentCreationActivity screen = open(main, trip, null);

        ((EditText) screen.findViewById(R.id.amount_edittext)).setText("12");
        // With "12" entered, the chevron leads from the amount page to the first member page,
        // which must be shown before a member is picked.
        shadowOf(screen).clickMenuItem(R.id.chevron_right);
        TestApp.waitFor(() -> TestApp.fragment(screen, PaymentUserSelectionFragment.class) != null);
        // Bea is picked on the first member page and Ann on the second; the checks below find Bea
        // as payer and Ann as payee.
        pickAndGoOn(screen, "Bea");
        pickAndGoOn(screen, "Ann");
        PaymentAddImagesFragment images = TestApp.fragment(screen, PaymentAddImagesFragment.class);
        // A camera is installed before the add-image tap so the screen's camera intent can be
        // caught. The photo is then written under the file name the images page expects before the
        // OK result is handed back.
        TestApp.installCamera(screen);
        images.getView().findViewById(R.id.add_image_button).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        TestApp.takePhoto(new File(screen.getExternalCacheDir(), images.currentFileName()));
        shadowOf(screen).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        shadowOf(screen).clickMenuItem(R.id.finish_button);
        // The screen finishing marks the save as done; settle lets the reloads after the write end
        // before the stored activity is read.
        TestApp.waitFor(screen::isFinishing);
        TestApp.settle();

        Activity stored = PaymentsTestSetup.stored(trip.getId());
        assertEquals(1, stored.getPayments().size());
        Payment payment = stored.getPayments().get(0);
        // "12" becomes 1200 cents, so Bea as payer nets +1200 and Ann as payee nets -1200.
        assertEquals(1200, payment.getValueCents());
        assertEquals(1, payment.getImages().size());
        assertEquals(ann, payment.getPayee().getUser().getId());
        long bea = payment.getPayer().getUser().getId();
        assertEquals(1200, stored.netCentsForUser(bea));
        assertEquals(-1200, stored.netCentsForUser(ann));
    }

    @Test
    public void emptyAmountIsRefused() {
        MainActivity main = TestApp.logInToMain("+15550050041", "Ann");
        Activity trip = PaymentsTestSetup.group(main, "Trip", PaymentsTestSetup.person(0, "+15550050042", "Bea"));
        PaymentCreationActivity screen = open(main, trip, null);

        // With no amount, the chevron is refused: a toast explains why, the first page stays shown
        // and nothing was pushed on the back stack.
        shadowOf(screen).clickMenuItem(R.id.chevron_right);
        TestApp.waitFor(() -> true);

        assertEquals("Amount should be a valid number and greater than 0", ShadowToast.getTextOfLatestToast());
        assertNotNull(TestApp.fragment(screen, PaymentPageOneFragment.class));
        assertEquals(0, screen.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void workAdvanceIsCreatedFromTheFirstPage() {
        MainActivity main = TestApp.logInToMain("+15550050091", "Ann");
        // For a company activity a single chevron tap on the first page already finishes the
        // screen, with no member pages; the logged-in user becomes payee, so "25" gives Ann a net
        // of -2500.
        Activity work = PaymentsTestSetup.create(main, Activity.ACTIVITY_TYPE_COMPANY, "Acme");
        long ann = PaymentsTestSetup.me().getId();
        final PaymentCreationActivity screen = open(main, work, null);

        ((EditText) screen.findViewById(R.id.amount_edittext)).setText("25");
        shadowOf(screen).clickMenuItem(R.id.chevron_right);
        TestApp.waitFor(screen::isFinishing);
        TestApp.settle();

        Activity stored = PaymentsTestSetup.stored(work.getId());
        assertEquals(1, stored.getPayments().size());
        assertEquals(ann, stored.getPayments().get(0).getPayee().getUser().getId());
        assertEquals(-2500, stored.netCentsForUser(ann));
    }
}
