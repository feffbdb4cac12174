/*
 * Builds a settings screen directly, clicks its second and third rows, and checks the intents they
 * start: one names TutorialActivity, the other is a SENDTO intent with a mailto address.
 */
package com.ixbenix.android.splitify.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void tutorialAndFeedbackRowsOpenTheTutorialAndAMail() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = settings.getListView();
        // Positions count from zero; row 0, the passcode switch, is not touched here.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@app.example", mail.getDataString());
    }
}
