/*
 * Wraps the shared SplitifyApi client for archived activities: it loads the list from the server,
 * maps the activities array into ArchivedActivity objects, stores them in ArchivedActivitiesRealm
 * and then reports through a callback. Unarchiving removes the local record on success and then
 * starts fresh loads of both the active and the archived lists. Errors flow through the base
 * class: only HTTP 200 succeeds, and a displayed server error suppresses the failure callback.
 * close must be called when the object is done, to release its realm and the nested
 * SplitifyActivityApi.
 */
package com.ixbenix.android.splitify.api;

import android.content.Context;

import com.ixbenix.android.splitify.models.ArchivedActivity;
import com.ixbenix.android.splitify.realm.ArchivedActivitiesRealm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SplitifyArchivedActivityApi extends SplitifyBaseApi{
    public static final String TAG = "SplitifyArchivedActivityApi";

    /**
     * Both helpers are created with this object and are released only in close.
     */
    private final ArchivedActivitiesRealm mArchivedActivitiesRealm = new ArchivedActivitiesRealm();
    private final SplitifyActivityApi mSplitifyActivityApi;

    public SplitifyArchivedActivityApi(Context context){
        super(context);
        mSplitifyActivityApi = new SplitifyActivityApi(context);
    }

    @Override
    public void close() {
        super.close();
        mArchivedActivitiesRealm.close();
        mSplitifyActivityApi.close();
    }

    /**
     * On failure the exception is the network or JSON error. It is null when the server answered
     * with an error that no activity displayed.
     */
    public interface ArchivedActivitiesLoadedCallback{
        void onArchivedActivitiesLoadSuccess(List<ArchivedActivity> archivedActivities);
        void onArchivedActivitiesLoadFailure(Exception e);
    }

    public void loadArchivedActivities(final ArchivedActivitiesLoadedCallback callback){
        SplitifyApi.sharedInstance().loadArchivedActivities(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(callback != null){
                    callback.onArchivedActivitiesLoadFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only HTTP 200 counts as success. A 401 or 433 also logs the user out before the
                // error branch below runs.
                if(isResponseSuccessful(response)){
                    try {

                        // string() reads the whole body and closes it. A missing or non-array
                        // activities key throws JSONException, which goes to the failure callback.
                        JSONObject responseJson = new JSONObject(response.body().string());
                        JSONArray jsonArray = responseJson.getJSONArray("activities");

                        Timber.i(jsonArray.toString());

                        // The Gson from gsonBuilder ignores fields declared by RealmObject, so the
                        // array maps onto the model's own fields only.
                        ArchivedActivity[] archivedActivityArray = gsonBuilder().fromJson(jsonArray.toString(), ArchivedActivity[].class);
                        // convert from array to list<>
                        ArrayList<ArchivedActivity> archivedActivities = new ArrayList<>(Arrays.asList(archivedActivityArray));


                        for(ArchivedActivity archivedActivity : archivedActivities){
                            Timber.i(archivedActivity.getName());
                            Timber.i(archivedActivity.getCurrency().toString());
                        }

                        // Results are stored before the callback fires, so a listener that reads
                        // the realm sees the new list.
                        mArchivedActivitiesRealm.storeArchivedActivitiesInRealm(archivedActivities);

                        if(callback != null){
                            callback.onArchivedActivitiesLoadSuccess(archivedActivities);
                        }
                    } catch (JSONException e) {
                        if(callback != null){
                            callback.onArchivedActivitiesLoadFailure(e);
                        }
                    }
                }else{
                    // When the hosting SplitifyBaseActivity reports that it showed the error, no
                    // callback is made at all. Otherwise the callback gets a null exception.
                    if(!showErrorMessage(response, null)){
                        if(callback != null){
                            callback.onArchivedActivitiesLoadFailure(null);
                        }
                    }
                }
            }
        });
    }


    public interface ActivityUnArchivalCallback{
        void onActivityUnArchivalSuccess(ArchivedActivity archivedActivity);
        void onActivityUnArchivalFailure(Exception e);

    }

    public void unarchiveActivity(final ArchivedActivity archivedActivity,final ActivityUnArchivalCallback callback){
        SplitifyApi.sharedInstance().unarchiveActivity(archivedActivity, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(callback != null){
                    Timber.i("unarchiveActivityFailure: " , e);
                    callback.onActivityUnArchivalFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if(isResponseSuccessful(response)){
                    Timber.i("unarchiveActivitySuccess");
                    // The success body is never read, so it is closed here to release the
                    // connection.
                    response.close();

                    // The local copy is removed immediately rather than waiting for the server
                    // reload below.
                    mArchivedActivitiesRealm.deleteArchivedActivityFromRealm(archivedActivity);

                    /*Reload the activities from the server*/
                    mSplitifyActivityApi.loadActivities(null);


                    /*Reload the archived activities from the server*/
                    loadArchivedActivities(null);

                    // Both reloads are only started, with null callbacks, so success is reported
                    // here before either of them completes.
                    if(callback != null){
                        callback.onActivityUnArchivalSuccess(archivedActivity);
                    }
                }else{
                    if(!showErrorMessage(response, null)){
                        if(callback != null){
                            callback.onActivityUnArchivalFailure(null);
                        }
                    }
                }
            }
        });
    }

}
