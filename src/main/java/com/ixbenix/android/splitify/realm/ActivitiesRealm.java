/*
 * Reads and writes activities and their settlements in the local Realm database. Most readers open
 * an instance, copy matches out with copyFromRealm so results stay usable after the instance is
 * closed, then close it; findActivityByIdRealm returns a managed object instead. Writes run in
 * transactions: storeActivitiesInRealm syncs the stored set against a server list,
 * updateActivityInRealm merges one activity into its stored row, and saveSettlementsToRealm
 * replaces one activity's settlements. Both merge paths fetch the stored version through
 * findActivityById before writing.
 */
package com.ixbenix.android.splitify.realm;

import android.support.annotation.NonNull;

import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Settlement;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ActivitiesRealm extends SplitifyBaseRealm {

    /**
     * Linear scan matching by id alone, so other fields may differ; an empty list gives false.
     */
    private boolean isActivityInList(Activity a, List<Activity> backList) {
        Timber.d("isActivityInList()");
        for (Activity aComp : backList) {
            if (aComp.getId() == a.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the sorted query results themselves, not copies, for storeActivitiesInRealm to walk
     * when choosing what to delete; newest createdAt comes first.
     */
    private List<Activity> loadRealmActivitiesFromRealm(){
        Timber.d("loadRealmActivitiesFromRealm()");
        Realm realm = getRealm();
        RealmResults<Activity> activities = realm.where(Activity.class).findAll();
        activities = activities.sort("createdAt", Sort.DESCENDING);
        realm.close();
        return activities;
    }

    /**
     * Only the argument's id is used, and an id with no stored row is a no-op. The instance is
     * closed on both branches, in the found case even if the transaction throws.
     */
    public void deleteActivityFromRealm(final Activity activityToDelete){
        Timber.d("deleteActivityFromRealm()");
        Realm mRealm = getRealm();
        final Activity activityRealm = mRealm.where(Activity.class).equalTo("id", activityToDelete.getId()).findFirst();
        if (activityRealm != null) {
            try {
                mRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        activityRealm.deleteFromRealm();
                    }
                });
            } finally {
                if (mRealm != null) {mRealm.close();}
            }
        } else {
            mRealm.close();
        }
    }

    /**
     * Returns a detached copy, or null when no row has this id, so the result can be edited
     * without a transaction; storeActivitiesInRealm edits it before writing it back.
     */
    public Activity findActivityById(long id) {
        Timber.d("findActivityById()");
        Realm mRealm = getRealm();
        try {
            RealmQuery query = mRealm.where(Activity.class);
            query.equalTo("id", id);
            Activity qActivity = (Activity) query.findFirst();
            if (qActivity != null) {
                Activity activity = mRealm.copyFromRealm(qActivity);
                Timber.d("findActivityById: "+ activity.toString());
                return activity;
            }
            return null;
        } finally {
            mRealm.close();
        }
    }

    /**
     * Same lookup on a Realm the caller owns and keeps open, so it can run inside the caller's
     * transaction, as updateActivityInRealm does.
     */
    public Activity findActivityById(long id, Realm realm) {
        Timber.d("findActivityById()");
        RealmQuery query = realm.where(Activity.class);
        query.equalTo("id", id);
        Activity qActivity = (Activity) query.findFirst();
        if (qActivity != null) {
            Activity activity = realm.copyFromRealm(qActivity);
            Timber.d("findActivityById: "+ activity.toString());
            return activity;
        }
        return null;
    }

    /**
     * Unlike findActivityById, returns the managed object itself, tied to the instance opened
     * here, which this method leaves open; writes to it need a transaction.
     */
    public Activity findActivityByIdRealm(long id) {
        Timber.d("findActivityByIdRealm()");
        Realm mRealm = getRealm();
        RealmQuery query = mRealm.where(Activity.class);
        query.equalTo("id", id);
        Activity activity = (Activity) query.findFirst();
        if (activity != null) {
            Timber.d("findActivityByIdRealm: "+ activity.toString());

        }
        return activity;
    }

    /**
     * Uses the default instance directly instead of getRealm and returns detached copies; no match
     * gives an empty list.
     */
    public List<Settlement> getSettlementsFromRealm(long activityId){
        Timber.d("getSettlementsFromRealm()");
        Realm db = Realm.getDefaultInstance();
        RealmResults<Settlement> mSettelemnts = db.where(Settlement.class).equalTo("activityId", activityId).findAll();
        List<Settlement> settlements = db.copyFromRealm(mSettelemnts);
        db.close();
        return settlements;
    }

    /**
     * Sorted by updatedAt, newest first, unlike the private loader above, which sorts by
     * createdAt.
     */
    public List<Activity> loadActivitiesFromRealm(){
        Timber.d("loadActivitiesFromRealm()");
        Realm db = Realm.getDefaultInstance();
        RealmResults<Activity> mActivity = db.where(Activity.class).findAll();
        mActivity = mActivity.sort("updatedAt", Sort.DESCENDING);
        List<Activity> activities =db.copyFromRealm(mActivity);
        db.close();
        return activities;
    }

    /**
     * Replaces the stored settlements of the given settlements' activity with them, all in one
     * transaction. Settlement has no primary key, so each one is stored as a new row.
     */
    public void saveSettlementsToRealm(final List<Settlement> settlements){
        Timber.d("saveSettlementsToRealm()");
        Realm db;
        db = Realm.getDefaultInstance();
        try {
            db.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The activity id is taken from the first settlement only, so the list is
                    // treated as one activity's: three settlements for activity 7 delete every
                    // stored settlement of activity 7, then insert the three. An empty list
                    // changes nothing.
                    if (!settlements.isEmpty()) realm.where(Settlement.class).equalTo("activityId", settlements.get(0).getActivityId()).findAll().deleteAllFromRealm();
                    realm.insertOrUpdate(settlements);
                }
            });

        } finally {
            if (db != null) {db.close();}
        }
    }


    /**
     * Makes the stored activities match the server list in two transactions: first delete stored
     * activities whose id is absent from currentActivities, then write each server activity. Each
     * transaction catches and logs its own exceptions, so a failure in the first does not stop the
     * second and neither reaches the caller.
     */
    public void storeActivitiesInRealm(ArrayList<Activity> currentActivities){
        Timber.d("storeActivitiesInRealm()");
        final ArrayList<Activity> current=currentActivities;
        Realm mRealm = getRealm();
        final List<Activity> realmAct = loadRealmActivitiesFromRealm();
        try {

            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for(Activity a : realmAct){
                        if(!isActivityInList(a,current)){
                            a.deleteFromRealm();
                        }
                    }
                }
            });
        }catch(Exception e){
            Timber.d("Catch : ", e);
        }finally{
            mRealm.close();
        }

        mRealm = getRealm();
        try {
            mRealm.executeTransaction(new Realm.Transaction() {

                @Override
                public void execute(Realm realm) {
                    for (Activity serverActivity : current){
                        // The stored copy is updated field by field, so members, fines, expenses,
                        // payments and any other fields not set here keep their stored values: a
                        // stored activity 5 with two expenses and a server activity 5 with a new
                        // name is written back with the new name and the same two expenses.
                        // Without a stored row, the server object is written as is.
                        Activity item = findActivityById(serverActivity.getId());
                        if (item != null){
                            item.setName(serverActivity.getName());
                            item.setActivityType(serverActivity.getActivityType());
                            item.setCreatedAt(serverActivity.realmGet$createdAt());
                            item.setUpdatedAt(serverActivity.realmGet$updatedAt());
                            item.setUser(serverActivity.getUser());
                            item.setDeleter(serverActivity.getDeleter());
                            item.setCurrency(serverActivity.getCurrency());
                            item.setCompany(serverActivity.getCompany());
                            item.setImage(serverActivity.getImage());
                            item.setHasUnreadNotifications(serverActivity.isHasUnreadNotifications());
                            item.setUnread_notifications_count(serverActivity.getUnread_notifications_count());
                            serverActivity = item;
                        }

                        realm.copyToRealmOrUpdate(serverActivity);
                    }
                }
            });

        } catch(Exception e){
        Timber.d("catch: ", e);
        }finally{
            mRealm.close();
        }

    }

    /**
     * Manual transaction form: if copyToRealmOrUpdate or the commit throws, the finally block
     * cancels the open transaction before closing the instance, and the exception still reaches
     * the caller.
     */
    public void storeActivityInRealm(Activity activity){
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(activity);
            realm.commitTransaction();
        } finally {
            if (realm.isInTransaction()) {realm.cancelTransaction();}
            realm.close();
        }
    }

    /**
     * refresh brings this instance up to date with writes committed elsewhere before the lookup.
     * Exceptions are not caught here and reach the caller after the instance is closed.
     */
    public void updateActivityInRealm(final Activity activity){
        Timber.d("updateActivityInRealm()");
        Realm mRealm = getRealm();

        mRealm.refresh();

        try {
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    // Unlike storeActivitiesInRealm, this merge also copies members, fines,
                    // expenses, payments, totals and category data, but not updatedAt, so the
                    // stored updatedAt is kept; with no stored row the given activity is written
                    // unchanged.
                    Activity localActivity = findActivityById(activity.getId(), realm);
                    if (localActivity != null) {
                        localActivity.setName(activity.getName());
                        localActivity.setActivityType(activity.getActivityType());
                        localActivity.setCreatedAt(activity.realmGet$createdAt());
                        localActivity.setUser(activity.getUser());
                        localActivity.setDeleter(activity.getDeleter());
                        localActivity.setCurrency(activity.getCurrency());
                        localActivity.setCompany(activity.getCompany());
                        localActivity.setImage(activity.getImage());
                        localActivity.setHasUnreadNotifications(activity.isHasUnreadNotifications());
                        localActivity.setUnread_notifications_count(activity.getUnread_notifications_count());
                        localActivity.setMembers(activity.getMembers());
                        localActivity.setFines(activity.getFines());
                        localActivity.setExpenses(activity.getExpenses());
                        localActivity.setPayments(activity.getPayments());
                        localActivity.setTotalExpenses(activity.getTotalExpenses());
                        localActivity.setTotalPayments(activity.getTotalPayments());
                        localActivity.setCategoryData(activity.getCategoryData());

                    } else {
                        localActivity = activity;
                    }
                    Timber.d("loacalActivity: "+localActivity.toString());
                    realm.copyToRealmOrUpdate(localActivity);
                }
            });
        }finally{
            if (mRealm != null) {mRealm.close();}
        }
    }

}
