package com.ixbenix.android.splitify;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ixbenix.android.splitify.activities.LoginActivity;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.models.SplitifySession;
import com.ixbenix.android.splitify.realm.SplitifyMetadataRealm;

import io.realm.Realm;

/**
 * Ends the session: the stored session and current user are removed from Realm, the session
 * token and user id from the SplitifySettings preferences (the install uuid stays), and the login
 * screen opens as a new task. Posted to the main looper, so OkHttp callbacks may call it.
 */
public class LogoutCommand {

    public static void logout(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Realm realm = Realm.getDefaultInstance();
                try {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.delete(SplitifySession.class);
                            realm.delete(CurrentUser.class);
                        }
                    });
                } finally {
                    realm.close();
                }
                new SplitifyMetadataRealm().getApplicationPreferences().edit()
                        .remove("session_id")
                        .remove("user_id")
                        .apply();

                Intent intent = new Intent(context, LoginActivity.class);
                // LoginActivity only checks that the extra is present, and then skips the tutorial.
                intent.putExtra("isFromLogout", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
    }
}
