/*
 * Shared base for the app's fragments. It keeps a private "SplitifySettings" preferences file
 * holding a device UUID, a user id, a session id and boolean flags. It also shows and hides one
 * reusable progress dialog, posts alerts and toasts to the main thread, and stores a session
 * through Realm. The attached activity is held in mActivity from onAttach until onDetach. While it
 * is unset, the preference helpers return null or false or do nothing, so callers must handle
 * missing values before attach and after detach. The alert, toast and hide helpers return quietly
 * when getActivity() is null.
 */
package com.ixbenix.android.splitify.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.models.SplitifySession;

import io.realm.Realm;

import java.util.UUID;

public class SplitifyBaseFragment extends Fragment {
    /**
     * Main-thread handler created lazily by getHandler; it stays null until an activity is
     * attached.
     */
    private Handler mHandler;
    /**
     * Single dialog reused by showProgressDialog; null means none exists, and it is reset to null
     * only inside hideProgressDialog's posted runnable.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set in onAttach and cleared in onDetach; only getSettingsPreferences reads it, so every
     * preference helper depends on attach state.
     */
    private Activity mActivity;

    /**
     * The dialog is built once as indeterminate and not cancelable, so Back cannot close it. Its
     * content is replaced with a custom layout over a transparent window. Repeated calls only show
     * the same instance again.
     */
    protected void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(getActivity(), null, null, true, false);
            mProgressDialog.setContentView(R.layout.progress_dialog);
            mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        }
        mProgressDialog.show();
    }

    /**
     * Dismissal is posted to the main looper so network callbacks on other threads can call this.
     * The null check runs both before posting and inside the runnable, because an earlier queued
     * hide may already have cleared the dialog. With no activity attached nothing is posted and
     * the field is kept.
     */
    protected void hideProgressDialog() {
        if (getActivity()!= null) {
            Handler mainHandler = new Handler(getActivity().getMainLooper());
            if (mProgressDialog == null) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog == null) return;
                    mProgressDialog.hide();
                    mProgressDialog.dismiss();
                    // Clearing the field makes the next showProgressDialog build a fresh dialog
                    // rather than reuse a dismissed one.
                    mProgressDialog = null;
                }
            });
        }
    }

    protected SharedPreferences getSettingsPreferences() {
        Activity activity = mActivity;
        if (activity != null) {
            return activity.getSharedPreferences("SplitifySettings", Context.MODE_PRIVATE);
        } else {
            return null;
        }
    }

    /**
     * A new UUID is written only when none is stored, so an existing value survives repeated
     * calls.
     */
    protected void ensureUuid() {
        String uuid = getUuid();
        if (uuid == null) generateUuid();
    }

    /**
     * apply() writes asynchronously. The new UUID is returned at once, or null when not attached,
     * in which case nothing is stored.
     */
    protected String generateUuid() {
        String uuid = UUID.randomUUID().toString();
        SharedPreferences preferences = getSettingsPreferences();

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("uuid", uuid);
            editor.apply();
        } else return null;
        return uuid;
    }

    protected String getUuid() {
        SharedPreferences preferences = getSettingsPreferences();

        if (preferences != null) return preferences.getString("uuid", null);
        else return null;
    }

    protected String getUserId() {
        SharedPreferences preferences = getSettingsPreferences();

        if (preferences != null) return preferences.getString("user_id", null);
        else return null;
    }

    /**
     * Null when detached; a host that is not an AppCompatActivity makes this cast throw
     * ClassCastException.
     */
    AppCompatActivity getAppCompatActivity() {
        return (AppCompatActivity)getActivity();
    }

    ActionBar getActionBarCompat() {
        ActionBar actionBar = null;
        if (getAppCompatActivity() != null) {
            actionBar = getAppCompatActivity().getSupportActionBar();
        }
        return actionBar;
    }

    /**
     * copyToRealmOrUpdate inserts the session or replaces the one with the same primary key. The
     * finally block cancels any transaction left open by an exception before commit, then always
     * closes the Realm instance.
     */
    protected void saveSession(String uuid, long userId, String sessionToken) {
        Realm realm = Realm.getDefaultInstance();
        try {
            SplitifySession userSession = new SplitifySession();
            userSession.setUserId(userId);
            userSession.setUuid(uuid);
            userSession.setSessionToken(sessionToken);
            realm.beginTransaction();
            userSession = realm.copyToRealmOrUpdate(userSession);
            realm.commitTransaction();
        } finally {
            if (realm.isInTransaction()) realm.cancelTransaction();
            realm.close();
        }
    }

    /**
     * A null listener is replaced by one that just dismisses. Building the dialog in a posted
     * runnable lets worker threads call this, and the touch-outside flag is applied to the dialog
     * returned by show().
     */
    protected void showAlertDialog(final String message, DialogInterface.OnClickListener listener, final boolean cancelOnTouchOutside) {
        if (getActivity() == null) return;
        final DialogInterface.OnClickListener positiveListener;
        if (listener == null) {
            positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        } else {
            positiveListener = listener;
        }
        Handler mainHandler = new Handler(getActivity().getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // getContext() is read when the runnable runs, not when it was posted.
                new AlertDialog.Builder(getContext())
                        .setMessage(message)
                        .setPositiveButton("OK", positiveListener)
                        .show().setCanceledOnTouchOutside(cancelOnTouchOutside);
            }
        });
    }

    protected void saveBooleanSetting(String setting, boolean value) {
        SharedPreferences preferences = getSettingsPreferences();

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(setting, value);
            editor.apply();
        }
    }

    protected void setActionBarTitle(String title) {
        AppCompatActivity activity = getAppCompatActivity();
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(title);
        }
    }

    /**
     * runOnUiThread runs the toast at once on the UI thread and queues it from any other thread.
     */
    protected void showToast(final String message) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A missing key reads as true, but with no preferences available the result is false, so an
     * unset flag reads differently when attached and detached.
     */
    protected boolean getBooleanSetting(String setting) {
        SharedPreferences preferences = getSettingsPreferences();

        if (preferences != null) {
            return preferences.getBoolean(setting, true);
        } else return false;
    }

    /**
     * Returns true as soon as the edit is queued by apply(), not after it reaches disk.
     */
    protected boolean saveSessionId(String sessionId) {
        SharedPreferences preferences = getSettingsPreferences();

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("session_id", sessionId);
            editor.apply();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides the keyboard for whichever view in the host activity has focus; does nothing when no
     * view is focused.
     */
    public void hideSoftKeyboard() {
        if(getActivity().getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void hideSoftKeyboard(@NonNull Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only Activity contexts are kept; any other context leaves mActivity unchanged.
        if (context instanceof Activity){
            mActivity = (Activity)context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Created once and cached; null before any activity is attached.
     */
    protected Handler getHandler() {
        if (mHandler == null && getActivity() != null) {
            mHandler = new Handler(getActivity().getMainLooper());
        }
        return mHandler;
    }

    public interface CloseListener {
        void onClose();
    }
}
