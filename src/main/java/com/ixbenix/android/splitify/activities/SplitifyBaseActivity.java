/*
 * Base for the app's activities. It provides main-thread toast, alert and progress-dialog helpers,
 * one shared preferences file for settings and the app lock, API error reporting, and activity
 * image rendering. showToast, showAlertDialog and hideProgressDialog post to the main looper, so
 * network callbacks may call them from other threads. onStart combines the application's
 * background flag with the stored lock status to decide whether to launch the pin lock screen.
 * Static flags hold focus and background state shared by every instance.
 */
package com.ixbenix.android.splitify.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixbenix.android.splitify.CircleTransform;
import com.ixbenix.android.splitify.LogoutCommand;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.interfaces.ApiErrorListenter;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.utils.SplitifyImageHelper;
import com.ixbenix.android.splitify.utils.TextDrawableShape;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SplitifyBaseActivity extends AppCompatActivity implements ApiErrorListenter {

    private static final String TAG = "SplitifyBaseActivity";
    private Dialog mProgressDialog;
    private Handler mHandler;
    /**
     * These flags are static, so all activities share one set; onWindowFocusChanged and
     * applicationdidenterbackground update them.
     */
    public static boolean isWindowFocused, isMenuOpened, isBackPressed, isAppWentToBg, isLockOn;
    public static boolean isFirstTime = true;

    /**
     * When true, onStart skips the pin lock check for this activity.
     */
    public boolean isPinActivity = false;


    private void applicationWillEnterForeground() {
        if (SplitifyBaseActivity.isAppWentToBg) {
            SplitifyBaseActivity.isAppWentToBg = false;
            Toast.makeText(getApplicationContext(),
                    "App is in foreground", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posting to the main looper lets callers on background threads show toasts, which Android
     * creates on the UI thread.
     */
    protected void showToast(final Context context, final String message) {
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void showAlertDialog(final String message, DialogInterface.OnClickListener listener,
                                   final boolean cancelable) {
        // A null listener is replaced by one that only dismisses the dialog.
        final DialogInterface.OnClickListener clickListener = listener != null ? listener :
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
        Handler mainHandler = new Handler(getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(SplitifyBaseActivity.this)
                        .setMessage(message)
                        .setPositiveButton("OK", clickListener)
                        .show();
                // cancelable only controls dismissal by touching outside the dialog; the OK button
                // closes it either way.
                alertDialog.setCanceledOnTouchOutside(cancelable);
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * apply writes in the background, unlike the set...Status methods below, which use commit and
     * write synchronously.
     */
    protected void setBooleanSetting(String key, boolean value) {
        SharedPreferences settingsPreferences = getSettingsPreferences();
        SharedPreferences.Editor editor = settingsPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    protected boolean getBooleanSetting(String key) {
        // Missing keys read as true, so a setting stays on until it is explicitly turned off.
        return getSettingsPreferences().getBoolean(key, true);
    }

    /**
     * Returns true only for status 200. Codes 433 and 401 log the user out with no toast. Any
     * other code goes to onApiResponseError, so a 500 whose body has an "errors" array shows its
     * first entry and this method still returns false.
     */
    protected boolean handleResponse(Response response, String message) {
        if (response.code() == 200) {
            return true;
        } else {
            if (response.code() == 433 || response.code() == 401) {
                LogoutCommand.logout(SplitifyBaseActivity.this);
                return false;
            } else {
                onApiResponseError(response, message);
            }
        }
        return false;
    }

    public void applicationdidenterbackground() {
        // Marks the app as backgrounded only when isWindowFocused records that no window of these
        // activities has focus.
        if (!isWindowFocused) {
            SplitifyBaseActivity.isAppWentToBg = true;
            Toast.makeText(getApplicationContext(),
                    "App is Going to Background", Toast.LENGTH_SHORT).show();
        }
    }

    protected void enableHomeUpButton() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected SharedPreferences getSettingsPreferences() {
        // All settings and lock values share this private file, so the getters and setters below
        // see the same keys.
        return getSharedPreferences("SplitifySettings", MODE_PRIVATE);
    }

    protected Handler getHandler() {
        // Created on first use and reused after that.
        if (mHandler == null) {
            mHandler = new Handler(getMainLooper());
        }
        return mHandler;
    }

    protected void showProgressDialog() {
        // Created once and reused until hideProgressDialog clears it. The final false makes it
        // non-cancelable, and its stock content is replaced by the app's progress layout on a
        // transparent background.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, null, null, true, false);
            mProgressDialog.setContentView(R.layout.progress_dialog);
            mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        mProgressDialog.show();
    }

    public boolean getAppStatus() {
        SharedPreferences settingsPreferences = this.getSharedPreferences("SplitifySettings", MODE_PRIVATE);
        // Missing keys read as false here, unlike in getBooleanSetting.
        return settingsPreferences.getBoolean("IN_APP", false);
    }

    public boolean getLockEnabledStatus() {
        SharedPreferences settingsPreferences = this.getSharedPreferences("SplitifySettings", MODE_PRIVATE);
        return settingsPreferences.getBoolean("LOCK_ENABLED", false);
    }

    public boolean getLockStatus() {
        SharedPreferences settingsPreferences = this.getSharedPreferences("SplitifySettings", MODE_PRIVATE);
        return settingsPreferences.getBoolean("LOCK", false);
    }

    public String getLockValue() {
        SharedPreferences settingsPreferences = this.getSharedPreferences("SplitifySettings", MODE_PRIVATE);
        return settingsPreferences.getString("LOCK_VALUE", "");
    }

    protected void hideProgressDialog() {
        // Runs on the main looper. Nulling the field afterwards makes the next showProgressDialog
        // build a fresh dialog.
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.hide();
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });
    }

    @Override
    public boolean onApiResponseError(Response response) {
        return onApiResponseError(response, null);
    }

    /**
     * Error text priority: the first entry of the body's "errors" array, then the HTTP status
     * message, then the caller's message. Returns false if none applies. The body is read here, so
     * it cannot be read again afterwards.
     */
    public boolean onApiResponseError(Response response, String message) {
        Timber.d("onApiResponseError()");
        boolean errorHandled = false;
        String errorMessage = response.message();
        Timber.i("errorMessage: " + errorMessage);
        if (response.code() != 200) {
            // Any non-200 response removes the progress dialog first, even when no message is
            // found later.
            hideProgressDialog();
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                JSONArray errors = jsonObject.optJSONArray("errors");
                // If the body has no "errors" array or cannot be parsed, the status and
                // caller messages are used instead.
                if (errors != null && errors.length() > 0) {
                    String errorBodyMessage = errors.getString(0);
                    showToast(SplitifyBaseActivity.this, errorBodyMessage);
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // errorMessage holds the HTTP status text captured above.
            if (errorMessage != null && !errorMessage.isEmpty()) {
                showToast(SplitifyBaseActivity.this, errorMessage);
                return true;
            } else if (message != null && !message.isEmpty()) {
                showToast(SplitifyBaseActivity.this, message);
                return true;
            }
        }
        // Reached for a 200 response or when no message was found; errorHandled is never set, so
        // this returns false.
        return errorHandled;
    }

    @Override
    public void onStart() {
        super.onStart();
        SplitifyApplication application = (SplitifyApplication) getApplication();
        // The flag is cleared first, so only the first activity started after a return from
        // background checks the lock.
        if (application.wasInBackground()) {
            application.setWasInBackground(false);
            if (!isPinActivity) {
                if (getLockStatus()) {
                    startPinLock();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        SplitifyBaseActivity.isWindowFocused = hasFocus;
        // A focus loss while isBackPressed is set is treated as still focused, so
        // applicationdidenterbackground does not mark the app as backgrounded.
        if (isBackPressed && !hasFocus) {
            SplitifyBaseActivity.isBackPressed = false;
            SplitifyBaseActivity.isWindowFocused = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public void renderActivityImage(Activity activity, ImageView imageViewActivityImage) {
        // With no image or an empty URL, the view shows a round letter badge chosen by activity
        // type 0 to 3; any other type sets a null drawable.
        if (activity.getImage() == null || activity.getImage().getUrl().isEmpty()) {
            TextDrawableShape drawableShape = null;
            switch (activity.getActivityType()) {
                case 0:
                    drawableShape = TextDrawableShape.builder().buildRound("G", Color.parseColor("#16a802"));
                    break;
                case 1:
                    drawableShape = TextDrawableShape.builder().buildRound("S", Color.parseColor("#fb006d"));
                    break;
                case 2:
                    drawableShape = TextDrawableShape.builder().buildRound("W", Color.parseColor("#fd6b07"));
                    break;
                case 3:
                    drawableShape = TextDrawableShape.builder().buildRound("F", Color.parseColor("#1683fb"));
                    break;
            }
            imageViewActivityImage.setImageDrawable(drawableShape);
        } else {
            imageViewActivityImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Remote images get a circle transform so they match the round badge shape.
            SplitifyImageHelper.sharedInstance().loadImage(this, activity.getImage().getUrl(),
                    imageViewActivityImage, null, new CircleTransform());
        }
    }

    public void renderActivityImageForView(Activity activity, ImageView imageViewActivityImage) {
        // A CircleImageView draws its image as a circle, so the URL is loaded without a transform;
        // every other view gets the letter badge.
        if (imageViewActivityImage instanceof CircleImageView) {
            imageViewActivityImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            SplitifyImageHelper.sharedInstance().loadImage(this, activity.getImage().getUrl(),
                    imageViewActivityImage, null);
        } else {
            imageViewActivityImage.setScaleType(ImageView.ScaleType.CENTER);
            TextDrawableShape drawableShape = null;
            switch (activity.getActivityType()) {
                case 0:
                    drawableShape = TextDrawableShape.builder().buildRound("G", Color.parseColor("#16a802"));
                    break;
                case 1:
                    drawableShape = TextDrawableShape.builder().buildRound("S", Color.parseColor("#fb006d"));
                    break;
                case 2:
                    drawableShape = TextDrawableShape.builder().buildRound("W", Color.parseColor("#fd6b07"));
                    break;
                case 3:
                    drawableShape = TextDrawableShape.builder().buildRound("F", Color.parseColor("#1683fb"));
                    break;
            }
            imageViewActivityImage.setImageDrawable(drawableShape);
        }
    }

    public void setAppStatus(boolean inAPP) {
        SharedPreferences settingsPreferences = getSharedPreferences("SplitifySettings", MODE_PRIVATE);
        // commit writes synchronously, and its result is ignored.
        settingsPreferences.edit().putBoolean("IN_APP", inAPP).commit();
    }

    public void setLockEnabledStatus(boolean status) {
        SharedPreferences settingsPreferences = getSharedPreferences("SplitifySettings", MODE_PRIVATE);
        settingsPreferences.edit().putBoolean("LOCK_ENABLED", status).commit();
    }

    public void setLockStatus(boolean isLock) {
        SharedPreferences settingsPreferences = getSharedPreferences("SplitifySettings", MODE_PRIVATE);
        settingsPreferences.edit().putBoolean("LOCK", isLock).commit();
    }

    public void setLockValue(String value) {
        SharedPreferences settingsPreferences = getSharedPreferences("SplitifySettings", MODE_PRIVATE);
        settingsPreferences.edit().putString("LOCK_VALUE", value).commit();
    }

    /**
     * Returns exactly what onApiResponseError returns.
     */
    public boolean showErrorMessage(Response response, String message) {
        if (onApiResponseError(response, message)) {
            return true;
        }

        return false;
    }

    public void startPinLock() {
        // isLockOn is cleared once the pin lock screen has been started.
        Intent intent = PinLockActivity.newIntent(this, 3);
        startActivity(intent);
        isLockOn = false;
    }
}
