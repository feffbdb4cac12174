package com.ixbenix.android.splitify.activities;

import com.ixbenix.android.splitify.models.SplitifySession;

import io.realm.Realm;

/**
 * Realm transaction that inserts the session held in its field or replaces the stored copy. The
 * session field has to be set before the transaction runs.
 */
class SessionSaveTransaction implements Realm.Transaction{
    SplitifySession session;

    @Override
    public void execute(Realm realm) {
        // Update-or-insert matches on the model's primary key.
        realm.copyToRealmOrUpdate(session);
    }
}
