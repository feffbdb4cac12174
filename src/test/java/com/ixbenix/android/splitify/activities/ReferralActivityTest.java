/*
 * Follows the referral flow from the drawer. The referral page loads in a WebView, and its
 * page-finished callback injects the person's referral code through a javascript: URL. A tapped
 * share link shows a dialog; confirming it copies text containing the code to the clipboard. A
 * share chooser is then started with a content URI for a picture saved under the external cache.
 */
package com.ixbenix.android.splitify.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.TestApp;
import com.ixbenix.android.splitify.api.SplitifyApi;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReferralActivityTest {

    @After
    public void settle() {
        TestApp.settle();
    }

    /**
     * FileProvider keeps the folders it read for an authority in a static map, while Robolectric gives
     * every test new folders: each test starts with the map empty, as a freshly started app would.
     */
    @Before
    public void forgetFoldersOfEarlierTests() throws ReflectiveOperationException {
        // sCache is a private field read by reflection; if it is renamed, getDeclaredField throws
        // and every test fails in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void referralPictureIsDownloadedAndShared() throws Exception {
        MainActivity main = TestApp.logInToMain("+15550070021", "Rey");
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_referral_code));
        final ReferralActivity referral = TestApp.startNext(main, ReferralActivity.class);
        WebView page = (WebView) referral.findViewById(R.id.web_view);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(SplitifyApi.BASE + "api/pages/refer2", url);
        // The code is read from the stored current user, so the checks below do not depend on
        // which code the server issued.
        String code = new CurrentUserRealm().getCurrentUser().getReferralCode();

        // Drains earlier intents, so the chooser checked below is the first one left.
        while (shadowOf(referral).getNextStartedActivity() != null) {
            // screens started before this one (the home screen's permission request)
        }
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Calls the client's page-finished hook directly, so the test does not depend on
        // Robolectric running the real page load; the client answers by loading a javascript: URL
        // that passes the code to the page.
        client.onPageFinished(page, url);
        assertEquals("javascript:setReferralCode(\"" + code + "\")", shadowOf(page).getLastLoadedUrl());
        // True means the app handles the link itself instead of letting the WebView navigate to
        // it.
        assertTrue(client.shouldOverrideUrlLoading(page, tap(SplitifyApi.BASE + "invite-friends-insta")));
        AlertDialog copied = (AlertDialog) ShadowDialog.getLatestDialog();
        copied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ClipboardManager clipboard = (ClipboardManager) referral.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(code));

        // The share intent is not started within the click, so the test polls until one is
        // recorded.
        TestApp.waitFor(() -> shadowOf(referral).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(referral).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI names the provider authority and the external_cache path that maps onto
        // getExternalCacheDir, so the file read below is the shared picture.
        assertEquals("content://com.ixbenix.android.splitify.provider/external_cache/downs/refer-red.png", picture.toString());
        try (InputStream in = new FileInputStream(new File(referral.getExternalCacheDir(), "downs/refer-red.png"))) {
            // A PNG file begins with one byte followed by the ASCII letters PNG, so bytes 1 to 3
            // identify the format.
            byte[] head = new byte[4];
            in.read(head);
            assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
        }
    }

    /** What the WebView hands its client when a link of the page is tapped. */
    private static WebResourceRequest tap(final String url) {
        // Every answer is fixed: a main-frame GET with a user gesture, no redirect and no headers,
        // and only the URL varies.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
