/*
 * Robolectric tests for expenses: the creation wizard, approving and deleting on the expense
 * screen, the paged list, and adding photos. They run with a screen height of 2000dp, so the lists
 * lay out more rows. The row and rowWithText helpers can only reach rows that are laid out. Each
 * test signs in, then creates a group with one other phone and, where needed, a 10.00 expense
 * through the helpers, which call PaymentsTestSetup. It opens a screen with
 * Robolectric.buildActivity and checks stored state through loadDetails or ActivitiesRealm. Each
 * test calls TestApp.settle at its end, because there is no @After method.
 */
package com.ixbenix.android.splitify.activities;

import static com.ixbenix.android.splitify.activities.PaymentsTestSetup.loadDetails;
import static com.ixbenix.android.splitify.activities.PaymentsTestSetup.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.TestApp;
import com.ixbenix.android.splitify.fragments.ExpenseAddImagesFragment;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityCurrency;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.Currency;
import com.ixbenix.android.splitify.models.Expense;
import com.ixbenix.android.splitify.models.ExpensePayee;
import com.ixbenix.android.splitify.models.ExpensePayer;
import com.ixbenix.android.splitify.models.User;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import io.realm.RealmList;

/** Expenses: the creation wizard, the expense screen's approvals and deletion, and the "see all" list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ExpensesTest {

    @Test
    public void twoPayerExpenseThroughTheWizardMovesBothNetValues() throws Exception {
        // The second phone is signed in first. The later sign-in is the one whose main screen
        // hosts the rest of the test.
        TestApp.logInToMain("+15550040102", "Bob");
        MainActivity main = TestApp.logInToMain("+15550040101", "Ann");
        Activity trip = createActivity(main, "+15550040102");
        ExpenseCreationActivity wizard = Robolectric.buildActivity(ExpenseCreationActivity.class,
                ExpenseCreationActivity.newIntent(main, trip, null)).setup().get();
        ((EditText) wizard.findViewById(R.id.title_edittext)).setText("Dinner");
        ((EditText) wizard.findViewById(R.id.amount_edittext)).setText("100");
        // Moves from the title and amount page to the payers page.
        shadowOf(wizard).clickMenuItem(R.id.chevron_right);
        idle();
        // payers: Ann is preselected; Bob joins and Ann's share is edited to 70, leaving Bob 30
        row(wizard, 2).findViewById(R.id.left_check_box).performClick();
        idle();
        // After the second member is checked, the first member's share is edited through its edit
        // button.
        row(wizard, 1).findViewById(R.id.right_edit_button).performClick();
        idle();
        // The share dialog is found by its fragment tag "DialogMemberEdit".
        DialogFragment share = (DialogFragment) wizard.getSupportFragmentManager().findFragmentByTag("DialogMemberEdit");
        ((EditText) share.getView().findViewById(R.id.value_edittext)).setText("70");
        share.getView().findViewById(R.id.ok_button).performClick();
        idle();
        shadowOf(wizard).clickMenuItem(R.id.chevron_right);
        idle();
        // payees: divided equally by default
        shadowOf(wizard).clickMenuItem(R.id.chevron_right);
        idle();
        ExpenseAddImagesFragment images = TestApp.fragment(wizard, ExpenseAddImagesFragment.class);
        TestApp.installCamera(wizard);
        images.getView().findViewById(R.id.add_image_button).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(wizard).getNextStartedActivityForResult();
        // The photo is written to the file the fragment expects, in the external cache directory.
        // The result is then delivered with RESULT_OK and no data intent, so the image must come
        // from that file.
        TestApp.takePhoto(new File(wizard.getExternalCacheDir(), images.currentFileName()));
        shadowOf(wizard).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        shadowOf(wizard).clickMenuItem(R.id.finish_button);
        TestApp.waitFor(wizard::isFinishing);

        Activity stored = loadDetails(main, trip.getId());
        // Payments of 70 and 30 against equal shares of 50 each give +20.00 (2000 cents) and
        // -20.00 (-2000 cents).
        assertEquals(2000, member(stored, "+15550040101").getNetValue());
        assertEquals(-2000, member(stored, "+15550040102").getNetValue());
        assertEquals(1, stored.getExpenses().get(0).getImages().size());
        TestApp.settle();
    }

    @Test
    public void secondMemberApprovesTheExpense() {
        TestApp.logInToMain("+15550040202", "Bob");
        MainActivity main = TestApp.logInToMain("+15550040201", "Ann");
        Activity trip = createActivity(main, "+15550040202");
        long expenseId = createExpense(main, trip, "Taxi").getId();
        // Pending work is settled before the test switches to the second member's session.
        TestApp.settle();

        MainActivity bobs = TestApp.startNext(TestApp.logIn("+15550040202", null, null, null), MainActivity.class);
        // The activity's details are loaded for the second member before the expense screen is
        // opened for them.
        loadDetails(bobs, trip.getId());
        ExpenseViewActivity view = Robolectric.buildActivity(ExpenseViewActivity.class,
                ExpenseViewActivity.newIntent(bobs, trip.getId(), expenseId)).setup().get();
        idle();
        rowWithText(view, "Approve this Expense").performClick();
        TestApp.waitFor(() -> storedExpense(trip.getId(), expenseId).getApprover() != null);
        // The approver's stored number has no leading '+'.
        assertEquals("15550040202", storedExpense(trip.getId(), expenseId).getApprover().getPhoneNumber());
        TestApp.settle();
    }

    @Test
    public void deleteThenApproveDeletionCountsAsDeleted() {
        TestApp.logInToMain("+15550040302", "Bob");
        MainActivity main = TestApp.logInToMain("+15550040301", "Ann");
        Activity trip = createActivity(main, "+15550040302");
        long expenseId = createExpense(main, trip, "Hotel").getId();
        ExpenseViewActivity anns = Robolectric.buildActivity(ExpenseViewActivity.class,
                ExpenseViewActivity.newIntent(main, trip.getId(), expenseId)).setup().get();
        idle();
        rowWithText(anns, "Delete this Expense").performClick();
        confirm();
        TestApp.waitFor(() -> storedExpense(trip.getId(), expenseId).getDeleter() != null);
        // One member's delete request sets a deleter but does not yet mark the expense as deleted.
        assertFalse(storedExpense(trip.getId(), expenseId).isDeleted());
        TestApp.settle();

        MainActivity bobs = TestApp.startNext(TestApp.logIn("+15550040302", null, null, null), MainActivity.class);
        loadDetails(bobs, trip.getId());
        ExpenseViewActivity view = Robolectric.buildActivity(ExpenseViewActivity.class,
                ExpenseViewActivity.newIntent(bobs, trip.getId(), expenseId)).setup().get();
        idle();
        rowWithText(view, "Approve deletion").performClick();
        confirm();
        TestApp.waitFor(() -> storedExpense(trip.getId(), expenseId).isDeleted());
        // After the deletion is approved, the 10.00 expense no longer counts, so the first
        // member's net returns to 0.
        assertEquals(0, member(loadDetails(bobs, trip.getId()), "+15550040301").getNetValue());
        TestApp.settle();
    }

    @Test
    public void emptyAmountIsRefused() {
        MainActivity main = TestApp.logInToMain("+15550040401", "Ann");
        Activity trip = createActivity(main, "+15550040402");
        ExpenseCreationActivity wizard = Robolectric.buildActivity(ExpenseCreationActivity.class,
                ExpenseCreationActivity.newIntent(main, trip, null)).setup().get();
        ((EditText) wizard.findViewById(R.id.title_edittext)).setText("Lunch");
        shadowOf(wizard).clickMenuItem(R.id.chevron_right);
        idle();
        // An empty back stack means the wizard never left its first page.
        assertEquals(0, wizard.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Amount should be a valid number and greater than 0", ShadowToast.getTextOfLatestToast());
        TestApp.settle();
    }

    @Test
    public void anAmountWithCentsIsStoredToTheCent() {
        MainActivity main = TestApp.logInToMain("+15550040701", "Ann");
        Activity trip = createActivity(main, "+15550040702");
        ExpenseCreationActivity wizard = Robolectric.buildActivity(ExpenseCreationActivity.class,
                ExpenseCreationActivity.newIntent(main, trip, null)).setup().get();
        ((EditText) wizard.findViewById(R.id.title_edittext)).setText("Snack");
        ((EditText) wizard.findViewById(R.id.amount_edittext)).setText("0.29");
        // Three presses move through the details, payers and payees pages. The finish button is on
        // the images page.
        for (int page = 0; page < 3; page++) {
            shadowOf(wizard).clickMenuItem(R.id.chevron_right);
            idle();
        }
        shadowOf(wizard).clickMenuItem(R.id.finish_button);
        TestApp.waitFor(wizard::isFinishing);
        // The input "0.29" must be stored as exactly 29 cents.
        assertEquals(29, loadDetails(main, trip.getId()).getExpenses().get(0).getValueCents());
        TestApp.settle();
    }

    @Test
    public void pagingEndsOnAnEmptyPage() {
        MainActivity main = TestApp.logInToMain("+15550040501", "Ann");
        Activity trip = createActivity(main, "+15550040502");
        createExpense(main, trip, "Fuel");
        MoreExpensesActivity more = Robolectric.buildActivity(MoreExpensesActivity.class,
                MoreExpensesActivity.newIntent(main, trip.getId())).setup().get();
        RecyclerView list = more.findViewById(R.id.fragment_recycler_view);
        // Two items are the single expense plus the "Load more" row. After tapping it, the next
        // page is empty, so only "Fuel" remains.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 2);
        rowWithText(more, "Load more").findViewById(R.id.cell_button).performClick();
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        idle();
        assertTrue(hasText(list, "Fuel"));
        assertFalse(hasText(list, "Load more"));
        TestApp.settle();
    }

    @Test
    public void cameraPhotoSharedOnFacebookIsUploadedToTheExpense() throws Exception {
        MainActivity main = TestApp.logInToMain("+15550040601", "Ann");
        Activity trip = createActivity(main, "+15550040602");
        long expenseId = createExpense(main, trip, "Boat").getId();
        ExpenseViewActivity view = Robolectric.buildActivity(ExpenseViewActivity.class,
                ExpenseViewActivity.newIntent(main, trip.getId(), expenseId)).setup().get();
        idle();
        // The share row opens a dialog with a capture button. The photo is written to the screen's
        // currentFileName, the same way as in the wizard test.
        rowWithText(view, "Share on Facebook").performClick();
        idle();
        TestApp.installCamera(view);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_capture).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(view).getNextStartedActivityForResult();
        TestApp.takePhoto(new File(view.getExternalCacheDir(), view.currentFileName()));
        shadowOf(view).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        // The test passes only when the stored expense, reloaded from the API, has exactly one
        // image.
        TestApp.waitFor(() -> loadDetails(main, trip.getId()).getExpenseForId(expenseId).getImages().size() == 1);
        TestApp.settle();
    }

    // ---- helpers: the host's part and the set-up through the app's api ----

    /** A group activity of the signed-in person and the given phone, created through the app's api. */
    private static Activity createActivity(android.app.Activity host, String phone) {
        Activity activity = new Activity();
        activity.setActivityType(Activity.ACTIVITY_TYPE_GROUP);
        activity.setName("Trip");
        // A USD currency with an exchange rate of 1 is built by hand instead of being read from
        // the currency store.
        Currency usd = new Currency();
        usd.setCode("USD");
        usd.setName("US Dollar");
        usd.setExchangeRate(1);
        activity.setCurrency(ActivityCurrency.from(usd));
        User user = new User();
        user.setPhoneNumber(phone);
        // Only the given phone is put into the member list.
        RealmList<ActivityMember> members = new RealmList<>();
        members.add(ActivityMember.from(user, 1.0));
        activity.setMembers(members);
        return PaymentsTestSetup.createActivity(host, activity);
    }

    /** A 10.00 expense paid by the first member and shared equally, created through the app's api. */
    private static Expense createExpense(android.app.Activity host, Activity activity, String name) {
        Expense expense = new Expense();
        expense.setName(name);
        expense.setNote("");
        expense.setValueCents(1000);
        expense.setCurrency(activity.getCurrency());
        RealmList<ExpensePayer> payers = new RealmList<>();
        RealmList<ExpensePayee> payees = new RealmList<>();
        for (ActivityMember member : activity.getMembers()) {
            // Only the first member in the list becomes a payer, for the full 1000. Every member
            // becomes a payee of 500, which is an equal half when there are two members.
            if (payers.isEmpty()) {
                ExpensePayer payer = new ExpensePayer();
                payer.setUser(member.getUser());
                payer.setAmount(1000);
                payers.add(payer);
            }
            ExpensePayee payee = new ExpensePayee();
            payee.setUser(member.getUser());
            payee.setAmount(500);
            payees.add(payee);
        }
        expense.setExpensePayers(payers);
        expense.setExpensePayees(payees);
        return PaymentsTestSetup.createExpense(host, activity, expense);
    }

    private static Expense storedExpense(long activityId, long expenseId) {
        // Reads from the local Realm store without a network call. It fails if the activity is not
        // stored.
        return new ActivitiesRealm().findActivityById(activityId).getExpenseForId(expenseId);
    }

    private static void confirm() {
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(android.app.Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.fragment_recycler_view);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // throws for such a row.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View rowWithText(android.app.Activity screen, String text) {
        // The expense screen keeps its rows in activity_recycler_view. Every other screen here
        // uses fragment_recycler_view.
        RecyclerView list = screen.findViewById(screen instanceof ExpenseViewActivity
                ? R.id.activity_recycler_view : R.id.fragment_recycler_view);
        // Only rows attached as children are searched. If no row matches, an AssertionError names
        // the missing text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Searches the view tree depth-first. A TextView matches when its text contains the given text
     * anywhere, not only as its whole text.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
