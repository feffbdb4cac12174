/*
 * Tests the payment view screen: approval and deletion by a member who is not the owner, the
 * owner's approval of that deletion, the images row, and editing through the creation pages.
 * Transfers are recorded with transfer, which the payments list test also uses. The screen is
 * opened from its intent, and its rows are found by their visible text and tapped until they go
 * away. Logging in with another phone number between steps changes who acts on the same stored
 * payment.
 */
package com.ixbenix.android.splitify.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.TestApp;
import com.ixbenix.android.splitify.api.SplitifyPaymentApi;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Payment;
import com.ixbenix.android.splitify.models.PaymentPayee;
import com.ixbenix.android.splitify.models.PaymentPayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PaymentViewActivityTest {

    /** A money transfer recorded through the app's api. */
    static Payment transfer(android.app.Activity host, Activity activity, long cents, long payerUserId, long payeeUserId,
                            ArrayList<String> images) {
        Payment payment = new Payment();
        payment.setValueCents(cents);
        payment.setCurrency(activity.getCurrency());
        // Payer and payee are each built from the member of the given user with the full amount,
        // so one member pays all of the cents to the other.
        payment.setPayer(PaymentPayer.from(activity.getMemberForUserId(payerUserId), cents));
        payment.setPayee(PaymentPayee.from(activity.getMemberForUserId(payeeUserId), cents));
        // The success callback fills this reference and waitFor polls until it is set; the failure
        // callback throws AssertionError so the test fails.
        final AtomicReference<Payment> created = new AtomicReference<>();
        new SplitifyPaymentApi(host).createPayment(activity, payment, images, new SplitifyPaymentApi.PaymentUpdateCallback() {
            @Override
            public void onPaymentUpdateSuccess(Payment payment) {
                created.set(payment);
            }

            @Override
            public void onPaymentUpdateFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        TestApp.waitFor(() -> created.get() != null);
        // settle lets the reloads after the write end before the payment is handed back.
        TestApp.settle();
        return created.get();
    }

    static PaymentViewActivity open(android.app.Activity from, long activityId, long paymentId) {
        PaymentViewActivity screen = Robolectric.buildActivity(PaymentViewActivity.class,
                PaymentViewActivity.newIntent(from, activityId, paymentId)).setup().get();
        TestApp.waitFor(() -> true);
        return screen;
    }

    /** The row that shows the text, or null. */
    static View rowWith(RecyclerView list, String text) {
        // Each row is matched on its button text label, or on its left text label when it has
        // none; the first row whose text is exactly equal wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = SettlementActivityTest.row(list, i);
            TextView label = (TextView) row.findViewById(R.id.button_text_view);
            if (label == null) {
                label = (TextView) row.findViewById(R.id.left_text_view);
            }
            if (label != null && label.getText().toString().equals(text)) {
                return row;
            }
        }
        return null;
    }

    /** Taps the button row and confirms its dialog when it asks; waits for the reply to be shown. */
    static void tap(PaymentViewActivity screen, String button, boolean confirm) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.activity_recycler_view);
        // rowWith gives null when no row shows the text, so a missing button ends the test here
        // with a NullPointerException.
        rowWith(list, button).performClick();
        if (confirm) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // The action counts as done once the button row is gone from the list; settle then lets
        // any reloads end.
        TestApp.waitFor(() -> rowWith(list, button) == null);
        TestApp.settle();
    }

    @Test
    public void otherMemberApprovesAndDeletesThenTheOwnerApprovesTheDeletion() {
        MainActivity ann = TestApp.logInToMain("+15550050051", "Ann");
        long annId = PaymentsTestSetup.me().getId();
        Activity trip = PaymentsTestSetup.group(ann, "Trip", PaymentsTestSetup.person(0, "+15550050052", "Bea"));
        long beaId = trip.getSortedMembers().get(1).getUser().getId();
        // A 700-cent transfer from Bea to Ann, created while Ann is logged in.
        long paymentId = transfer(ann, trip, 700, beaId, annId, null).getId();

        // Logging in as Bea makes her the acting member for the screen opened next.
        MainActivity bea = TestApp.logInToMain("+15550050052", "Bea");
        TestApp.settle();
        PaymentViewActivity screen = open(bea, trip.getId(), paymentId);
        // Approving asks no question, while deleting has to be confirmed in a dialog.
        tap(screen, "Approve this Payment", false);
        assertEquals(beaId, PaymentsTestSetup.stored(trip.getId()).getPaymentForId(paymentId).getApprover().getId());
        tap(screen, "Delete this Money Transfer", true);
        assertNotNull(PaymentsTestSetup.stored(trip.getId()).getPaymentForId(paymentId).getDeleter());
        // After Bea's deletion the payment has a deleter, but Bea's net is still 700, so the
        // deletion does not yet change the balances.
        assertEquals(700, PaymentsTestSetup.stored(trip.getId()).netCentsForUser(beaId));

        // The main screen returned for Ann is not used; the earlier Ann screen only serves as the
        // starting point for the intent.
        TestApp.logInToMain("+15550050051", "Ann");
        TestApp.settle();
        screen = open(ann, trip.getId(), paymentId);
        // After Ann approves the deletion, the deleter stays set and both nets drop to 0.
        tap(screen, "Approve deletion", true);

        Activity stored = PaymentsTestSetup.stored(trip.getId());
        assertFalse(stored.getPaymentForId(paymentId).getDeleter() == null);
        assertEquals(0, stored.netCentsForUser(beaId));
        assertEquals(0, stored.netCentsForUser(annId));
    }

    @Test
    public void imagesRowOpensThePaymentsImages() throws Exception {
        MainActivity ann = TestApp.logInToMain("+15550050061", "Ann");
        long annId = PaymentsTestSetup.me().getId();
        Activity trip = PaymentsTestSetup.group(ann, "Trip", PaymentsTestSetup.person(0, "+15550050062", "Bea"));
        // The photo is written to the cache, and its path is passed to transfer as the only image.
        File photo = new File(ann.getCacheDir(), "receipt.jpg");
        TestApp.takePhoto(photo);
        long paymentId = transfer(ann, trip, 700, trip.getSortedMembers().get(1).getUser().getId(), annId,
                new ArrayList<>(Collections.singletonList(photo.getPath()))).getId();
        PaymentViewActivity screen = open(ann, trip.getId(), paymentId);

        // The images row starts the image grid with one cell, and tapping that cell starts the
        // photo view.
        rowWith((RecyclerView) screen.findViewById(R.id.activity_recycler_view), "Images").performClick();
        PaymentImagesActivity images = TestApp.startNext(screen, PaymentImagesActivity.class);
        RecyclerView grid = (RecyclerView) images.findViewById(R.id.images_recycler_view);
        assertEquals(1, grid.getAdapter().getItemCount());
        SettlementActivityTest.row(grid, 0).performClick();

        assertNotNull(TestApp.startNext(images, PhotoViewActivity.class));
    }

    @Test
    public void editGoesThroughTheCreationPagesAndChangesTheAmount() {
        MainActivity ann = TestApp.logInToMain("+15550050071", "Ann");
        long annId = PaymentsTestSetup.me().getId();
        Activity trip = PaymentsTestSetup.group(ann, "Trip", PaymentsTestSetup.person(0, "+15550050072", "Bea"));
        long beaId = trip.getSortedMembers().get(1).getUser().getId();
        long paymentId = transfer(ann, trip, 700, beaId, annId, null).getId();
        PaymentViewActivity screen = open(ann, trip.getId(), paymentId);

        shadowOf(screen).clickMenuItem(R.id.edit_button);
        final PaymentCreationActivity edit = TestApp.startNext(screen, PaymentCreationActivity.class);
        EditText amount = (EditText) edit.findViewById(R.id.amount_edittext);
        // The stored 700 cents is shown in the amount field as "7.0".
        assertEquals("7.0", amount.getText().toString());
        amount.setText("9");
        // Three chevron taps pass the payer, payee and images pages as in the creation flow,
        // keeping the payer and payee already ticked.
        for (int page = 0; page < 3; page++) {
            shadowOf(edit).clickMenuItem(R.id.chevron_right);
            TestApp.waitFor(() -> true);
        }
        shadowOf(edit).clickMenuItem(R.id.finish_button);
        TestApp.waitFor(edit::isFinishing);
        TestApp.settle();

        Activity stored = PaymentsTestSetup.stored(trip.getId());
        assertEquals(1, stored.getPayments().size());
        // "9" becomes 900 cents on the same payment, with no second payment created, and the nets
        // follow: +900 for Bea and -900 for Ann.
        assertEquals(900, stored.getPaymentForId(paymentId).getValueCents());
        assertEquals(900, stored.netCentsForUser(beaId));
        assertEquals(-900, stored.netCentsForUser(annId));
    }
}
