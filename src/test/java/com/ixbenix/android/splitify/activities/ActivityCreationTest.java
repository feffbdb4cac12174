/*
 * Robolectric tests of creating a group activity through the screens, and of the new-member form's
 * phone check. Static helpers play the host: open builds and resumes a screen and records its
 * controller in OPEN, next opens whatever screen was started, and deliver returns a finished
 * screen's result to its starter. tap and click find views by their text and click the nearest
 * clickable ancestor. The main test goes from MainActivity to the creation screen, picks Euro,
 * adds two members, replaces one by editing its phone number, finishes, and checks what
 * ActivitiesRealm stored.
 */
package com.ixbenix.android.splitify.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.TestApp;
import com.ixbenix.android.splitify.fragments.AddMembersFragment;
import com.ixbenix.android.splitify.fragments.GroupActivityDetailsCreationFragment;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityCreationTest {

    /** Screens opened by a test; closed after it so none stays subscribed to the event bus. */
    static final List<ActivityController<?>> OPEN = new ArrayList<>();

    @Before
    public void backend() {
        // The backend's address is set before any app class reads it.
        assertNotNull(TestApp.BACKEND);
    }

    @After
    public void closeScreens() {
        // Reversing destroys the most recently opened screen first; clear then empties the static
        // list, which every test shares.
        Collections.reverse(OPEN);
        for (ActivityController<?> screen : OPEN) {
            // Each controller is left resumed by setup, so pause, stop and destroy run in
            // lifecycle order.
            screen.pause().stop().destroy();
        }
        OPEN.clear();
    }

    static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // setup takes the screen through create, start and resume and makes it visible, so it is
        // on screen when returned.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(screen);
        return screen.get();
    }

    /**
     * Matches by identity and returns null for a screen not opened through open, such as the login
     * screens TestApp builds directly.
     */
    static ActivityController<?> controller(android.app.Activity screen) {
        for (ActivityController<?> controller : OPEN) {
            if (controller.get() == screen) {
                return controller;
            }
        }
        return null;
    }

    /** The host's part: the screen that the given one started next (for a result or not). */
    static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        // peekNextAppIntent first drops started intents that have no component; the matched intent
        // is then removed from the started list before the screen is opened.
        Intent intent = TestApp.peekNextAppIntent(from);
        shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Logs a new person in and opens the home screen. */
    static MainActivity home(String phone, String firstName) {
        return next(TestApp.logIn(phone, firstName, "Tester", firstName.toLowerCase() + "@example.com"), MainActivity.class);
    }

    /** The texts on screen, in tree order. */
    static List<String> texts(View root, List<String> out) {
        // Depth-first pre-order: a view's own text comes before its children's. EditText and
        // Button are TextViews, so their texts count too.
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts(((ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The view showing exactly this text, or null. */
    static View findText(View root, String text) {
        // The whole text must match exactly, case included; with duplicate texts, the one earlier
        // in depth-first order is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row or button showing this text. */
    static void tap(android.app.Activity screen, String text) {
        // Waits for the text to appear, since lists may fill only after a reply, then searches
        // again from the decor view for the view to click.
        TestApp.waitFor(() -> findText(screen.getWindow().getDecorView(), text) != null);
        click(findText(screen.getWindow().getDecorView(), text));
    }

    /** Clicks the nearest clickable view holding this one. */
    static void click(View view) {
        // The view itself counts if it has a listener; otherwise the climb goes up through
        // parents, for example from a row's label to the row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the main looper so that work the click posted, such as starting a screen or a
        // fragment change, happens before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's part: hands the result of a finished screen back to the one that started it. */
    static void deliver(android.app.Activity from, android.app.Activity finished) {
        // The for-result request is taken first, so the result carries the starter's request code;
        // the finished screen must already be finishing.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(request.intent, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        // Idles so the effects of the starter's onActivityResult land before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets ISD code 1 and submits, then returns the same form, so a caller can pass it to deliver
     * or check that it stayed open.
     */
    static NewMemberEditActivity fillMember(NewMemberEditActivity form, String first, String last, String phone) {
        ((EditText) form.findViewById(R.id.login_first_name_text_view)).setText(first);
        ((EditText) form.findViewById(R.id.login_last_name_text_view)).setText(last);
        ((TextView) form.findViewById(R.id.login_isd_code_text_view)).setText("1");
        ((EditText) form.findViewById(R.id.login_phone_text_view)).setText(phone);
        // Whether the form then finishes depends on the app's checks, which the empty-phone test
        // relies on.
        form.findViewById(R.id.add_new_member_done_button).performClick();
        return form;
    }

    @Test
    public void groupActivityWithTwoNewMembersIsCreatedAndListedWithItsCurrency() {
        MainActivity main = home("+15550030001", "Cora");
        // The new-activity menu item must start ActivityCreationActivity from the home screen.
        shadowOf(main).clickMenuItem(R.id.new_activity);
        ActivityCreationActivity create = next(main, ActivityCreationActivity.class);

        // Choosing Group Activity shows GroupActivityDetailsCreationFragment, which is looked up
        // next by type.
        tap(create, "Group Activity");
        View details = TestApp.fragment(create, GroupActivityDetailsCreationFragment.class).getView();
        ((EditText) details.findViewById(R.id.activity_name_edittext)).setText("Trip to Lyon");
        details.findViewById(R.id.currency_change_button).performClick();
        // The currency picker is started for a result, and deliver hands the Euro choice back to
        // the creation screen.
        CurrencySelectionActivity currencies = next(create, CurrencySelectionActivity.class);
        tap(currencies, "Euro");
        deliver(create, currencies);
        // details is the view captured before the picker opened, so this checks that the fragment
        // was updated in place.
        assertEquals("Euro", ((TextView) details.findViewById(R.id.currency_text_view)).getText().toString());
        // The chevron moves on to the members step; idling applies that fragment change before
        // AddMembersFragment is looked up.
        shadowOf(create).clickMenuItem(R.id.chevron_right);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(TestApp.fragment(create, AddMembersFragment.class));
        tap(create, "Add Manually");
        // Each member is added the same way: tap Add Manually, open the started form, fill and
        // submit it, and deliver its result back.
        deliver(create, fillMember(next(create, NewMemberEditActivity.class), "Noor", "Haddad", "5550030101"));
        tap(create, "Add Manually");
        deliver(create, fillMember(next(create, NewMemberEditActivity.class), "Ivo", "Marsh", "5550030102"));
        // Editing a member's phone number replaces that member rather than adding a second one.
        click(((View) findText(create.getWindow().getDecorView(), "Ivo Marsh").getParent().getParent())
                .findViewById(R.id.right_image_view));
        // The edit form came from the right-hand image of Ivo Marsh's row, two parents above the
        // name text; the number now entered is +15550030103.
        deliver(create, fillMember(next(create, NewMemberEditActivity.class), "Ivo", "Marsh", "+15550030103"));
        // Finishing must close the screen; the test then waits for the new name to show on the
        // home list, which may fill only after a reply.
        shadowOf(create).clickMenuItem(R.id.finish_button);
        TestApp.waitFor(create::isFinishing);

        TestApp.waitFor(() -> findText(main.getWindow().getDecorView(), "Trip to Lyon") != null);
        Activity stored = null;
        // If several stored activities carry this name, the last one found is kept.
        for (Activity activity : new ActivitiesRealm().loadActivitiesFromRealm()) {
            if ("Trip to Lyon".equals(activity.getName())) {
                stored = activity;
            }
        }
        assertEquals("EUR", stored.getCurrency().getCode());
        // Three members, although two were added by hand and one of them edited, so the edit did
        // not add a fourth.
        assertEquals(3, stored.getMembers().size());
        List<String> phones = new ArrayList<>();
        for (ActivityMember member : stored.getMembers()) {
            phones.add(member.getUser().getPhoneNumber());
        }
        // +15550030103 entered with ISD code 1 is expected back as 15550030103, with no plus sign,
        // and the replaced number is gone.
        assertTrue(phones.contains("15550030103"));
        assertFalse(phones.contains("15550030102"));
    }

    @Test
    public void memberWithAnEmptyPhoneIsRefused() {
        // newIntent with 0 opens the form directly, with no starting screen; the phone is the only
        // empty field.
        NewMemberEditActivity form = fillMember(open(NewMemberEditActivity.class,
                NewMemberEditActivity.newIntent(RuntimeEnvironment.application, 0)), "Lena", "Park", "");
        // A refused form neither finishes nor sets a result, so no starter would receive anything.
        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).getResultIntent());
        assertNotNull(((TextInputLayout) form.findViewById(R.id.input_layout_phone)).getError());
    }
}
