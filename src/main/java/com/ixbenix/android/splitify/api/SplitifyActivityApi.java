/*
 * Wraps the shared SplitifyApi network calls for activities, comments, settlements and membership,
 * turning each HTTP reply into model objects, writing them to the local Realm store and reporting
 * back through small callback interfaces. Each request method does its work inside an OkHttp
 * Callback: a network failure usually hands the IOException on, a successful reply is parsed with
 * org.json and gsonBuilder(), and an unsuccessful reply reaches the caller's failure method only
 * when showErrorMessage returns false. The five realm helpers built in the constructor are shared
 * by all methods and released together by close(). Delete, approve-delete and archive end by
 * calling loadActivities(null), which re-reads the stored list and posts an
 * ActivitiesRefreshedEvent, so listeners learn of the change without holding a callback.
 */
package com.ixbenix.android.splitify.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ixbenix.android.splitify.activities.AddActivityMembersActivity;
import com.ixbenix.android.splitify.activities.SecondActivityCreationActivity;
import com.ixbenix.android.splitify.events.ActivitiesRefreshedEvent;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityComment;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.LocalContact;
import com.ixbenix.android.splitify.models.MiniActivity;
import com.ixbenix.android.splitify.models.Settlement;
import com.ixbenix.android.splitify.models.User;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;
import com.ixbenix.android.splitify.realm.ActivityCommentsRealm;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.realm.LocalContactsRealm;
import com.ixbenix.android.splitify.realm.SplitifyMetadataRealm;

import io.realm.Realm;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Relies on SplitifyBaseApi for the context field, gsonBuilder(), isResponseSuccessful and
 * showErrorMessage, which every response handler below uses in the same pattern.
 */
public class SplitifyActivityApi extends SplitifyBaseApi {
    /**
     * Log tag, used here only by the Log.i call in deleteActivity; the other log lines go through
     * Timber.
     */
    public static final String TAG = SplitifyActivityApi.class.getSimpleName();
    /**
     * Store for activities and their settlements; nearly every response handler reads or writes
     * through it, and it is released in close().
     */
    private final ActivitiesRealm mActivitiesRealm;
    private final ActivityCommentsRealm mActivityCommentsRealm;
    /**
     * Read only in deleteActivity, to record the current user as the deleter of a shared activity.
     */
    private final CurrentUserRealm mCurrentUserRealm;
    /**
     * Touched only by loadActivities, which stamps the refresh time just before the fetched list
     * is stored.
     */
    private final SplitifyMetadataRealm mSplitifyMetadataRealm;
    /**
     * Used by the local contact helpers to load, search and store contacts.
     */
    private final LocalContactsRealm mLocalContactsRealm;

    /**
     * Creates its own helper instances, so every SplitifyActivityApi holds separate helpers;
     * archiveActivity builds a further SplitifyArchivedActivityApi each time it succeeds.
     */
    public SplitifyActivityApi(Context context) {
        super(context);
        mActivitiesRealm = new ActivitiesRealm();
        mActivityCommentsRealm = new ActivityCommentsRealm();
        mCurrentUserRealm = new CurrentUserRealm();
        mSplitifyMetadataRealm = new SplitifyMetadataRealm();
        mLocalContactsRealm = new LocalContactsRealm();

    }



    /**
     * The list is cast to java.util.ArrayList, so callers must pass one; loadMoreComments passes a
     * Gson result built from an ArrayList TypeToken, which meets this.
     */
    private void addActivityCommentsInRealm(List<ActivityComment> activityCommenList) {
        mActivityCommentsRealm.addActivityCommentsInRealm((ArrayList<ActivityComment>) activityCommenList);
    }

    /**
     * Stores a single comment through a different helper method from the list version above.
     */
    private void addActivityCommentInRealm(ActivityComment activityComment) {
        mActivityCommentsRealm.storeActivityCommentInRealm(activityComment);
    }

    /**
     * Writes the given comment id onto the stored activity. The activity is looked up inside the
     * transaction, so writes made meanwhile (the details load) are not undone by a stale copy. If
     * it is not found, the transaction runs but changes nothing.
     */
    private void saveLastUpdatedCommentId(final long activityId, final long commentId) {
        // A Realm instance is opened for this one write and closed in the finally block, so the
        // instance is released whether the transaction commits or throws.
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    Activity activity = mActivitiesRealm.findActivityById(activityId, realm);
                    if (activity != null) {
                        activity.setLastLoadedCommentId(commentId);
                        realm.copyToRealmOrUpdate(activity);

                    }

                }
            });
        } finally {
            // This log line sits in finally, so it is written on every exit, including a normal
            // one.
            Timber.d("Catching Save last exception");
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Releases each of the five realm helpers created in the constructor; the Realm instances
     * opened inside single methods are closed by those methods themselves.
     */
    @Override
    public void close() {
        mActivitiesRealm.close();
        mCurrentUserRealm.close();
        mSplitifyMetadataRealm.close();
        mLocalContactsRealm.close();
        mActivityCommentsRealm.close();
    }

    /**
     * Posts on the default EventBus, so any registered subscriber receives the same list that
     * loadActivities hands to its callback.
     */
    private void onActivitiesRefreshed(ArrayList<Activity> activities) {
        EventBus.getDefault().post(new ActivitiesRefreshedEvent(activities));
    }

    /**
     * Fetches the full activity list, replaces the stored copies, then reads them back from Realm,
     * posts an ActivitiesRefreshedEvent and informs the callback; the callback may be null, as it
     * is when delete, archive or approve-delete trigger a refresh.
     */
    public void loadActivities(final ActivitiesLoadedCallback activitiesLoadedCallback) {
        Timber.d("loadActivities()");

        SplitifyApi.sharedInstance().loadActivities(new Callback() {

//         LOAD ACTIVITY  STORE IN REALM

            @Override
            public void onFailure(Call call, IOException e) {
                // With a null callback a network failure is neither reported nor logged.
                if (activitiesLoadedCallback != null) {
                    Timber.i("loadActivitiesFailure: ", e);
                    activitiesLoadedCallback.onActivitiesLoadFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply body must be a JSON object holding an "activities" array; a missing
                // key or malformed body throws JSONException, which the catch below turns into
                // onActivitiesLoadFailure.
                if (isResponseSuccessful(response)) {
                    try {

//                        LOADING ACTIVITIES


                        JSONArray actitiesArrayJson = new JSONObject(response.body().string()).getJSONArray("activities");
                        Timber.i("loadActivitiesSuccess");
                        Timber.d("loadActivitiesSuccess: activities: " + actitiesArrayJson.toString());

                        // parse activities
                        Activity[] activitiesArray = gsonBuilder().fromJson(actitiesArrayJson.toString(), Activity[].class);
                        // Arrays.asList returns a fixed-size list that is not a
                        // java.util.ArrayList. Wrapping it in a new ArrayList lets the cast on the
                        // storeActivitiesInRealm line succeed.
                        List<Activity> activityList = new ArrayList<>(Arrays.asList(activitiesArray));

                        // The metadata refresh time is stamped before the list is written, so it
                        // records the moment of this successful fetch.
                        mSplitifyMetadataRealm.setSplitifyActivitiesUpdatedDateToNow();
                        // The cast holds because activityList was wrapped in a new ArrayList a few
                        // lines above.
                        mActivitiesRealm.storeActivitiesInRealm((ArrayList<Activity>) activityList);

                            // The list is read back from Realm rather than using the parsed array,
                            // so the event and the callback carry what is actually stored.
                            ArrayList<Activity> activities = (ArrayList<Activity>) mActivitiesRealm
                                    .loadActivitiesFromRealm();


                            // send notification


                            onActivitiesRefreshed(activities);

                            // The event above is posted even when the callback is null, which is
                            // how the refreshes after delete or archive reach the screens.
                            if (activitiesLoadedCallback != null) {
                                activitiesLoadedCallback.onActivitiesLoadSuccess(activities);
                            }

                    } catch (JSONException e) {
                        // Only JSONException is handled here; the callback gets the parse error as
                        // its failure.
                        if (activitiesLoadedCallback != null) {
                            activitiesLoadedCallback.onActivitiesLoadFailure(e);
                        }
                    }
                } else {
                    // For an unsuccessful HTTP reply the callback gets the fixed error text only
                    // when showErrorMessage returns false.
                    if (!showErrorMessage(response, null)) {
                        if (activitiesLoadedCallback != null) {
                            activitiesLoadedCallback.onActivitiesLoadError("Unable to load activities");
                        }
                    }
                }
            }
        });
    }


    /**
     * Builds a LocalContact for every member of every activity, from the member user's first name,
     * last name and phone number, and appends it to a copy of the stored contacts. If a stored
     * contact shares the phone number, its local name is copied over. Existing entries are never
     * replaced, so a user who is a member of two activities adds two entries; for example, user 7
     * in activities A and B yields two appended contacts with id 7.
     */
    private List<LocalContact> parseActivitiesContacts(List<Activity> activityList) {
        List<ActivityMember> memberList = new ArrayList<>();
        // Starts from the copy variant of the stored contacts, which is the list the new entries
        // are appended to and returned.
        List<LocalContact> localContactList_local = fetchLocalContactListCopy();

        for (Activity activity : activityList
                ) {
            for (ActivityMember activityMember : activity.getMembers()) {
                LocalContact localContact = new LocalContact();
                localContact.setFirst_name(activityMember.getUser().getFirstName());
                localContact.setLast_name(activityMember.getUser().getLastName());
                localContact.setFull_phone_number(activityMember.getUser().getPhoneNumber());

                // The membership test and the number lookup both run against the list as it grows,
                // so contacts appended earlier in the loop can also supply a local name.
                if (mLocalContactsRealm.isLocalContactInList(localContact, localContactList_local)) {
                    LocalContact localContact1 = mLocalContactsRealm.findLocalContactByNumberfromList(activityMember.getUser().getPhoneNumber(), localContactList_local);
                    if (localContact1 != null) {
                        localContact.setLocal_name(localContact1.getLocal_name());
                    }
                }

                // The contact's id is the member user's id.
                localContact.setId(activityMember.getUser().getId());
                // Appended without a duplicate check, so the returned list can hold several
                // entries for one phone number.
                localContactList_local.add(localContact);

            }


        }
        return localContactList_local;

    }

    /**
     * Returns the stored contacts as the helper loads them, unlike the copy variant below.
     */
    private List<LocalContact> fetchLocalContactList() {
        return mLocalContactsRealm.loadRealmLocalContactsFromRealm();
    }

    /**
     * The copy variant, used by parseActivitiesContacts as its starting list.
     */
    private List<LocalContact> fetchLocalContactListCopy() {
        return mLocalContactsRealm.loadRealmLocalContactsFromRealmCopy();
    }

    //    STORING LOCALCONTACT LIST IN REALM
    private void saveLocalContactListinRealm(List<LocalContact> localContactList) {

        // Passes the whole list to the contacts helper in one call.
        mLocalContactsRealm.storeContactsInRealm(localContactList);

    }


    /**
     * Like addActivityCommentsInRealm, this casts to ArrayList, so the caller must pass one.
     */
    private void saveActivityCommentsInRealm(List<ActivityComment> commentsList) {
        mActivityCommentsRealm.storeActivityCommentsInRealm((ArrayList<ActivityComment>) commentsList);

    }

    //LOAD ACTIVITY DETAILS

    public void getActivityDetails(long activityId,
                                   final ActivityDetailsLoadedCallback callback) {
        // Loads one activity's details, merges them into the store with updateActivityInRealm and
        // hands the callback the copy read back from Realm.
        Timber.d("getActivityDetails()");

        SplitifyApi.sharedInstance().loadActivityDetails(activityId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.i("getActivityDetailsFailure: ", e);
                if (callback != null) {
                    callback.onActivityLoadFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (isResponseSuccessful(response)) {
                    try {
                        JSONObject resp = new JSONObject(response.body().string());
                        // The reply must hold an "activity" object; a missing key throws
                        // JSONException and the callback gets onActivityLoadFailure with that
                        // exception.
                        JSONObject activity = resp.getJSONObject("activity");
                        Timber.d("getActivityDetailsSuccess, resp: " + resp.toString());
                        Timber.d("loadActivitiesSuccess: activities: " + activity.toString());
                        Activity parsedActivity = gsonBuilder().fromJson(activity
                                .toString(), Activity.class);
                        // Logs the same total through the generated Realm accessor and through the
                        // model's own method, side by side.
                        Log.d("DEBUG_ROBIN", parsedActivity.realmGet$totalExpenses() + " : " + parsedActivity.totalExpenses());
                        // The update is written first and the activity is then re-read by id, so
                        // the callback sees the stored result, not the freshly parsed object.
                        mActivitiesRealm.updateActivityInRealm(parsedActivity);
                        Activity act = mActivitiesRealm.findActivityById(parsedActivity.getId());
                        Timber.d("activity: " + act.toString());
                        if (callback != null) {
                            callback.onActivityloadSuccess(act);
                        }

                    } catch (JSONException e) {
                        Timber.i("getActivityDetailsFailure: ", e);
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onActivityLoadFailure(e);
                        }
                    }
                } else {
                    if (!showErrorMessage(response, null)) {
                        if (callback != null) {
                            // An unsuccessful reply reports a null exception, so implementations
                            // must accept null in onActivityLoadFailure.
                            callback.onActivityLoadFailure(null);
                        }
                    }
                }
            }
        });
    }

    // ACTIVITY OPENED
    public void activityOpened(final Activity activity) {
        // Tells the server the activity was opened and, on success, clears the activity's unread
        // notification state in the local store; no callback is given, so failures are only
        // logged.
        Timber.d("activityOpened()");
        SplitifyApi.sharedInstance().notifyActivityOpened(activity, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Timber.i("activityOpenedFailure: ", e);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                if (isResponseSuccessful(response)) {
                    // The body is not needed, so the response is closed at once before the Realm
                    // work.
                    response.close();
                    // The stored activity is looked up after the server confirms; an activity
                    // absent from the store is left alone.
                    final Activity realmActivity = mActivitiesRealm.findActivityById(activity.getId());
                    if (realmActivity != null) {
                        try {
                            Timber.i("activityOpenedSuccess");

                            // Opens a Realm instance for this write and closes it in finally, as
                            // the other transactional writes in this class do.
                            Realm realm = Realm.getDefaultInstance();
                            try {
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        // Both the unread count and the unread flag are reset
                                        // together, keeping the two consistent as zero and false.
                                        realmActivity.realmSet$unread_notifications_count(0);
                                        realmActivity.realmSet$hasUnreadNotifications(false);
                                        realm.copyToRealmOrUpdate(realmActivity);

                                    }
                                });
                            } finally {
                                if (realm != null) {
                                    realm.close();
                                }
                            }

                        } catch (Exception e) {
                            // Any exception from the local write is logged and swallowed, since
                            // the server side has already succeeded and there is no callback to
                            // report to.
                            Timber.d("caught exception: ", e);
                        }
                    }
                }
            }
        });
    }


    /**
     * Failure may receive null, which getActivityDetails passes for an unsuccessful HTTP reply.
     */
    public interface ActivityDetailsLoadedCallback {
        void onActivityLoadFailure(Exception e);

        void onActivityloadSuccess(Activity activity);
    }


    /**
     * Requests last-seen data for an activity by name and passes the raw successful Response on;
     * nothing is parsed or stored here.
     */
    public void getLastSeen(String activityName, final ActivitylastSeen activitylastSeen) {
        Timber.d("getLastSeen()");

        SplitifyApi.sharedInstance().loadLastSeen(activityName, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.d("getLastSeenFailure: ", e);
                activitylastSeen.onActivitylastSeenFailure(e);


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (isResponseSuccessful(response)) {

                    Timber.i("getLastSeenSuccess");
                    // The body is left unread, so reading and closing it falls to the callback.
                    activitylastSeen.onActivitylastSeenSuccess(response);

                } else {
                    if (!showErrorMessage(response, null)) {
                        if (activitylastSeen != null) {
                            activitylastSeen.onActivitylastSeenFailure(null);
                        }
                    }
                }


            }
        });


    }

    /**
     * Success gets the raw OkHttp Response; failure may get null for an unsuccessful reply.
     */
    public interface ActivitylastSeen {
        void onActivitylastSeenFailure(Exception e);

        void onActivitylastSeenSuccess(Response response);
    }


    // POST ACTIVITY COMMENT

    public void  postComment(final long activityId, final String  user_comments,
                                            final ActivityCommentPostedCallback activityCommentPostedCallback) {

        Timber.d("postComment()");

        // Posts a comment and hands the parsed result to the callback; the comment is not written
        // to Realm here.
        SplitifyApi.sharedInstance().postActivityComment(activityId,user_comments, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Timber.d("CommentPostfailure: ", e);
                if (activityCommentPostedCallback != null) {
                    activityCommentPostedCallback.onActivityCommentPostFailure(e);

                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (isResponseSuccessful(response)) {
                    JSONObject comments;

                    try {
                        // The created comment comes back under a "notification" key, not a comment
                        // key.
                        comments = new JSONObject(response.body().string()).getJSONObject("notification");


                        ActivityComment activityComment = gsonBuilder().fromJson(comments.toString(), ActivityComment.class);
                        activityComment.setActivityId();

                        Timber.d("CommentPostSuccess",response.toString());

                        // Success delivers only the parsed object; storing it locally is left to
                        // the caller.
                        if (activityCommentPostedCallback != null) {
                            activityCommentPostedCallback.onActivityCommentPostSuccess(activityComment);
                        }

                    } catch (Exception e) {
                        // Catches every Exception, so parse errors from org.json or from Gson both
                        // end in onActivityCommentPostFailure.
                        Timber.d("caughtException: postcommentresp: ", e);
                        if (activityCommentPostedCallback != null) {
                            activityCommentPostedCallback.onActivityCommentPostFailure(e);
                        }
                        }
                    }
                 else {

                    // As elsewhere, a null exception marks an unsuccessful HTTP reply that
                    // showErrorMessage did not handle.
                    if (!showErrorMessage(response, null)) {
                        if (activityCommentPostedCallback != null) {
                            activityCommentPostedCallback.onActivityCommentPostFailure(null);
                        }
                    }
                }

            }

        });
    }


//load activity comments

    public void loadMoreComments(final long lastId, final long activityId, final ActivityCommentsLoadedCallback callback) {
        // Loads one page of comments after lastId, stores them, records the last id of the page on
        // the activity, and reports the page along with the server's "more" flag.
        Timber.d("loadComments()");

        SplitifyApi.sharedInstance().loadMoreActivityComments(lastId, activityId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.d("Commentloadfail", e);
                if (callback != null) {
                    callback.onActivitiyCommentsLoadFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (isResponseSuccessful(response)) {
                    try {

                        JSONObject root = new JSONObject(response.body().string());
                        Timber.d("activity_comments: " + root.toString());

                        // The reply must carry both a "notifications" array and a boolean "more";
                        // either missing throws JSONException, reported through
                        // onActivitiyCommentsLoadFailure.
                        JSONArray activity_comments = root.getJSONArray("notifications");
                        boolean more = root.getBoolean("more");

                        Type listType = new TypeToken<ArrayList<ActivityComment>>() {
                        }.getType();

                        // Gson builds an ArrayList from this TypeToken, which is what lets
                        // addActivityCommentsInRealm cast the list.
                        List<ActivityComment> comments = gsonBuilder().fromJson(activity_comments.toString(), listType);
                        // An empty page leaves minId at 0 and skips both the store and the saved
                        // id, so the activity's last loaded comment id stays unchanged.
                        long minId = 0;
                        if (comments.size() != 0) {
                            // The last comment in the page is the one whose id is recorded as the
                            // activity's last loaded comment. Pages come in ascending id order, so
                            // for a page with ids 48, 49, 50 the recorded value is 50.
                            minId = comments.get(comments.size() - 1).getId().intValue();

                            // Comments are stored before the last id is saved, so a recorded id
                            // always refers to a comment already written.
                            addActivityCommentsInRealm(comments);
                            saveLastUpdatedCommentId(activityId, minId);

                        }

                        // Runs for an empty page as well, so the callback sees an empty list
                        // together with the "more" flag.
                        callback.onActivitiyCommentsLoadSuccess(comments, more);


                    } catch (Exception e) {
                        Timber.d("catch block: " + e);
                        if (callback != null) {
                            callback.onActivitiyCommentsLoadFailure(e);
                        }
                    }
                } else {
                    if (!showErrorMessage(response, null)) {
                        if (callback != null) {
                            callback.onActivitiyCommentsLoadError("Unable to load comments.");
                        }
                    }
                }
            }
        });
    }


    /**
     * Failure may receive null when the server reply was unsuccessful and showErrorMessage
     * returned false.
     */
    public interface ActivityCommentPostedCallback {
        void onActivityCommentPostSuccess(ActivityComment comment);

        void onActivityCommentPostFailure(Exception e);
    }


    /**
     * Loads the settlements of one activity, tags each with activityId, saves them through the
     * activities helper and hands the same list to the callback.
     */
    public void loadSettlements(final long activityId, final ActivitySettlementsLoadedCallback settlementsCallback) {

        Timber.d("loadSettlements()");

        SplitifyApi.sharedInstance().loadActivitySettlements(activityId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Timber.d("loadSettlementsFailure: ", e);
                if (settlementsCallback != null) {
                    settlementsCallback.onActivitiyCommentsLoadFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (isResponseSuccessful(response)) {

                    try {

                        JSONObject settlement = new JSONObject(response.body().string());
                        // A missing "settlements" array throws JSONException, which the catch-all
                        // below reports as a failure.
                        JSONArray settlements = settlement.getJSONArray("settlements");


                        Type listType = new TypeToken<ArrayList<Settlement>>() {
                        }.getType();
                        List<Settlement> setle = gsonBuilder().fromJson(settlements.toString(), listType);

                        for (Settlement s : setle
                             ) {
                            // Every settlement gets the requested activity id before saving, so
                            // the stored rows carry the activity they were fetched for.
                            s.setActivityId(activityId);
                        }

                        // The list is saved before the callback runs, so a caller reading the
                        // store from the success callback sees these settlements.
                        mActivitiesRealm.saveSettlementsToRealm(setle);
                        Timber.d("loadSettlementSuccess: " + response.toString());
                        settlementsCallback.onSettlementsLoadSuccess(setle);

                    } catch (Exception e) {
                        Timber.d("catchBlock: ", e);
                        // Settlement failures go through the method named
                        // onActivitiyCommentsLoadFailure on the settlements callback interface.
                        if (settlementsCallback != null)
                            settlementsCallback.onActivitiyCommentsLoadFailure(e);

                    }
                } else {

                    if (!showErrorMessage(response, null)) {
                        if (settlementsCallback != null)
                        {
                            settlementsCallback.onActivitiyCommentsLoadFailure(null);


                        }
                    }
                }

            }
        });
    }



    //approve delete
    public void approveDeleteActivity(final Activity activity,
                                      final ActivityDeletionApprovalCallback activityDeletionApprovalCallback) {
        Timber.d("approveDeleteActivity()");

        SplitifyApi.sharedInstance().approveDeleteActivity(activity, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                if (activityDeletionApprovalCallback != null) {
                    Timber.i("approveDeleteActivityFailure: ", e);
                    activityDeletionApprovalCallback.onActivityApproveDeletionFailure(e);
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                if (isResponseSuccessful(response)) {
                    Timber.i("approveDeleteActivitySuccess");
                    response.close();
                    mActivitiesRealm.deleteActivityFromRealm(activity);

                    // reload activities
                    loadActivities(null);

                    if (activityDeletionApprovalCallback != null) {
                        activityDeletionApprovalCallback.onActivityApproveDeletionSuccess(activity);
                    }
                } else {
                    if (!showErrorMessage(response, null)) {
                        if (activityDeletionApprovalCallback != null) {
                            activityDeletionApprovalCallback.onActivityApproveDeletionFailure(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Success returns the same Activity that was passed to approveDeleteActivity; failure may
     * receive null.
     */
    public interface ActivityDeletionApprovalCallback {
        void onActivityApproveDeletionSuccess(Activity activity);

        void onActivityApproveDeletionFailure(Exception e);
    }


    /**
     * Used by archiveActivity; success returns the activity that was passed in.
     */
    public interface ActivityArchivalCallback {
        void onActivityArchivalSuccess(Activity activity);

        void onActivityArchivalFailure(Exception e);
    }


    /**
     * Transfers a settlement from activity to newActivity; the server replies with an updated
     * "activity", which is merged into the store before success is reported.
     */
    public void transferSettlement(final Activity activity, final MiniActivity newActivity, final Settlement settlement,
                                   final SettlementTransferCallback commentPostedCallback) {

        Timber.d("loadSettlements()");

        SplitifyApi.sharedInstance().transferSettlement(activity, newActivity, settlement, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Timber.d("loadSettlementsFailure: ", e);
                if (commentPostedCallback != null) {
                    commentPostedCallback.onSettlementTransferFailure();
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (isResponseSuccessful(response)) {
                    try {
                        // The updated activity is read from the "activity" key; a missing key ends
                        // in onSettlementTransferFailure.
                        JSONObject activity = new JSONObject(response.body().string()).getJSONObject("activity");
                        Activity act = gsonBuilder().fromJson(activity.toString(), Activity.class);

                        // Only the activity returned by the server is updated locally; newActivity
                        // is not re-read here.
                        mActivitiesRealm.updateActivityInRealm(act);


                    } catch (JSONException e) {
                        if (commentPostedCallback != null) {
                            commentPostedCallback.onSettlementTransferFailure();
                        }
                        // Returning here keeps the success callback below from also running after
                        // a parse failure.
                        return;
                    }
                    // Reached only when parsing and the store update finished, so success means
                    // the local copy is already updated.
                    if (commentPostedCallback != null) {
                        commentPostedCallback.onSettlementTransferSuccess();

                    }
                } else {

                    if (!showErrorMessage(response, null)) {
                        if (commentPostedCallback != null)
                        {
                            commentPostedCallback.onSettlementTransferFailure();


                        }
                    }
                }


            }
        });
    }

//archive activity


    public void archiveActivity(final Activity activity, final ActivityArchivalCallback commentPostedCallback) {
        // Archives the activity on the server, then removes it from the active store, reloads the
        // active list and reloads the archived list, both with null callbacks, before reporting
        // success.
        Timber.d("archiveActivity()");

        SplitifyApi.sharedInstance().archiveActivity(activity, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                if (commentPostedCallback != null) {
                    Timber.i("archiveActivityFailure: ", e);
                    commentPostedCallback.onActivityArchivalFailure(e);
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                if (isResponseSuccessful(response)) {
                    Timber.i("archiveActivitySuccess");
                    // The activity is removed from the active store, since an archived activity
                    // belongs in the archived list instead.
                    mActivitiesRealm.deleteActivityFromRealm(activity);
                    // reload activities
                    loadActivities(null);
                    // The archived list is reloaded through a separate API instance built on the
                    // same context; it is given no callback.
                    SplitifyArchivedActivityApi splitifyArchivedActivityApi = new SplitifyArchivedActivityApi(context);
                    splitifyArchivedActivityApi.loadArchivedActivities(null);

                    if (commentPostedCallback != null) {
                        commentPostedCallback.onActivityArchivalSuccess(activity);
                    }
                } else {
                    if (!showErrorMessage(response, null)) {
                        if (commentPostedCallback != null) {
                            commentPostedCallback.onActivityArchivalFailure(null);
                        }
                    }
                }
            }
        });
    }

    //delte activities
    public interface ActivityDeletedCallback {
        void onActivityDeletionSuccess(Activity activity);

        void onActivityDeletionFailure(Exception e);
    }

    /**
     * Deletes the activity on the server. A sole-person activity is then removed from the store;
     * otherwise it stays stored with the current user recorded as deleter. Either way the list is
     * reloaded and the callback gets the stored copy found before the request.
     */
    public void deleteActivity(final Activity activity, final ActivityDeletedCallback commentPostedCallback) {
        Timber.d("deleteActivity()");
        // The stored copy is fetched before the request, and its id is used again in the response
        // handler and passed to the success callback.
        final Activity act_delete = mActivitiesRealm.findActivityById(activity.getId());

        SplitifyApi.sharedInstance().deleteActivity(activity, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                if (commentPostedCallback != null) {
                    Timber.i("deleteActivityFailure: ", e);
                    commentPostedCallback.onActivityDeletionFailure(e);
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                if (isResponseSuccessful(response)) {


                    response.close();
                    // The activity is looked up again after the server confirms, so a copy removed
                    // from the store in the meantime is skipped, while the reload and the success
                    // callback still run.
                    final Activity storedActivity = mActivitiesRealm.findActivityById(act_delete.getId());
                    Timber.i("deleteActivitySuccess");
                    if (storedActivity != null) {
                        // Only an activity with no other members is deleted locally; a shared one
                        // is kept so the other members' view of the deletion can be shown.
                        if (act_delete.isSolePersonActivity()) {
                            mActivitiesRealm.deleteActivityFromRealm(act_delete);
                        } else {
                            Realm realm = Realm.getDefaultInstance();
                            try {
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        // The current user is converted with User.managedUserFrom
                                        // before being set as deleter inside the transaction.
                                        storedActivity.setDeleter(User.managedUserFrom(mCurrentUserRealm.getCurrentUser()));
                                        realm.copyToRealmOrUpdate(storedActivity);
                                    }
                                });
                            } finally {
                                if (realm != null) {
                                    realm.close();
                                }
                            }
                            // Runs only in the shared-activity branch, after the deleter has been
                            // saved.
                            Log.i(TAG, "Realm Deleted user : " + storedActivity);

                        }

                    }
                    // reload activities
                    loadActivities(null);
                    if (commentPostedCallback != null) {
                        commentPostedCallback.onActivityDeletionSuccess(act_delete);
                    }
                } else {
                    if (!showErrorMessage(response, null)) {
                        if (commentPostedCallback != null) {
                            commentPostedCallback.onActivityDeletionFailure(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Error carries fixed text for an unsuccessful reply, while Failure carries an exception from
     * the network or from parsing.
     */
    public interface ActivitiesLoadedCallback {
        void onActivitiesLoadFailure(Exception e);

        void onActivitiesLoadError(String errorMessage);

        void onActivitiesLoadSuccess(List<Activity> activities);
    }


    /**
     * Success receives the page and the server's "more" flag, which tells the caller whether
     * another page can be requested.
     */
    public interface ActivityCommentsLoadedCallback {
        void onActivitiyCommentsLoadFailure(Exception e);

        void onActivitiyCommentsLoadError(String errorMessage);

        void onActivitiyCommentsLoadSuccess(List<ActivityComment> activityComments, boolean more);
    }

    /**
     * Its failure method keeps the comments-style name; loadSettlements calls it for network,
     * parse and HTTP failures.
     */
    public interface ActivitySettlementsLoadedCallback {
        void onSettlementsLoadSuccess(List<Settlement> settle_for_activity);
        void onActivitiyCommentsLoadFailure(Exception e);

    }


    /**
     * Neither method carries data; callers that need the updated activity read it from the store.
     */
    public interface SettlementTransferCallback {
        void onSettlementTransferSuccess();

        void onSettlementTransferFailure();
    }


//    Load User's settlements

    public void loadSettlementActivities(long firstId, long secondId, long userId, long thirdId, final SettlementActivitiesLoadedCallback settlementActivitiesLoadedCallback) {
        // Fetches the MiniActivity list for the given ids, forwarded to SplitifyApi in the same
        // order firstId, secondId, userId, thirdId; nothing is stored, and every kind of failure
        // collapses into onSettlementActivitiesLoadError with no detail.
        Timber.d("loadSettlements()");
        SplitifyApi.sharedInstance().loadSettlementActivities(firstId, secondId, userId, thirdId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.d("loadSettlementsFailure: ", e);
                if (settlementActivitiesLoadedCallback != null) {
                    settlementActivitiesLoadedCallback.onSettlementActivitiesLoadError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (isResponseSuccessful(response)) {
                    try {

                        JSONObject resp = new JSONObject(response.body().string());
                        JSONArray activities = resp.getJSONArray("activities");
                        Type listType = new TypeToken<ArrayList<MiniActivity>>() {
                        }.getType();
                        List<MiniActivity> our_settlements = gsonBuilder().fromJson(activities.toString(), listType);
                        Timber.d("Activities loaded" + our_settlements.size());

                        settlementActivitiesLoadedCallback.onSettlementActivitiesLoadSuccess(our_settlements);


                    } catch (Exception e) {
                        Timber.d("catchBlock: ", e);
                        if (settlementActivitiesLoadedCallback != null)
                        {
                            settlementActivitiesLoadedCallback.onSettlementActivitiesLoadError();
                        }

                    }
                }else {
                    if (!showErrorMessage(response, null)) {
                        if (settlementActivitiesLoadedCallback != null)
                        {
                            settlementActivitiesLoadedCallback.onSettlementActivitiesLoadError();
                        }
                    }
                }
            }
        });

    }

    /**
     * Single-id form of the call above; it parses the same "activities" array into MiniActivity
     * objects and reports in the same way.
     */
    public void loadSettlementActivities(long userId, final SettlementActivitiesLoadedCallback settlementActivitiesLoadedCallback) {
        Timber.d("loadSettlements()");
        SplitifyApi.sharedInstance().loadSettlementActivities(userId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.d("loadSettlementsFailure: ", e);
                if (settlementActivitiesLoadedCallback != null) {
                    settlementActivitiesLoadedCallback.onSettlementActivitiesLoadError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (isResponseSuccessful(response)) {
                    try {

                        JSONObject resp = new JSONObject(response.body().string());
                        JSONArray activities = resp.getJSONArray("activities");
                        Type listType = new TypeToken<ArrayList<MiniActivity>>() {
                        }.getType();
                        List<MiniActivity> our_settlements = gsonBuilder().fromJson(activities.toString(), listType);
                        Timber.d("Activities loaded" + our_settlements.size());

                        settlementActivitiesLoadedCallback.onSettlementActivitiesLoadSuccess(our_settlements);


                    } catch (Exception e) {
                        Timber.d("catchBlock: ", e);
                        if (settlementActivitiesLoadedCallback != null)
                        {
                            settlementActivitiesLoadedCallback.onSettlementActivitiesLoadError();
                        }

                    }
                }else {
                    if (!showErrorMessage(response, null)) {
                        if (settlementActivitiesLoadedCallback != null)
                        {
                            settlementActivitiesLoadedCallback.onSettlementActivitiesLoadError();
                        }
                    }
                }
            }
        });
    }
    /**
     * Error has no argument, so callers cannot tell network, parse and HTTP failures apart.
     */
    public interface SettlementActivitiesLoadedCallback {
        void onSettlementActivitiesLoadSuccess(List<MiniActivity> our_settlements);

        void onSettlementActivitiesLoadError();
    }


    // CREATE ACTIVITY
    public void createActivity(final Activity activity, final ActivityCreatedCallback activityCreatedCallback) {
        // Creates the activity on the server, stores the returned activity, and for a
        // SecondActivityCreationActivity context sets the invitation message shown to the user,
        // then reports the stored object.
        Timber.d("createActivity()");
        SplitifyApi.sharedInstance().createActivity(activity, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                if (activityCreatedCallback != null) {
                    Timber.i("createActivityFailure: ", e);
                    activityCreatedCallback.onActivityCreationFailure(e);
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                if (isResponseSuccessful(response)) {
                    try {
                        JSONObject resp = new JSONObject(response.body().string());
                        JSONObject activity = resp.getJSONObject("activity");
                        final Activity activity1 = gsonBuilder().fromJson(activity.toString(), Activity.class);
                        Timber.i("createActivitySuccess: Activity: " + activity.toString());
                        // "new_members" is optional here: a missing key becomes an empty array
                        // rather than a JSONException.
                        JSONArray new_members = resp.has("new_members") ? resp.getJSONArray("new_members") : new JSONArray();
                        String names = "";
                        // Each name is followed by a comma and space; for members Ann and Bo,
                        // names becomes "Ann, Bo, " and the message reads "...inviting Ann, Bo, to
                        // try...".
                        for (int i = 0; i < new_members.length(); i++) {
                            names = names + new_members.getJSONObject(i).getString("first_name");
                            names = names + ", ";
                        }
                        // An empty "new_members" array leaves names empty, and the message used is
                        // the one saying every member was notified.
                        // ActivityCreationActivity creates activities too and has no such field.
                        if (context instanceof SecondActivityCreationActivity) {
                            if (!names.isEmpty()) {
                                ((SecondActivityCreationActivity) context).newmemberscount = "We have Sent a SMS inviting " + names +"to try Splitify app. Rest of the members have been notified about the new activity";
                            } else {
                                ((SecondActivityCreationActivity) context).newmemberscount = "All the members have been notified about the new activity";
                            }
                        }


                        // The parsed activity is written with copyToRealmOrUpdate, so an activity
                        // already stored with the same id is overwritten.
                        Realm realm = Realm.getDefaultInstance();
                        try {
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    realm.copyToRealmOrUpdate(activity1);
                                }
                            });
                        } finally {
                            if (realm != null) {
                                realm.close();
                            }
                        }

                        // The callback receives the parsed object passed to copyToRealmOrUpdate,
                        // not a managed copy from the store.
                        if (activityCreatedCallback != null) {
                            activityCreatedCallback.onActivityCreationSuccess(activity1);
                        }

                    } catch (JSONException e) {
                        if (activityCreatedCallback != null) {
                            activityCreatedCallback.onActivityCreationFailure(e);
                        }
                    }
                } else {
                    if (!showErrorMessage(response, null)) {
                        if (activityCreatedCallback != null) {
                            activityCreatedCallback.onActivityCreationFailure(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Failure receives null for an unsuccessful reply that showErrorMessage did not handle.
     */
    public interface ActivityCreatedCallback {
        void onActivityCreationSuccess(Activity activity);

        void onActivityCreationFailure(Exception e);
    }


    //UPDATE ACTIVITY IMAGE

    public void updateActivityImage(final Activity activity,
                                    String imagePath,
                                    final Callback callback) {
        // Uploads an image and relays the outcome to the caller's raw OkHttp Callback; nothing is
        // parsed or stored here.
        SplitifyApi.sharedInstance().updateActivityImage(activity, imagePath, new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                if (isResponseSuccessful(response)) {
                    // The successful response is passed on unread, so the caller must read and
                    // close it.
                    callback.onResponse(call, response);
                } else {
                    if (!showErrorMessage(response, null)) {
                        if (callback != null) {
                            // An unsuccessful reply reaches the caller as onFailure with a null
                            // IOException.
                            callback.onFailure(call, null);
                        }
                    }
                }
            }
        });
    }

    // UPDATE ACTIVITY NAME

    public void updateActivityName(final Activity activity,
                                   final String name,
                                   final ActivityUpdateCallback activityUpdateCallback) {
        // Renames the activity on the server and, on success, applies the same name to the stored
        // activity, handing the callback a detached copy.
        Timber.d("updateActivityName()");

        SplitifyApi.sharedInstance().updateActivityName(activity,
                name,
                new Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        if (activityUpdateCallback != null) {
                            Timber.d("updateActivityNameFailure: ", e);
                            activityUpdateCallback.onActivityUpdateFailure(e);
                        }
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, Response response) {
                        if (isResponseSuccessful(response)) {
                            Timber.i("updateActivityNameSuccess");
                            response.close();

                            // The stored activity is found before the transaction starts and then
                            // modified inside it, where Realm allows the change.
                            final Activity storedActivity = mActivitiesRealm.findActivityById(activity.getId());
                            // This is a one-element array because the anonymous transaction can
                            // only capture effectively final locals. It still needs a way to hand
                            // back a detached copy of the object returned by copyToRealmOrUpdate.
                            final Activity activity1[] = new Activity[1];
                            Realm realm = Realm.getDefaultInstance();
                            try {
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        // Only the name is changed locally; the reply body was
                                        // closed unread above, so server-side values are not
                                        // merged.
                                        storedActivity.setName(name);
                                        activity1[0] = realm.copyFromRealm(realm.copyToRealmOrUpdate(storedActivity));

                                    }
                                });
                            } finally {
                                if (realm != null) {
                                    realm.close();
                                }
                            }
                            if (activityUpdateCallback != null) {

                                // The detached copy stays usable after the Realm instance is
                                // closed in the finally block above.
                                activityUpdateCallback.onActivityUpdateSuccess(activity1[0]);
                            }
                        } else {
                            if (!showErrorMessage(response, null)) {
                                if (activityUpdateCallback != null) {
                                    activityUpdateCallback.onActivityUpdateFailure(null);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Shared by updateActivityName and addMembersToActivity; success receives a detached copy of
     * the stored activity.
     */
    public interface ActivityUpdateCallback {
        void onActivityUpdateSuccess(Activity activity);

        void onActivityUpdateFailure(Exception e);
    }

    //ADD MEMBERS TO ACTIVITY
    public void addMembersToActivity(final Activity activity,
                                     List<ActivityMember> members,
                                     final ActivityUpdateCallback activityUpdateCallback) {
        // Adds members on the server, replaces the stored member list with the reply's "members",
        // sets the invitation message on the AddActivityMembersActivity context and reports a
        // detached copy of the updated activity.
        Timber.d("addMembersToActivity()");
        SplitifyApi.sharedInstance().addMembersToActivity(activity,
                members,
                new Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        if (activityUpdateCallback != null) {
                            Timber.d("addMembersToActivityFailure: ", e);
                            activityUpdateCallback.onActivityUpdateFailure(e);
                        }
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, Response response) throws IOException {
                        if (isResponseSuccessful(response)) {
                            // The body is read once into a string and parsed twice, since an
                            // OkHttp ResponseBody can be consumed only once.
                            String body = response.body().string();
                            // A null result means the reply lacked a "members" array or was not
                            // JSON, and leads to the failure branch below.
                            List<ActivityMember> activityMembers = getMembersListFromResponse(body);

                            try {
                                JSONObject resp = new JSONObject(body);

                                // Unlike createActivity, "new_members" is required here; if it is
                                // absent the JSONException only skips the message, and the member
                                // update still runs.
                                JSONArray new_members = resp.getJSONArray("new_members");
                                String names = "";
                                for (int i = 0; i < new_members.length(); i++) {
                                    names = names + new_members.getJSONObject(i).getString("first_name");
                                    names = names + ", ";
                                }
                                // The context is cast without a check, so this API must be built
                                // with an AddActivityMembersActivity context for this call.
                                if (!names.isEmpty())
                                    ((AddActivityMembersActivity) context).newmemberscount = "We have Sent a SMS inviting " + names + "to try Splitify app. Rest of the members have been notified about the new activity";
                                else
                                    ((AddActivityMembersActivity) context).newmemberscount = "All the members have been notified about the new activity";


                            } catch (JSONException e) {
                                // A failure while building the message is only printed and does
                                // not stop the member update below.
                                e.printStackTrace();
                            }



                            // The stored member list is replaced only when the reply held a
                            // "members" array.
                            if (activityMembers != null) {
                                final Activity storedActivity = mActivitiesRealm.findActivityById(activity.getId());
                                // A one-element array holds a copy of the result of copyToRealmOrUpdate made
                                // inside the transaction, for the same capture reason as in
                                // updateActivityName.
                                final Activity activity1[] = new Activity[1];
                                Realm realm = Realm.getDefaultInstance();
                                try {
                                    realm.executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            // Clearing and then adding makes the stored list match
                                            // the server's list exactly, dropping members the
                                            // reply no longer contains.
                                            storedActivity.getMembers().clear();
                                            storedActivity.getMembers().addAll(activityMembers);
                                            activity1[0] = realm.copyFromRealm(realm.copyToRealmOrUpdate(storedActivity));

                                        }
                                    });
                                } finally {
                                    if (realm != null) {
                                        realm.close();
                                    }
                                }
                                if (activityUpdateCallback != null) {
                                    activityUpdateCallback.onActivityUpdateSuccess(activity1[0]);
                                }
                            } else {
                                // A missing members list is reported as a failure with a null
                                // exception.
                                Timber.i("Members Response is null");
                                if (activityUpdateCallback != null) {
                                    activityUpdateCallback.onActivityUpdateFailure(null);
                                }
                            }
                        } else {
                            if (!showErrorMessage(response, null)) {
                                if (activityUpdateCallback != null) {
                                    activityUpdateCallback.onActivityUpdateFailure(null);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Parses the "members" array of a reply body into ActivityMember objects; returns null when
     * the body is not JSON or lacks the array, and lets a Gson error propagate.
     */
    public List<ActivityMember> getMembersListFromResponse(String response) {
        try {
            JSONObject root = new JSONObject(response);
            JSONArray members = root.getJSONArray("members");
            Type listType = new TypeToken<ArrayList<ActivityMember>>() {
            }.getType();
            return gsonBuilder().fromJson(members.toString(), listType);
        } catch (JSONException e) {
            return null;
        }
    }


    /**
     * Reads and parses the response body, so the Response cannot be read again afterwards; returns
     * null when the body lacks an "activity" object, while an IOException from reading propagates.
     */
    public Activity getActivityFromResponse(Response response) throws IOException {
        try {
            JSONObject root = new JSONObject(response.body().string());
            JSONObject activity = root.getJSONObject("activity");

            return gsonBuilder().fromJson(activity.toString(), Activity.class);
        } catch (JSONException e) {
            return null;
        }
    }


}
