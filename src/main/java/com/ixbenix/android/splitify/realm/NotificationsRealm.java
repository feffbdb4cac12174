/*
 * Caches notifications in Realm. A new list replaces all stored ones. Reads return detached copies
 * sorted newest first by createdAt, copied two levels of links deep.
 */
package com.ixbenix.android.splitify.realm;

import com.ixbenix.android.splitify.models.Notification;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class NotificationsRealm extends SplitifyBaseRealm {

    // ---- NOTIFICATION FETCH AND STORE METHODS ---- //
    public List<Notification> loadNotificationsFromRealm()
    {
        Realm realm  = getRealm();
        RealmResults<Notification> realmResults = realm.where(Notification.class).findAll();

        // Sort the notifications
        realmResults = realmResults.sort("createdAt", Sort.DESCENDING);

        // Copy the notifications out of Realm
        List<Notification> notifications = realm.copyFromRealm(realmResults, 2);

        return notifications;
    }


    public void storeNotificationsInRealm(ArrayList<Notification> retrievedNotifications) {
        Realm realm  = getRealm();

        realm.beginTransaction();
        // Clearing and refilling are two separate commits, so the table is empty between them. An
        // empty list leaves it empty.
        realm.delete(Notification.class);
        realm.commitTransaction();

        realm.beginTransaction();
        for (Notification notification : retrievedNotifications) {
            realm.copyToRealmOrUpdate(notification);
        }
        realm.commitTransaction();
        realm.close();
    }
}
