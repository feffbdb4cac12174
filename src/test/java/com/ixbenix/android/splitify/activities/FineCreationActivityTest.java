/*
 * Robolectric tests for recording fines in a forum-type activity, with static helpers that
 * FineViewActivityTest also imports. createForum logs the owner in and stores a forum with extra
 * members. The tests then either drive FineCreationActivity through its member page and reason
 * page, or call the fine api directly with fineOn. reload fetches the activity the way the
 * activity screen does, so assertions read the stored fines and the server's net values. Waits go
 * through TestApp.waitFor, and settle after each test lets background reloads finish so one test's
 * writes do not reach the next.
 */
package com.ixbenix.android.splitify.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.TestApp;
import com.ixbenix.android.splitify.api.SplitifyFineApi;
import com.ixbenix.android.splitify.fragments.FineReasonSelectionFragment;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityCurrency;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.Fine;
import com.ixbenix.android.splitify.models.User;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FineCreationActivityTest {

    /** Lets the silent reloads that follow each write end before the next test stores its data. */
    @After
    public void settle() {
        TestApp.settle();
    }

    /** The shown view whose text starts with the given one, or null. */
    static View findText(View root, String start) {
        // A view matches only when it is a TextView that is shown, so text in a hidden view or a
        // hidden parent is passed over even when it fits. Matching on a prefix lets callers ignore
        // trailing text, such as lines added to a footer.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().startsWith(start)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Children are searched depth-first in index order and the first match wins, so when
            // two shown views start with the same text the earlier one in the tree is returned.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), start);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row or button showing the text, once the screen shows it. */
    static void tap(android.app.Activity screen, String start) {
        TestApp.waitFor(() -> findText(screen.getWindow().getDecorView(), start) != null);
        // The view is looked up again because the wait's condition only returns whether one
        // exists, not the view itself.
        ActivityCreationTest.click(findText(screen.getWindow().getDecorView(), start));
    }

    /** Logs the owner in and creates a forum (type 3) with members that have the given phones. */
    static Activity createForum(String ownerPhone, String ownerName, String... memberPhones) {
        MainActivity main = TestApp.logInToMain(ownerPhone, ownerName);
        Activity forum = new Activity();
        forum.setName("Club " + ownerName);
        forum.setActivityType(3);
        for (String phone : memberPhones) {
            User user = new User();
            // First names come from the last two digits of each phone, so "+15550060002" becomes
            // "Member02"; the tests pick fined members by that name.
            user.setFirstName("Member" + phone.substring(phone.length() - 2));
            user.setLastName("Tester");
            user.setPhoneNumber(phone);
            forum.addMember(ActivityMember.from(user, 1.0));
        }
        // The returned forum is the stored one, and its id is what the screens are opened with and
        // reloaded by.
        return PaymentsTestSetup.createActivity(main, forum);
    }

    /** Records a fine on the member with this phone through the app's fine api. */
    static Fine fineOn(Context context, Activity forum, String phone, long cents, ActivityCurrency currency) {
        Fine fine = new Fine();
        // The fined user is found among the forum's stored members by phone, so the phone must be
        // one passed to createForum.
        fine.setFinedUser(User.from(PaymentsTestSetup.member(forum, phone).getUser()));
        fine.setReason("Missed Retreat");
        fine.setValueCents(cents);
        fine.setCurrency(currency);
        // The callback fills this holder while the test thread polls it, so an AtomicReference
        // carries the saved fine between them. The result is the server's copy, whose id later
        // lookups use.
        final AtomicReference<Fine> saved = new AtomicReference<>();
        new SplitifyFineApi(context).createFine(forum, fine, new SplitifyFineApi.FineUpdateCallback() {
            @Override
            public void onFineUpdateSuccess(Fine fine) {
                saved.set(fine);
            }

            @Override
            public void onFineUpdateFailure(Exception ex) {
                // A failure is raised as an AssertionError from inside the callback rather than
                // returned to the caller.
                throw new AssertionError(ex);
            }
        });
        TestApp.waitFor(() -> saved.get() != null);
        return saved.get();
    }

    /** Loads the activity as the activity screen does and returns the stored copy with the server's nets. */
    static Activity reload(Context context, long activityId) {
        PaymentsTestSetup.loadDetails(context, activityId);
        // Reading after loadDetails means assertions see the stored copy as that load refreshed
        // it, not the object the test built.
        return new ActivitiesRealm().findActivityById(activityId);
    }

    /**
     * Builds the activity screen from its own intent factory for the given id and runs it through
     * setup.
     */
    static ActivityViewActivity openActivityScreen(long activityId) {
        return Robolectric.buildActivity(ActivityViewActivity.class,
                ActivityViewActivity.activityViewIntent(RuntimeEnvironment.getApplication(), activityId)).setup().get();
    }

    /** Picks the fined member on the user page and moves on to the reason page. */
    static FineReasonSelectionFragment pickFinedMember(FineCreationActivity host, String firstName) {
        tap(host, firstName);
        // The chevron menu item advances from the member page. Idling the main looper lets the
        // fragment change run before the reason fragment is looked up.
        shadowOf(host).clickMenuItem(R.id.chevron_right);
        shadowOf(Looper.getMainLooper()).idle();
        return TestApp.fragment(host, FineReasonSelectionFragment.class);
    }

    @Test
    public void fineOnOneOfThreeMembersMovesTheirNetValues() {
        Activity forum = createForum("+15550060001", "Fay", "+15550060002", "+15550060003");
        ActivityViewActivity screen = openActivityScreen(forum.getId());
        // The fine button is waited for rather than assumed, as it may not be present right after
        // setup.
        TestApp.waitFor(() -> screen.findViewById(R.id.fab_fine) != null);
        screen.findViewById(R.id.fab_fine).performClick();
        FineCreationActivity host = TestApp.startNext(screen, FineCreationActivity.class);

        View page = pickFinedMember(host, "Member02").getView();
        ((RadioGroup) page.findViewById(R.id.reason_radio_group)).check(1);
        ((EditText) page.findViewById(R.id.amount_edittext)).setText("10");
        shadowOf(host).clickMenuItem(R.id.finish_button);
        // The screen finishing is the sign that the save went through; the fine itself is then
        // checked in the reloaded data.
        TestApp.waitFor(host::isFinishing);

        Activity loaded = reload(screen, forum.getId());
        assertEquals(1, loaded.getFines().size());
        Fine fine = loaded.getFines().get(0);
        assertEquals(1000, fine.getValueCents());
        assertTrue(fine.getReason().startsWith("Missed "));
        // 1000 cents over three members: each other member is owed 333, the fined one owes 666
        for (ActivityMember member : loaded.getMembers()) {
            long userId = member.getUser().getId();
            // The phone is compared without the leading plus that createForum used. 1000 / 3 gives
            // 333 a share, and the fined member pays the two other shares, 2 × 333 = 666. The
            // three nets therefore sum to zero, and the odd cent of 1000 shows in none of them.
            long expected = member.getUser().getPhoneNumber().equals("15550060002") ? -666 : 333;
            assertEquals(expected, loaded.netCentsForUser(userId));
            // The activity's computed net and the member's stored net value must agree.
            assertEquals(expected, member.getNetValue());
        }
    }

    @Test
    public void fineWithoutAReasonIsRefused() {
        Activity forum = createForum("+15550060011", "Gus", "+15550060012", "+15550060013");
        // The creation screen is started directly from its own intent factory rather than through
        // the activity screen's button.
        FineCreationActivity host = Robolectric.buildActivity(FineCreationActivity.class,
                FineCreationActivity.newIntent(RuntimeEnvironment.getApplication(), forum, null)).setup().get();
        View page = pickFinedMember(host, "Member12").getView();
        ((EditText) page.findViewById(R.id.amount_edittext)).setText("5");
        // No reason is checked on the radio group, so finishing must be refused.
        shadowOf(host).clickMenuItem(R.id.finish_button);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please select a reason", ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());
        // The reload confirms that nothing reached the backend either, not only that the screen
        // stayed open.
        assertEquals(0, reload(host, forum.getId()).getFines().size());
    }

    @Test
    public void foreignAmountKeepsItsValueAcrossResumes() {
        Activity forum = createForum("+15550060021", "Hal", "+15550060022");
        ActivityController<FineCreationActivity> controller = Robolectric.buildActivity(FineCreationActivity.class,
                FineCreationActivity.newIntent(RuntimeEnvironment.getApplication(), forum, null)).setup();
        FineCreationActivity host = controller.get();
        View page = pickFinedMember(host, "Member22").getView();
        page.findViewById(R.id.currency_change_button).performClick();
        // The currency button starts a screen for a result. The request is captured so the picked
        // currency can be handed back with receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        CurrencySelectionActivity currencies = Robolectric.buildActivity(CurrencySelectionActivity.class, request.intent).setup().get();
        tap(currencies, "Euro");
        // The currency screen's result code and intent are delivered to the fine screen as the
        // answer to the original request.
        shadowOf(host).receiveResult(request.intent, shadowOf(currencies).getResultCode(), shadowOf(currencies).getResultIntent());
        ((EditText) page.findViewById(R.id.rate_edittext)).setText("2");
        ((EditText) page.findViewById(R.id.amount_edittext)).setText("10");
        ((RadioGroup) page.findViewById(R.id.reason_radio_group)).check(0);

        // Two pause and resume cycles are run: a conversion reapplied on each resume would change
        // the amount instead of leaving it at 10.0.
        controller.pause().resume();
        controller.pause().resume();
        assertEquals("10.0", ((EditText) page.findViewById(R.id.amount_edittext)).getText().toString());
        shadowOf(host).clickMenuItem(R.id.finish_button);
        TestApp.waitFor(host::isFinishing);
        Fine fine = reload(host, forum.getId()).getFines().get(0);
        // The amount is in euros at rate 2, so 10 × 2 = 20 in the activity's currency, stored as
        // 2000 cents, while the fine keeps EUR as its currency.
        assertEquals(2000, fine.getValueCents());
        assertEquals("EUR", fine.getCurrency().getCode());
    }
}
