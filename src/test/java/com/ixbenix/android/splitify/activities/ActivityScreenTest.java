/*
 * Robolectric tests for the screen of one group activity. Each test starts with
 * openGroupWithExpense, which signs in, creates a two-member group and one expense through
 * PaymentsTestSetup, opens ActivityViewActivity and waits until the list shows the expense. Tests
 * read what is on screen through rows, which returns the texts of a list in the order they appear.
 * They then drive the screen and wait on the result with TestApp.waitFor, often after a pause and
 * resume of the screen's controller so that it reloads. After each test, closeScreens uses
 * ActivityCreationTest's cleanup.
 */
package com.ixbenix.android.splitify.activities;

import static com.ixbenix.android.splitify.activities.ActivityCreationTest.next;
import static com.ixbenix.android.splitify.activities.ActivityCreationTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.TestApp;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityCurrency;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.Expense;
import com.ixbenix.android.splitify.models.ExpensePayee;
import com.ixbenix.android.splitify.models.ExpensePayer;
import com.ixbenix.android.splitify.models.User;
import com.ixbenix.android.splitify.realm.CurrenciesRealm;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.RealmList;

@RunWith(RobolectricTestRunner.class)
public class ActivityScreenTest {

    /**
     * Runs after every test. closeScreens is an instance method of ActivityCreationTest, so a new
     * instance is created just to call it.
     */
    @After
    public void closeScreens() {
        new ActivityCreationTest().closeScreens();
    }

    /**
     * Logs in, creates a group activity with the current user and one new member, Pia Lund, through
     * the API, records an expense of 30.00 paid by the current user and shared equally by both,
     * and opens the activity screen.
     */
    static ActivityViewActivity openGroupWithExpense(String phone, String firstName, String activityName) {
        // The main screen returned here is the host for the API calls below.
        MainActivity main = ActivityCreationTest.home(phone, firstName);
        Activity toCreate = new Activity();
        toCreate.setActivityType(Activity.ACTIVITY_TYPE_GROUP);
        toCreate.setName(activityName);
        toCreate.setCurrency(ActivityCurrency.from(new CurrenciesRealm().getDefaultCurrency()));
        User pia = new User();
        pia.setFirstName("Pia");
        pia.setLastName("Lund");
        // The new member's number comes from the caller's number: the leading '+' and the last
        // digit are removed and "9" is appended. For example, "+15550030011" becomes
        // "15550030019". The payer loop below compares the stored members' numbers with this
        // value.
        pia.setPhoneNumber(phone.substring(1, phone.length() - 1) + "9");
        // Both members get a weight of 1.0, so the expense below is split equally.
        toCreate.addMember(ActivityMember.from(pia, 1.0));
        toCreate.addMember(ActivityMember.from(User.from(new CurrentUserRealm().getCurrentUser()), 1.0));
        // From here on the code uses the activity returned by the API, not toCreate. The payers
        // and payees therefore refer to the stored users.
        Activity created = PaymentsTestSetup.createActivity(main, toCreate);

        Expense expense = new Expense();
        expense.setName("Dinner");
        expense.setValueCents(3000);
        expense.setCurrency(created.getCurrency());
        expense.setExpensePayers(new RealmList<ExpensePayer>());
        expense.setExpensePayees(new RealmList<ExpensePayee>());
        // Every member is a payee of 1500, which is half of 3000. Only the current user pays
        // (3000, against 0 for the other member). The nets are then +1500 and -1500, shown as "USD
        // 15" and "USD -15".
        for (ActivityMember member : created.getMembers()) {
            User user = User.from(member.getUser());
            ExpensePayer payer = new ExpensePayer();
            payer.setUser(user);
            payer.setAmount(user.getPhoneNumber().equals(pia.getPhoneNumber()) ? 0 : 3000);
            payer.setUser_set(true);
            expense.getExpensePayers().add(payer);
            ExpensePayee payee = new ExpensePayee();
            payee.setUser(user);
            payee.setAmount(1500);
            payee.setUser_set(true);
            expense.getExpensePayees().add(payee);
        }
        PaymentsTestSetup.createExpense(main, created, expense);

        ActivityViewActivity screen = ActivityCreationTest.open(ActivityViewActivity.class,
                ActivityViewActivity.activityViewIntent(RuntimeEnvironment.application, created.getId()));
        // The expense's own store briefly puts back the balances from before it; the reload after it
        // brings the balances of the stand-in.
        TestApp.waitFor(() -> rows(screen, R.id.activity_recycler_view).containsAll(Arrays.asList("Dinner", "USD -15")));
        return screen;
    }

    /**
     * Collects the texts of every view under listId into a new list, in the order they appear.
     * Tests rely on that order to read the label and the amount that follow a name.
     */
    static List<String> rows(android.app.Activity screen, int listId) {
        return texts(screen.findViewById(listId), new ArrayList<>());
    }

    @Test
    public void activityWithAnExpenseShowsItsMembersWithTheirNetValues() {
        List<String> rows = rows(openGroupWithExpense("+15550030011", "Olga", "Flat share"), R.id.activity_recycler_view);
        // In visual order the status label comes one place after the name and the amount two
        // places after it.
        int you = rows.indexOf("You");
        assertEquals("(admin) are owed", rows.get(you + 1));
        assertEquals("USD 15", rows.get(you + 2));
        int pia = rows.indexOf("Pia Lund");
        assertEquals("owes", rows.get(pia + 1));
        assertEquals("USD -15", rows.get(pia + 2));
    }

    @Test
    public void savedExpenseShowsTheMembersNewAmountWhole() {
        ActivityViewActivity screen = openGroupWithExpense("+15550030061", "Wim", "Ski week");
        // The activity id is read back from the screen's own intent extra. If the extra is
        // missing, the default is -1.
        Activity activity = PaymentsTestSetup.stored(screen.getIntent().getLongExtra(
                "com.ixbenix.splitify.extra_activity_id", -1));
        // After the first expense's -15.00, the expected "USD -46.50" for the other member is
        // -15.00 plus half of 63.00 (-31.50).
        PaymentsTestSetup.expense(screen, activity, 6300, PaymentsTestSetup.me().getId());
        // Pausing and resuming makes the screen load its data again.
        ActivityCreationTest.controller(screen).pause().resume();
        View list = screen.findViewById(R.id.activity_recycler_view);
        TestApp.waitFor(() -> ActivityCreationTest.findText(list, "USD -46.50") != null);
        // Runs the main-looper work queued for the next 100 ms, so the amount's layout is up to
        // date before it is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView amount = (TextView) ActivityCreationTest.findText(list, "USD -46.50");
        // Measured again for its new text, the amount fits whole on its one line.
        assertEquals(amount.length(), amount.getLayout().getLineEnd(0));
    }

    @Test
    public void commentPostedByAMemberAppearsInTheList() {
        ActivityViewActivity screen = openGroupWithExpense("+15550030021", "Sami", "Band practice");
        View send = screen.findViewById(R.id.button_send_comment);
        // The input is found inside the send button's parent, the container the two share.
        EditText input = (EditText) ((View) send.getParent()).findViewById(R.id.text_comment);
        input.setText("Who brings the drums?");
        send.performClick();
        TestApp.waitFor(() -> rows(screen, R.id.right_drawer).contains("Who brings the drums?"));
        // After a successful send, the input field is expected to be empty.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void renamingTheActivityUpdatesTheTitle() {
        ActivityViewActivity screen = openGroupWithExpense("+15550030031", "Tove", "Book club");
        // Tapping the title opens the name-change screen. next returns the activity that was
        // started from the screen.
        ActivityCreationTest.click(screen.findViewById(R.id.actionbarTitle));
        ActivityNameChangeActivity rename = next(screen, ActivityNameChangeActivity.class);
        ((EditText) rename.findViewById(R.id.activity_name_edittext)).setText("Reading circle");
        shadowOf(rename).clickMenuItem(R.id.menu_save);
        // Wait until the rename screen finishes, then reload the activity screen so it reads the
        // new name.
        TestApp.waitFor(rename::isFinishing);
        ActivityCreationTest.controller(screen).pause().resume();
        TestApp.waitFor(() -> "Reading circle".equals(((TextView) screen.findViewById(R.id.actionbarTitle)).getText().toString()));
    }

    @Test
    public void archivingFromTheSettingsClosesTheActivityScreen() {
        ActivityViewActivity screen = openGroupWithExpense("+15550030051", "Vic", "Old trip");
        ActivityCreationTest.click(screen.findViewById(R.id.actionbarTitle));
        ActivityNameChangeActivity settings = next(screen, ActivityNameChangeActivity.class);
        // The archive row is found by its text, and the confirmation dialog is accepted with its
        // positive button.
        ActivityCreationTest.tap(settings, "Archive this Activity");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(settings::isFinishing);
        // Back on the activity screen, both its parts meet an activity that is no longer stored.
        ActivityCreationTest.controller(screen).pause().resume();
        TestApp.waitFor(screen::isFinishing);
    }

    @Test
    public void removingAMemberWithANonZeroBalanceIsNotOffered() {
        ActivityViewActivity screen = openGroupWithExpense("+15550030041", "Ugo", "Road trip");
        // Tapping the member's row opens that member's view.
        ActivityCreationTest.tap(screen, "Pia Lund");
        ActivityMemberViewActivity member = next(screen, ActivityMemberViewActivity.class);
        // Pia owes 15.00 and the viewer is an admin (Make Admin is offered), yet removal is not.
        TestApp.waitFor(() -> rows(member, R.id.activity_recycler_view).containsAll(Arrays.asList("owes", "Make Admin")));
        // Checked after the wait, so the list is already filled when "Remove User" is found
        // missing.
        assertFalse(rows(member, R.id.activity_recycler_view).contains("Remove User"));
    }
}
