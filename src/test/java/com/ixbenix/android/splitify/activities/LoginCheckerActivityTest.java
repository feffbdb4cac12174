/*
 * Robolectric tests of the launcher screen's routing: without a stored session it opens the login
 * screen, and after a full login it opens the home screen. The first test also renders the login
 * screen to an image file.
 */
package com.ixbenix.android.splitify.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixbenix.android.splitify.R;

import com.ixbenix.android.splitify.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class LoginCheckerActivityTest {

    /**
     * Also the README's way to start the app: from the launcher to the login screen, whose picture
     * is written to target/screenshots/login.png.
     */
    @Test
    public void withoutSessionTheLauncherOpensLogin() throws Exception {
        LoginCheckerActivity activity = Robolectric.buildActivity(LoginCheckerActivity.class).setup().get();
        LoginActivity login = TestApp.startNext(activity, LoginActivity.class);
        View screen = login.getWindow().getDecorView();
        // The login button being shown is the check that the screen is laid out before it is
        // drawn.
        assertTrue(login.findViewById(R.id.fb_accounts_kit_button).isShown());

        // The bitmap takes the decor view's laid-out size, and the view draws itself onto a canvas
        // over it.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/screenshots/login.png");
        // The parent folder is created first, since FileOutputStream does not create missing
        // folders.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument does not change the picture.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void withSessionOfCompleteUserTheLauncherOpensHome() {
        TestApp.logInToMain("+15550010002", "Lena");
        LoginCheckerActivity activity = Robolectric.buildActivity(LoginCheckerActivity.class).setup().get();
        // Only the launcher's next started intent is checked, since its target class is all that
        // matters here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
