package com.ixbenix.android.splitify.realm;

import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Fine;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.List;

/**
 * Saves fines and keeps each activity's fine list in step with them.
 */
public class FinesRealm extends SplitifyBaseRealm  {

    /**
     * Owned by this object and closed in close().
     */
    private final ActivitiesRealm mActivitiesRealm = new ActivitiesRealm();

    @Override
    public void close()
    {
        super.close();
        mActivitiesRealm.close();
    }

    // ---- FINES METHODS ---- //

    // create or Update one fine
    public Fine createOrUpdateFineFromRealm(Activity activity, Fine fine) {
        // Only the id of the passed-in activity is used to find the activity to change.
        Activity newActivity = mActivitiesRealm.findActivityById(activity.getId());

        // Check if this fine is already in the list, find the index of the fine in the activity
        int index = newActivity.getFineIndexForId(fine.getId());

        // The index is read before saving, so -1 means the fine is not listed yet.
        Realm realm  = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Save the fine to Realm
        Fine createdFine = realm.copyToRealmOrUpdate(fine);
        // New fines are put at the front and known ones are replaced at their index.
        if (index == -1) {
            // If the fine wasn't in the list, add the fine to the activity list
            newActivity.getFines().add(0, createdFine);
        } else {
            // Update the list
            newActivity.getFines().set(index, createdFine);
        }

        // Save the activity to Realm
        realm.copyToRealmOrUpdate(newActivity);
        // The fine and the activity list are committed in one transaction.
        realm.commitTransaction();

        return createdFine;
    }


    /**
     * Each fine is handled as in the single version, all in one transaction. New fines [a, b] are
     * listed as [b, a, ...].
     */
    public List<Fine> createOrUpdateFinesFromRealm(Activity activity, List<Fine> fines) {
        Activity newActivity = mActivitiesRealm.findActivityById(activity.getId());

        Realm realm  = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (Fine fine : fines) {
            // Check if this fine is already in the list, find the index of the fine in the activity
            int index = newActivity.getFineIndexForId(fine.getId());

            // Save the fine to Realm
            Fine createdFine = realm.copyToRealmOrUpdate(fine);
            if (index == -1) {
                // If the fine wasn't in the list, add the fine to the activity list
                newActivity.getFines().add(0, createdFine);
            } else {
                // Update the list
                newActivity.getFines().set(index, createdFine);
            }

            // Save the activity to Realm
            realm.copyToRealmOrUpdate(newActivity);
        }
        realm.commitTransaction();
        realm.close();

        // The given list, not the managed copies.
        return fines;
    }


    public Fine findRealmFineById(long fineId) {
        // Managed fine, or null when the id is not stored.
        Realm realm  = Realm.getDefaultInstance();
        RealmQuery<Fine> query = realm.where(Fine.class);
        query.equalTo("id", fineId);
        return query.findFirst();
    }
}
