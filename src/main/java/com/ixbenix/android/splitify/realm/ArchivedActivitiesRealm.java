/*
 * Stores the archived activities in the default Realm and reads them back. A list from the caller
 * replaces the whole table. Reads return detached copies sorted newest first. Lookup by id comes
 * in two forms: a managed object tied to the open Realm, and a detached copy that outlives it.
 */
package com.ixbenix.android.splitify.realm;

import android.util.Log;

import com.ixbenix.android.splitify.models.ArchivedActivity;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class ArchivedActivitiesRealm extends SplitifyBaseRealm {


    /**
     * Only the argument's id is used. The stored object is fetched again because only a managed
     * object can delete itself. When no record has that id, nothing happens.
     */
    public void deleteArchivedActivityFromRealm(ArchivedActivity archivedActivity) {
        ArchivedActivity foundActivity = findRealmArchivedActivityById(archivedActivity.getId());
        if (foundActivity != null) {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            foundActivity.deleteFromRealm();
            realm.commitTransaction();
            realm.close();
        }
    }


    public ArchivedActivity findArchivedActivityById(long archivedActivityId) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<ArchivedActivity> query = realm.where(ArchivedActivity.class);
        query.equalTo("id", archivedActivityId);
        ArchivedActivity archivedActivity = query.findFirst();
        // Copying before close keeps the result readable once the instance is closed. An unknown
        // id gives null.
        ArchivedActivity copy = archivedActivity == null ? null : realm.copyFromRealm(archivedActivity);
        realm.close();
        return copy;
    }

    public ArchivedActivity findRealmArchivedActivityById(long archivedActivityId) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<ArchivedActivity> query = realm.where(ArchivedActivity.class);
        query.equalTo("id", archivedActivityId);
        // The instance is not closed here, because the returned managed object reads its fields
        // through the open Realm.
        return query.findFirst();
    }

    public List<ArchivedActivity> loadArchivedActivitiesFromRealm() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ArchivedActivity> realmResults = realm.where(ArchivedActivity.class).findAll();
        realmResults = realmResults.sort("createdAt", Sort.DESCENDING);
        Log.i("IxbeNixModel", "Found " + realmResults.size() + " Archived Activities");
        // Depth 2 copies each activity plus two levels of linked objects. Links deeper than that
        // are null in the copies.
        List<ArchivedActivity> copies = realm.copyFromRealm(realmResults, 2);
        realm.close();
        return copies;
    }


    public void storeArchivedActivitiesInRealm(ArrayList<ArchivedActivity> retrievedArchivedActivities) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The table is cleared and refilled in one transaction, so the stored set ends up equal to
        // the new list. An activity missing from the list is removed, and an empty list leaves the
        // table empty.
        realm.delete(ArchivedActivity.class);
        for (ArchivedActivity archivedActivity : retrievedArchivedActivities) {
            realm.copyToRealmOrUpdate(archivedActivity);
        }
        realm.commitTransaction();
        realm.close();
    }
}
