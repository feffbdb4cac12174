package com.ixbenix.android.splitify;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.accountkit.ui.AccountKitActivity;
import com.ixbenix.android.splitify.api.SplitifyApi;
import com.ixbenix.android.splitify.activities.LoginActivity;
import com.ixbenix.android.splitify.activities.MainActivity;
import com.ixbenix.android.splitify.fragments.LoginFragment;
import com.ixbenix.android.splitify.fragments.UpdateUserDetailsFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.SplitifyBackend;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * What the tests share: the backend stand-in, started once in-process on a free loopback port
 * before the app's classes read the setting, a wait for replies that arrive from OkHttp threads,
 * the host's part of starting the next screen, and a phone login through the app's own screens.
 */
public final class TestApp {

    public static final SplitifyBackend BACKEND;

    /** In-process, unless -Dsplitify.backend names a running one (README: run the app). */
    static {
        String url = System.getProperty("splitify.backend");
        try {
            BACKEND = url == null ? SplitifyBackend.start(0) : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("splitify.base", url == null ? BACKEND.getBaseUrl() : url);
        System.setProperty("splitify.assets", System.getProperty("splitify.base"));
    }

    private TestApp() {
    }

    /** Runs the main looper until the condition holds; network replies come from other threads. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the app's HTTP client has no call left. Every write starts a silent reload of the
     * activity list, which deletes the stored activities the signed-in person doesn't see, so a test
     * that starts calls lets them end before the next test stores its own data.
     */
    public static void settle() {
        try {
            Field client = SplitifyApi.class.getDeclaredField("httpClient");
            client.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) client.get(SplitifyApi.sharedInstance())).dispatcher();
            waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The host's part: the app's activity that the given one started next, created and resumed. */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        assertNotNull("no activity was started", peekNextAppIntent(from));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The next intent for one of the app's screens, passing over system screens (permission requests). */
    public static Intent peekNextAppIntent(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
            next = shadowOf(from).peekNextStartedActivity();
        }
        return next;
    }

    /**
     * The host's part: a camera app the image pickers can offer, and FileProvider roots in this
     * test's folders (Robolectric gives each test new cache folders; FileProvider keeps the first
     * ones it saw in a static cache).
     */
    public static void installCamera(Activity screen) throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The camera app's part: the picture written to the file the picker named. */
    public static void takePhoto(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Logs in through LoginActivity's phone login (the Account Kit stand-in's screen), fills the
     * profile page when the number is new, and returns the login screen once MainActivity was
     * started from it.
     */
    public static LoginActivity logIn(String phone, String firstName, String lastName, String email) {
        Intent intent = new Intent().putExtra("isFromLogout", true);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.fb_accounts_kit_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).getNextStartedActivity();
        AccountKitActivity accountKit = Robolectric.buildActivity(AccountKitActivity.class, request.intent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) accountKit.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(phone);
        form.getChildAt(2).performClick();
        shadowOf(login).receiveResult(request.intent, shadowOf(accountKit).getResultCode(),
                shadowOf(accountKit).getResultIntent());
        waitFor(() -> peekNextAppIntent(login) != null
                || fragment(login, UpdateUserDetailsFragment.class) != null);
        UpdateUserDetailsFragment profile = fragment(login, UpdateUserDetailsFragment.class);
        if (profile != null && firstName != null) {
            View page = profile.getView();
            ((EditText) page.findViewById(R.id.input_first_name)).setText(firstName);
            ((EditText) page.findViewById(R.id.input_last_name)).setText(lastName);
            ((EditText) page.findViewById(R.id.input_email)).setText(email);
            page.findViewById(R.id.button_update).performClick();
            waitFor(() -> peekNextAppIntent(login) != null);
        }
        return login;
    }

    /** Logs in a new person with a complete profile and opens the home screen. */
    public static MainActivity logInToMain(String phone, String firstName) {
        LoginActivity login = logIn(phone, firstName, "Tester", firstName.toLowerCase() + "@example.com");
        return startNext(login, MainActivity.class);
    }
}
