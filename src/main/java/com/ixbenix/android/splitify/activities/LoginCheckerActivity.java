package com.ixbenix.android.splitify.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.models.SplitifySession;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.UUID;

import timber.log.Timber;

/**
 * Decides the launch destination each time it resumes. It makes sure a device UUID is stored in
 * preferences, reads the stored session and current user, opens MainActivity when both are
 * complete and LoginActivity otherwise, then finishes itself. ensureUuid runs before querySession,
 * so the UUID check inside the query passes on that path.
 */
public class LoginCheckerActivity extends Activity {

    private static final String TAG = "LoginCheckerActivity";

    /**
     * Returns the first stored session, detached with copyFromRealm so it stays readable after the
     * Realm is closed, or null when there is none. The stored UUID only gates the query and is not
     * used to match a session.
     */
    protected SplitifySession querySession() {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<SplitifySession> sessionQuery = realm.where(SplitifySession.class);

        if (null != getUuid()) {
            SplitifySession session = sessionQuery.findFirst();
            SplitifySession detached = session == null ? null : realm.copyFromRealm(session);
            realm.close();
            return detached;
        }
        realm.close();
        return null;
    }

    protected CurrentUser findCurrentUser() {
        return new CurrentUserRealm().getCurrentUser();
    }

    protected SharedPreferences getSettings() {
        return getSharedPreferences("SplitifySettings", MODE_PRIVATE);
    }

    protected void ensureUuid() {
        if (null == getUuid()) {
            createUuid();
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk later, so getUuid sees
     * the new value right away.
     */
    protected String createUuid() {
        UUID uuid = UUID.randomUUID();
        String stringUuid =  uuid.toString();

        SharedPreferences.Editor edit = getSettings().edit();
        edit.putString("uuid", stringUuid);
        edit.apply();

        return stringUuid;
    }

    /**
     * Null means no UUID has been generated yet, and ensureUuid relies on that.
     */
    protected String getUuid() {
        return getSettings().getString("uuid", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.d("onResume");
        Class targetActivity;

        ensureUuid();

        SplitifySession session = querySession();
        CurrentUser currentUser = findCurrentUser();

        if (null != session) {

            Timber.i("Session UUID:" + session.getUuid());
            if(session.getUserId() != 0) {
                Timber.i("Session user id:" + session.getUserId());
            }
            if(session.getSessionToken() != null) {
                Timber.i("Session Token: present");
            }
        } else {
            Timber.i("Session is null");
        }

        long currentUserId = 0;
        if(currentUser != null) {
            currentUserId = currentUser.getId();
        }

        // Every condition must hold: a session with a token and a non-zero user id, plus a current
        // user with a non-empty first name and email. Example: a session with a token and user id
        // 5, but a user whose first name is empty, still goes to LoginActivity.
        if (null != session && session.getSessionToken() !=null && session.getUserId() != 0 && currentUser != null && currentUser.getFirstName() != null && !currentUser.getFirstName().isEmpty() && currentUser.getEmail() != null && !currentUser.getEmail().isEmpty()) {
            targetActivity = MainActivity.class;
        } else {
            targetActivity = LoginActivity.class;
        }
        Intent intent = new Intent(this, targetActivity);
        startActivity(intent);
        // Finishing removes this router from the back stack, so Back does not return to it.
        finish();
    }
}
