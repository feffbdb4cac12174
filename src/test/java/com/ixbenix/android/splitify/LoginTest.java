/*
 * Robolectric tests of login driven through the app's real screens against TestApp's backend:
 * phone login through the Account Kit screen, the profile form's first-name check, Google sign-in
 * followed by phone entry, and the tutorial shown on a plain launch. Starting screens for a result
 * and returning their results is done by hand, in answer and in TestApp's helpers. A number's
 * first login lands on the profile form; a later login with it must go straight to MainActivity.
 */
package com.ixbenix.android.splitify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.accountkit.ui.AccountKitActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.ixbenix.android.splitify.activities.LoginActivity;
import com.ixbenix.android.splitify.activities.MainActivity;
import com.ixbenix.android.splitify.activities.TutorialActivity;
import com.ixbenix.android.splitify.fragments.TutorialPageFragment;
import com.ixbenix.android.splitify.fragments.UpdateUserDetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void newNumberFillsProfileThenKnownNumberGoesStraightHome() {
        MainActivity main = TestApp.logInToMain("+15550001001", "Ada");
        assertNotNull(main);
        // With null profile data logIn never fills the form, so startNext succeeds only if
        // MainActivity was started without a profile page.
        LoginActivity again = TestApp.logIn("+15550001001", null, null, null);
        assertNotNull(TestApp.startNext(again, MainActivity.class));
    }

    @Test
    public void profilePageRefusesAnEmptyFirstName() {
        LoginActivity login = TestApp.logIn("+15550010001", null, null, null);
        // logIn left this new number on the profile page, since with a null first name it does not
        // fill the form.
        View page = TestApp.fragment(login, UpdateUserDetailsFragment.class).getView();
        ((EditText) page.findViewById(R.id.input_last_name)).setText("Tester");
        ((EditText) page.findViewById(R.id.input_email)).setText("nobody@example.com");
        // Last name and email are filled, so the first-name check is the one under test.
        page.findViewById(R.id.button_update).performClick();
        assertNotNull(((TextInputLayout) page.findViewById(R.id.input_layout_first_name)).getError());
        // Lets every HTTP call end before checking that nothing was started, so a late reply
        // cannot start a screen after the check.
        TestApp.settle();
        assertNull(TestApp.peekNextAppIntent(login));
    }

    /** Google sign-in of a new person asks for the phone, then prefills the profile; next time it goes home. */
    @Test
    public void googleSignInOfNewPersonPrefillsProfileThenGoesStraightHome() {
        // Reading BACKEND runs TestApp's static initializer, which sets the backend address
        // properties before LoginActivity is built.
        assertNotNull(TestApp.BACKEND); // up before the app's api reads its address
        // READ_SMS is granted before the screen is built, so the app finds it already held.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        // isFromLogout=true, as in TestApp.logIn; the tutorial test omits it and gets
        // TutorialActivity as its first started screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("isFromLogout", true)).setup().get();
        login.findViewById(R.id.sign_in_button).performClick();
        // The sign-in screen is answered with a null phone, so answer only builds it and returns
        // whatever result it set.
        answer(login, SignInHubActivity.class, null);
        // After the sign-in result the app starts the phone screen, possibly only after a reply
        // from another thread, so the test waits for it.
        TestApp.waitFor(() -> TestApp.peekNextAppIntent(login) != null);
        answer(login, AccountKitActivity.class, "+15550011001");
        TestApp.waitFor(() -> TestApp.fragment(login, UpdateUserDetailsFragment.class) != null);
        View page = TestApp.fragment(login, UpdateUserDetailsFragment.class).getView();
        assertEquals("Google", ((EditText) page.findViewById(R.id.input_first_name)).getText().toString());
        // Nothing was typed into these fields, so their values show the form was prefilled from
        // the sign-in.
        assertTrue(((EditText) page.findViewById(R.id.input_email)).getText().toString().startsWith("google-"));
        page.findViewById(R.id.button_update).performClick();
        TestApp.waitFor(() -> TestApp.peekNextAppIntent(login) != null);
        // Saving the profile must start MainActivity, which startNext asserts by class name.
        TestApp.startNext(login, MainActivity.class);

        // The same account signs in again; its next app screen must be MainActivity, with no phone
        // screen or profile page in between.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("isFromLogout", true)).setup().get();
        again.findViewById(R.id.sign_in_button).performClick();
        answer(again, SignInHubActivity.class, null);
        TestApp.waitFor(() -> TestApp.peekNextAppIntent(again) != null);
        TestApp.startNext(again, MainActivity.class);
    }

    @Test
    public void loginOpensTutorialThatPagesOnAndCloses() {
        // Without the isFromLogout extra, the first screen the login screen starts must be the
        // tutorial.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TutorialActivity tutorial = TestApp.startNext(login, TutorialActivity.class);
        ViewPager pager = tutorial.findViewById(R.id.tutorial_view_pager);
        // The right arrow should move the pager from index 0 to 1 once the looper has run.
        tutorial.findViewById(R.id.imageView_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        View page = null;
        for (Fragment fragment : tutorial.getSupportFragmentManager().getFragments()) {
            // The pager can hold several page fragments at once, so page 1 is found by its index
            // argument; the loop does not stop early, so the last match wins.
            if (fragment instanceof TutorialPageFragment && fragment.getArguments().getInt("index") == 1) {
                page = fragment.getView();
            }
        }
        assertEquals("Start a new Activity",
                ((TextView) page.findViewById(R.id.tutorial_title_text_view)).getText().toString());
        // Skip on the second page must finish the tutorial screen.
        page.findViewById(R.id.tutorial_skip_button).performClick();
        assertTrue(tutorial.isFinishing());
    }

    /** The host's part: runs the screen the login screen started for a result and hands the result back. */
    private static void answer(LoginActivity login, Class<? extends Activity> screen, String phone) {
        // Takes the pending for-result request, then drops the same start from the plain started
        // list, so later peekNextAppIntent calls see only screens started after it.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).getNextStartedActivity();
        // The screen is built from the request's own intent, so it gets the extras the login
        // screen sent.
        Activity other = Robolectric.buildActivity(screen, request.intent).setup().get();
        if (phone != null) {
            // The phone form is located by position: the first child of the content view, with the
            // number field at index 1 and the submit control at index 2, the same layout
            // TestApp.logIn relies on.
            ViewGroup form = (ViewGroup) ((ViewGroup) other.findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) form.getChildAt(1)).setText(phone);
            form.getChildAt(2).performClick();
        }
        // The result is delivered against the original request intent, so LoginActivity receives
        // the request code it asked with.
        shadowOf(login).receiveResult(request.intent, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
    }
}
