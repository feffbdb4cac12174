/*
 * Shows the server's referral page in a WebView, passes it the current user's referral code after
 * each page finishes loading, and turns taps on certain page links into sharing actions.
 * shouldOverrideUrlLoading matches link paths. One path sends the referral message as plain text.
 * Another copies the message and then opens a Facebook link share dialog. A third copies the
 * message, downloads a referral image and offers it through a share chooser. Any other path opens
 * in an outside app, and page JavaScript alerts appear as native dialogs. onCreate must set up
 * shareDialog before any link can reach actualShareOnFacebook.
 */
package com.ixbenix.android.splitify.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evgenii.jsevaluator.JsEvaluator;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.api.SplitifyApi;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ReferralActivity extends AppCompatActivity {
    private static final String TAG_CATEGORY = "ReferralActivity";
    CallbackManager callbackManager;
    /**
     * Created in onCreate and registered with callbackManager; its success, cancel and error
     * callbacks do nothing.
     */
    ShareDialog shareDialog;

    WebView webView;

    JsEvaluator jsEvaluator = new JsEvaluator(this);

    /**
     * Shares a fixed page link through the Facebook share dialog. The share content doesn't
     * include the referral text, so shareAppOnFb copies that text to the clipboard first.
     */
    private void actualShareOnFacebook() {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://www.facebook.com/ExampleApp/photos/a.100000000000000/100000000000001/?type=3&theater"))
                .build();
        shareDialog.show(content);
    }

    /**
     * Downloads the referral image through SplitifyApi, writes it to a fixed file in the external
     * cache and opens a share chooser for it. A network failure and a non-success status show the
     * same toast through showToast.
     */
    private void actualShareOnInstagram() {
        SplitifyApi.sharedInstance().downloadReferralImage(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("Unable to download the referral image from the server. Please try again in some time");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // The unread body is closed to release the response before returning.
                    response.body().close();
                    showToast("Unable to download the referral image from the server. Please try again in some time");
                    return;
                }


                // The subfolder is created when missing, and the same file name is reused, so each
                // download overwrites the previous image.
                File root = new File(getExternalCacheDir(), "downs");

                if (!root.exists()) {
                    root.mkdir(); //directory is created;
                }
                File newFile = new File(root, "refer-red.png");
                Uri imagePath = null;
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    imagePath = FileProvider.getUriForFile(
                            ReferralActivity.this,
                            "com.ixbenix.android.splitify.provider", newFile);
                } else {
                    imagePath = Uri.fromFile(newFile);
                }

                // The URI is built before the file exists because it only names the path. The
                // finally block closes the stream even if reading the body or writing fails.
                FileOutputStream fos = new FileOutputStream(newFile);
                try {
                    fos.write(response.body().bytes());
                } finally {
                    fos.close();
                }


                // EXTRA_STREAM carries the image URI, and the chooser lets the user pick the
                // receiving app.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_STREAM, imagePath);
                ReferralActivity.this.startActivity(Intent.createChooser(share, "Share to"));

            }
        });
    }

    /**
     * Replaces the clipboard's primary clip with the given text under a fixed label.
     */
    private void copyToClipboard(String referralCode) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("exampleapp_referral", referralCode);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Builds the same text as shareMessage and sends it through a plain ACTION_SEND intent without
     * a chooser.
     */
    private void shareApp() {
        CurrentUserRealm currentUserRealm = new CurrentUserRealm();
        CurrentUser currentUser = currentUserRealm.getCurrentUser();

        String message = "Hey Buddy, Use my ExampleApp Code to register and earn up to Rs. 200 through referrals. Use code "
                + currentUser.getReferralCode() + " while registering. http://exampleapp.example/r/" + currentUser.getReferralCode();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }


    /**
     * Copies the message, tells the user to paste it, and opens the share dialog only after OK is
     * pressed. Dismissing the alert any other way skips the share.
     */
    private void shareAppOnFb() {
        copyToClipboard(shareMessage());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Copied");
        builder.setMessage("Your Referral message has been copied. Please paste it before the share");
        builder.setPositiveButton(R.string.alert_ok_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                actualShareOnFacebook();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same copy-then-confirm flow as shareAppOnFb, ending in the image download instead.
     */
    private void shareAppOnInstagram() {
        copyToClipboard(shareMessage());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Copied");
        builder.setMessage("Your Referral message has been copied. Please paste it before the share");
        builder.setPositiveButton(R.string.alert_ok_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                actualShareOnInstagram();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds the referral text from the stored user's code, which appears twice. For example, code
     * AB12 gives "...Use code AB12 while registering." followed by a link that ends in AB12.
     */
    private String shareMessage() {
        CurrentUserRealm currentUserRealm = new CurrentUserRealm();
        CurrentUser currentUser = currentUserRealm.getCurrentUser();

        return "Hey Buddy, Use my ExampleApp Code to register and earn up to Rs. 200 through referrals. Use code "
                + currentUser.getReferralCode() + " while registering. http://exampleapp.example/r/" + currentUser.getReferralCode();
    }

    private void showMessageCopiedAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.alert_ok_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dailog = builder.create();
        dailog.show();
    }

    /**
     * Posts to the UI thread because it is called from the download callback, which may run off
     * the main thread.
     */
    protected void showToast(final String message) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ReferralActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);

        // The manager collects share dialog results, and registering the callback ties the dialog
        // to it.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });


        webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on both for the page's scripts and for the javascript: call made in
        // onPageFinished.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);

        webView.loadUrl(SplitifyApi.BASE + "api/pages/refer2");


        // Remote inspection of the WebView is enabled only for debuggable builds on API 19 and up,
        // where setWebContentsDebuggingEnabled exists.
        if (Build.VERSION.SDK_INT >= 19
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ReferralActivity.this);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.alert_ok_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        result.confirm();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                builder.create().show();
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG_CATEGORY, "url : " + url);


                CurrentUserRealm currentUserRealm = new CurrentUserRealm();
                CurrentUser currentUser = currentUserRealm.getCurrentUser();

                // quote the code as a JS string literal so it cannot break out of the call
                webView.loadUrl("javascript:setReferralCode(" + JSONObject.quote(currentUser.getReferralCode()) + ")");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This overload reads the URL from the request object, which needs API 21; below
                // that it just returns true. Only the path is compared, so host and query are
                // ignored, and a link ending in /invite-friends-fb?x=1 still runs shareAppOnFb.
                // Returning false lets the WebView load the referral page itself; true means the
                // tap was handled here or handed to another app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Uri uri = request.getUrl();

                    Log.i(TAG_CATEGORY, "url : " + uri.getPath());
                    if ("/api/pages/refer2".equals(uri.getPath())) {
                        return false;
                    } else if ("/invite-friends".equals(uri.getPath())) {
                        shareApp();
                    } else if ("/invite-friends-fb".equals(uri.getPath())) {
                        shareAppOnFb();
                    } else if ("/invite-friends-insta".equals(uri.getPath())) {
                        shareAppOnInstagram();
                    } else {
                        // Any other link, including links on other hosts, is opened with
                        // ACTION_VIEW by whichever app handles it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                        startActivity(intent);
                    }
                }
                return true;
            }


            //API < 24
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Path dispatch identical to the request-based overload above, so the two must be
                // kept in step when a path is added.
                Uri uri = Uri.parse(url);

                Log.i(TAG_CATEGORY, "urlss : " + uri.getPath());
                if ("/api/pages/refer2".equals(uri.getPath())) {
                    return false;
                } else if ("/invite-friends".equals(uri.getPath())) {
                    shareApp();
                } else if ("/invite-friends-fb".equals(uri.getPath())) {
                    shareAppOnFb();
                } else if ("/invite-friends-insta".equals(uri.getPath())) {
                    shareAppOnInstagram();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                return true;
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
