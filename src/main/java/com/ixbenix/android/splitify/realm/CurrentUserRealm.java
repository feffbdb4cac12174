/*
 * Resolves the signed-in user in two steps. It first reads the session through the metadata store,
 * then looks up the CurrentUser whose id equals the session's user id. The user can be returned
 * live or as a detached copy, and users are stored by upsert.
 */
package com.ixbenix.android.splitify.realm;

import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.models.SplitifySession;

import io.realm.Realm;
import io.realm.RealmQuery;

public class CurrentUserRealm extends SplitifyBaseRealm {

    /**
     * An owned helper; its close is chained into this object's close.
     */
    private final SplitifyMetadataRealm mMetadataRealm = new SplitifyMetadataRealm();

    @Override
    public void close()
    {
        super.close();
        mMetadataRealm.close();
    }


    // ---- CURRENTUSER FETCH AND STORE METHODS ---- //
    public CurrentUser getCurrentRealmUser() {
        Realm realm = getRealm();

        // Get the current session
        SplitifySession session = mMetadataRealm.getSession();
        if (session == null) {
            // With no session there is no signed-in user, so null is returned without querying
            // users.
            return null;
        }

        // Get the User from the session's userId
        long userId = session.getUserId();
        RealmQuery<CurrentUser> query = realm.where(CurrentUser.class);
        query.equalTo("id", userId);
        CurrentUser currentUser = query.findFirst();

        // This is a managed object, usable only while its Realm is open. It is null when no user
        // has the session's id.
        return currentUser;
    }

    public CurrentUser getCurrentUser() {
        Realm realm  = getRealm();
        CurrentUser currentRealmUser = getCurrentRealmUser();
        if(currentRealmUser != null)
        {
            // The depth 2 copy lets the user and two levels of links be used outside Realm.
            return realm.copyFromRealm(currentRealmUser, 2);
        }
        return null;
    }



    public void storeUser(CurrentUser user) {
        Realm realm  = getRealm();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(user);
        realm.commitTransaction();
    }

}
