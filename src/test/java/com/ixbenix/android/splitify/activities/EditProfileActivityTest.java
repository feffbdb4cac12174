/*
 * Robolectric tests for the profile editor, which is reached from the drawer header of the main
 * screen. header returns the first header view of the NavigationView. openEditProfile presses its
 * edit button and takes the activity that was started next. save presses the menu's save item and
 * waits until the editor finishes. The tests check the header after a save and after a refused
 * save.
 */
package com.ixbenix.android.splitify.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    @After
    public void settle() {
        TestApp.settle();
    }

    @Test
    public void editedNameShowsOnTheDrawerHeader() {
        MainActivity main = TestApp.logInToMain("+15550070011", "Eve");
        EditProfileActivity edit = openEditProfile(main);
        ((EditText) edit.findViewById(R.id.login_first_name_text_view)).setText("Evelyn");
        ((EditText) edit.findViewById(R.id.login_last_name_text_view)).setText("Stone");
        save(edit);
        TextView name = (TextView) header(main).findViewById(R.id.profile_user_name);
        // The header is updated asynchronously, so the test waits for the new full name instead of
        // reading it once.
        TestApp.waitFor(() -> name.getText().toString().equals("Evelyn Stone"));
    }

    @Test
    public void invalidEmailIsRefused() {
        MainActivity main = TestApp.logInToMain("+15550070012", "Ivy");
        EditProfileActivity edit = openEditProfile(main);
        ((EditText) edit.findViewById(R.id.email_edit_text)).setText("ivy@@example");
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        // The main looper is drained once instead of waiting on a condition, because the expected
        // outcome is that nothing finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.isFinishing());
        assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());
        // The header still shows the address it had before the edit, so the invalid value was not
        // saved.
        assertEquals("ivy@example.com",
                ((TextView) header(main).findViewById(R.id.profile_email_address)).getText().toString());
    }

    private static View header(MainActivity main) {
        // The header is child 0 of the navigation drawer. This call fails if the drawer has no
        // header.
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    private static EditProfileActivity openEditProfile(MainActivity main) {
        header(main).findViewById(R.id.profile_edit_button).performClick();
        return TestApp.startNext(main, EditProfileActivity.class);
    }

    private static void save(EditProfileActivity edit) {
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        // Saving counts as done once the editor is finishing.
        TestApp.waitFor(edit::isFinishing);
    }
}
