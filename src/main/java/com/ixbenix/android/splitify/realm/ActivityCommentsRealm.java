/*
 * Reads and writes activity comments in the local Realm database. Some readers return detached
 * copies and close their instance; others return managed objects or results and leave the instance
 * they opened open. Writes call setActivityId() on each comment first, and the activityId field is
 * what loadLastCommentByActivityId and loadRealmCommentsFromRealmbyActivityId filter on, while
 * loadActivityCommentsbyActivity filters on the linked activity's id. storeActivityCommentsInRealm
 * syncs the whole stored set against a list, while addActivityCommentsInRealm only adds or
 * updates.
 */
package com.ixbenix.android.splitify.realm;

import android.util.Log;

import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityComment;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ActivityCommentsRealm extends SplitifyBaseRealm {


    /**
     * Matches by id alone; an empty list gives false.
     */
    private boolean isActivityCommentInList(ActivityComment a, List<ActivityComment> backList) {
        Timber.d("isActivityCommentInList()");
        for (ActivityComment aComp : backList) {
            if (aComp.getId() == a.getId()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Detached copies, so storeActivityCommentsInRealm can read them after this instance is closed
     * and while its own transaction deletes rows.
     */
    private List<ActivityComment> loadCommentsFromRealm(){
        Timber.d("loadCommentsFromRealm()");
        Realm realm = getRealm();
        RealmResults<ActivityComment> comments = realm.where(ActivityComment.class).findAll();
        comments = comments.sort("createdAt", Sort.DESCENDING);
        List<ActivityComment> realmComments = realm.copyFromRealm(comments);
        realm.close();
        return realmComments;
    }


    /**
     * Returns the sorted results and leaves the instance open so they stay readable.
     */
    private List<ActivityComment> loadRealmComzmentsFromRealm(){
        Realm realm = getRealm();
        RealmResults<ActivityComment> comments = realm.where(ActivityComment.class).findAll();
        comments = comments.sort("createdAt", Sort.DESCENDING);
        return comments;
    }

    /**
     * Any exception in the transaction is caught and only logged, so the caller is not told when
     * nothing was written. Stored comments absent from the list are left untouched.
     */
    public void addActivityCommentsInRealm(final ArrayList<ActivityComment> comments) {
        Timber.d("addActivityCommentsInRealm()");

        Realm mRealm = getRealm();
        try {
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for(ActivityComment comment : comments) {
                        Timber.d("Adding comment : " + comment.getId() + " " + comment.activity.realmGet$id() + comment.getMessage() + comment.getActivityComment());
                        comment.setActivityId();
                        realm.insertOrUpdate(comment);
                    }
                }
            });

            Timber.d("Finished Adding comments ");
        } catch(Exception E) {
            Timber.d(E);
        } finally {
            if (mRealm != null) {mRealm.close(); }
        }
    }

    /**
     * Looks up a comment by id, returning a detached copy or null.
     */
    public ActivityComment findActivityById(long id) {
        Timber.d("findActivityById()");
        Realm realm = getRealm();
        RealmQuery query = realm.where(ActivityComment.class);
        query.equalTo("id", id);
        ActivityComment found = (ActivityComment) query.findFirst();
        ActivityComment activityComment = found == null ? null : realm.copyFromRealm(found);
        realm.close();
        return activityComment;
    }

    /**
     * Returns the managed comment and leaves the instance open; findRealmActivityById below runs
     * the same query.
     */
    public ActivityComment findActivityByIdRealm(long id) {
        Realm realm = getRealm();
        RealmQuery query = realm.where(ActivityComment.class);
        query.equalTo("id", id);
        return (ActivityComment) query.findFirst();
    }



    public ActivityComment findRealmActivityById(long id){
        Timber.d("findRealmActivityById()");
        Realm realm = getRealm();
        RealmQuery query = realm.where(ActivityComment.class);
        query.equalTo("id", id);
        return (ActivityComment) query.findFirst();
    }


    /**
     * Loads every stored comment, across all activities, as copies, newest createdAt first.
     */
    public List<ActivityComment> loadActivitiesFromRealm(){
        Realm db = Realm.getDefaultInstance();
        RealmResults<ActivityComment> mActivityComments = db.where(ActivityComment.class).findAll();
        mActivityComments = mActivityComments.sort("createdAt", Sort.DESCENDING);

        Log.i("IxbeNixModel", "Found " + mActivityComments.size() + " ActivityComments");
        List<ActivityComment> copies = db.copyFromRealm(mActivityComments);
        db.close();
        return copies;
    }

    /**
     * Returns results on an instance left open so they stay readable; the Activity overload below
     * returns copies instead.
     */
    public List<ActivityComment> loadActivityCommentsbyActivity(long activityId) {
        Timber.d("loadActivityCommentsbyActivity()");
        Realm realm = getRealm();
        RealmQuery<ActivityComment> query = realm.where(ActivityComment.class)
                .equalTo("activity.id",activityId);
        RealmResults<ActivityComment> activityComments = query.findAll();
        activityComments = activityComments.sort("createdAt", Sort.DESCENDING);
        return activityComments;
    }

    public List<ActivityComment> loadActivityCommentsbyActivity(Activity activity) {
        Realm realm = getRealm();
        RealmQuery<ActivityComment> query = realm.where(ActivityComment.class)
                .equalTo("activity.id", activity.getId());
        RealmResults<ActivityComment> activityComments = query.findAll();
        activityComments = activityComments.sort("createdAt", Sort.DESCENDING);
        List<ActivityComment> mActivityComments= realm.copyFromRealm(activityComments);
        realm.close();
        return mActivityComments;
    }

    /**
     * The last comment is the one with the highest id, not the newest createdAt: stored ids 3, 9
     * and 4 for the activity return a copy of 9. When nothing matches, the
     * IndexOutOfBoundsException from first() is caught to close the instance and return null.
     */
    public ActivityComment loadLastCommentByActivityId(long activityId){
        Timber.d("loadLastCommentByActivityId()");
        Realm realm = getRealm();
        RealmQuery<ActivityComment> whereQuery = realm.where(ActivityComment.class)
                .equalTo("activityId", activityId);

        try {
            ActivityComment comment = realm.copyFromRealm(whereQuery.findAllSorted("id", Sort.DESCENDING).first());
            realm.close();
            return comment;
        } catch (IndexOutOfBoundsException e){
            realm.close();
            return null;
        }
    }

    /**
     * Oldest first, the reverse of the other loaders here, on an instance left open.
     */
    public RealmResults<ActivityComment> loadRealmCommentsFromRealmbyActivityId(long activityId) {
        Timber.d("loadRealmCommentsFromRealmbyActivityId()");
        Realm realm = getRealm();
        RealmQuery<ActivityComment> whereQuery = realm.where(ActivityComment.class)
                .equalTo("activityId", activityId);
        RealmResults<ActivityComment> comments = whereQuery.findAll();
        return comments.sort("createdAt", Sort.ASCENDING);
    }

    /**
     * setActivityId() runs before the write so the stored row carries the activityId used by the
     * activityId queries; exceptions reach the caller after the instance is closed.
     */
    public void storeActivityCommentInRealm(final ActivityComment activityComment) {
        Timber.d("storeActivityCommentInRealm()");
        Realm realm = getRealm();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    activityComment.setActivityId();
                    realm.copyToRealmOrUpdate(activityComment);
                }
            });

        } finally {
            if (realm != null) {realm.close();}
        }
    }


    /**
     * Replaces the stored comments with the given list in one transaction. The deletion check
     * covers every stored comment, not only one activity's: stored ids {1, 2, 3} and incoming {2,
     * 4} delete 1 and 3, update 2 and add 4. An empty list deletes every stored comment.
     */
    public void storeActivityCommentsInRealm(final ArrayList<ActivityComment> activityComments) {
        Timber.d("storeActivityCommentsInRealm()");
        Realm mRealm = getRealm();
        // Snapshot taken before the transaction, from a separate instance, as detached copies.
        final  List<ActivityComment> realmActivityComments = loadCommentsFromRealm();
        try {
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {

                    for(ActivityComment comment : realmActivityComments){
                        if(!isActivityCommentInList(comment,activityComments)){
                            realm.where(ActivityComment.class).equalTo("id", comment.getId()).findAll().deleteAllFromRealm();
                        }
                    }

                    for(ActivityComment comment : activityComments) {
                        comment.setActivityId();
                        realm.copyToRealmOrUpdate(comment);
                    }
                }
            });


        } finally {
            if (mRealm != null) {
                mRealm.close();
            }
        }
    }
}
