/*
 * Does for fines what the expense wrapper does for expenses. Each action hands
 * SplitifyApi.sharedInstance() an OkHttp Callback that parses the response's 'fine' object or
 * 'fines' array with gsonBuilder(), writes the result to the owned FinesRealm, and reports through
 * FineUpdateCallback or FinesLoadedCallback. The four single-fine actions also start an activity
 * reload, with no callback, after the store write; loading a page does not. Network errors reach
 * the callback with their IOException, while unparsable bodies and error statuses for which
 * showErrorMessage returns false are reported with null.
 */
package com.ixbenix.android.splitify.api;

import android.content.Context;

import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Fine;
import com.ixbenix.android.splitify.realm.FinesRealm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SplitifyFineApi extends SplitifyBaseApi {

    public static final String TAG = SplitifyFineApi.class.getSimpleName();

    /**
     * Created per instance and closed in close(). It is used only to start an activity reload with
     * a null callback after each successful single-fine action.
     */
    private final SplitifyActivityApi mSplitifyActivityApi;
    private final FinesRealm mFinesRealm;

    /**
     * Each instance builds its own FinesRealm and SplitifyActivityApi, so each must be closed on
     * its own. The network client is the shared SplitifyApi.sharedInstance().
     */
    public SplitifyFineApi(Context context) {
        super(context);
        mFinesRealm = new FinesRealm();
        mSplitifyActivityApi = new SplitifyActivityApi(context);
    }

    /**
     * Approves deleting the fine. The fine in the response is written back with createOrUpdate
     * rather than removed locally. Activities then reload, and the caller receives that returned
     * fine.
     */
    public void approveDeletionFine(final Activity activity,
                                    final Fine fine,
                                    final FineUpdateCallback callback) {
        Timber.d("approveDeletionFine()");
        SplitifyApi.sharedInstance().approveDeleteFine(
                activity,
                fine,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException exception) {
                        if (callback != null) {
                            // If callback is null, the failure is neither logged nor reported.
                            Timber.d("approveDeletionFineFailure: ", exception);
                            callback.onFineUpdateFailure(exception);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only a status accepted by isResponseSuccessful leads to reading the
                        // body; other statuses go to showErrorMessage instead.
                        if (isResponseSuccessful(response)) {
                            // A body without a 'fine' object gives null and becomes
                            // onFineUpdateFailure(null). An IOException while reading the body
                            // leaves onResponse without reaching the callback.
                            Fine fineResponse = getFineFromResponse(response);
                            if (fineResponse == null) {
                                if (callback != null) {
                                    callback.onFineUpdateFailure(null);
                                }
                                return;
                            }

                            // The store call returns before the activity reload starts and before
                            // the caller is told. Success is therefore reported only once the
                            // returned fine has been handed to the store.
                            mFinesRealm.createOrUpdateFineFromRealm(activity, fineResponse);

                            Timber.i("approveDeletionFineSuccess: Fine Value : " + fineResponse.getValueCents());
                            mSplitifyActivityApi.loadActivities(null);

                            if (callback != null) {
                                callback.onFineUpdateSuccess(fineResponse);
                            }
                        } else {
                            // The callback hears of an error status only when showErrorMessage
                            // returns false; otherwise it gets no call at all for this request.
                            if (!showErrorMessage(response, null)) {
                                if (callback != null) {
                                    callback.onFineUpdateFailure(null);
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Same flow as approveDeletionFine, against the shared client's approve call.
     */
    public void approveFine(final Activity activity,
                            final Fine fine,
                            final FineUpdateCallback callback) {
        Timber.d("approveFine()");
        SplitifyApi.sharedInstance().approveFine(
                activity,
                fine,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException exception) {
                        if (callback != null) {
                            Timber.d("approveFineFailure: ", exception);
                            callback.onFineUpdateFailure(exception);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (isResponseSuccessful(response)) {
                            Fine fineResponse = getFineFromResponse(response);
                            if (fineResponse == null) {
                                if (callback != null) {
                                    callback.onFineUpdateFailure(null);
                                }
                                return;
                            }

                            mFinesRealm.createOrUpdateFineFromRealm(activity, fineResponse);

                            Timber.i("approveFineSuccess: Fine Value : " + fineResponse.getValueCents());
                            mSplitifyActivityApi.loadActivities(null);

                            if (callback != null) {
                                callback.onFineUpdateSuccess(fineResponse);
                            }
                        } else {
                            if (!showErrorMessage(response, null)) {
                                if (callback != null) {
                                    callback.onFineUpdateFailure(null);
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Closes the base, then the store, then the activity helper. Both helpers were created by this
     * instance, and nothing here reopens them.
     */
    @Override
    public void close() {
        super.close();
        mFinesRealm.close();
        mSplitifyActivityApi.close();
    }

    /**
     * Creates the fine on the server. The fine stored and passed to onFineUpdateSuccess is the one
     * parsed from the response, not the fine argument.
     */
    public void createFine(final Activity activity,
                           final Fine fine,
                           final FineUpdateCallback callback) {
        Timber.d("createFine()");
        SplitifyApi.sharedInstance().createFine(
                activity,
                fine,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException exception) {
                        if (callback != null) {
                            Timber.d("createFineFailure: ", exception);
                            callback.onFineUpdateFailure(exception);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (isResponseSuccessful(response)) {
                            Fine fineResponse = getFineFromResponse(response);
                            if (fineResponse == null) {
                                if (callback != null) {
                                    callback.onFineUpdateFailure(null);
                                }
                                return;
                            }

                            mFinesRealm.createOrUpdateFineFromRealm(activity, fineResponse);

                            Timber.i("Create fine success: Fine Value : " + fineResponse.getValueCents());

                            mSplitifyActivityApi.loadActivities(null);

                            if (callback != null) {
                                callback.onFineUpdateSuccess(fineResponse);
                            }
                        } else {
                            if (!showErrorMessage(response, null)) {
                                if (callback != null) {
                                    callback.onFineUpdateFailure(null);
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * A successful delete still needs a 'fine' object in the body, or the caller gets
     * onFineUpdateFailure(null). When present, the fine is stored with createOrUpdate, not
     * removed.
     */
    public void deleteFine(final Activity activity,
                           final Fine fine,
                           final FineUpdateCallback callback) {
        Timber.d("deleteFine()");
        SplitifyApi.sharedInstance().deleteFine(
                activity,
                fine,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException exception) {
                        if (callback != null) {
                            Timber.d("deleteFineFailure: ", exception);
                            callback.onFineUpdateFailure(exception);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (isResponseSuccessful(response)) {
                            Fine fineResponse = getFineFromResponse(response);
                            if (fineResponse == null) {
                                if (callback != null) {
                                    callback.onFineUpdateFailure(null);
                                }
                                return;
                            }

                            mFinesRealm.createOrUpdateFineFromRealm(activity, fineResponse);

                            Timber.i("deleteFineSuccess: Fine Value : " + fineResponse.getValueCents());

                            mSplitifyActivityApi.loadActivities(null);

                            if (callback != null) {
                                callback.onFineUpdateSuccess(fineResponse);
                            }
                        } else {
                            if (!showErrorMessage(response, null)) {
                                if (callback != null) {
                                    callback.onFineUpdateFailure(null);
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Reads the body once, takes its 'fine' object and maps it to Fine with Gson. A non-JSON body,
     * or a missing or non-object 'fine', gives null. A read failure is thrown as IOException
     * rather than caught.
     */
    public Fine getFineFromResponse(Response response) throws IOException {
        try {
            JSONObject responseObject = new JSONObject(response.body().string());
            JSONObject activityJson = responseObject.getJSONObject("fine");

            return gsonBuilder().fromJson(activityJson.toString(), Fine.class);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Maps the 'fines' array to a list in array order. For example, an array of three objects
     * gives three Fines and an empty array gives an empty list, while a missing array, a
     * non-object element or a read failure gives null. Catching IOException is required because
     * the loadAllFines handler declares no checked exception.
     */
    public List<Fine> getFinesFromResponse(Response response) {
        try {
            JSONObject responseObject = new JSONObject(response.body().string());
            JSONArray fineArray = responseObject.getJSONArray("fines");

            ArrayList<Fine> fines = new ArrayList<>();

            for (int i = 0; i < fineArray.length(); i++) {
                JSONObject fineObject = fineArray.getJSONObject(i);
                Fine fine  = gsonBuilder().fromJson(fineObject.toString(), Fine.class);
                fines.add(fine);
            }

            return fines;
        } catch (JSONException | IOException e) {
            return null;
        }
    }

    /**
     * Loads one page of fines for the activity and stores the whole page in one
     * createOrUpdateFinesFromRealm call. It then passes the same list to the callback; no activity
     * reload follows.
     */
    public void loadAllFines(final Activity activity,
                             final int page,
                             final FinesLoadedCallback callback) {
        Timber.d("loadAllFines()");
        SplitifyApi.sharedInstance().loadAllFines(
                activity,
                page,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException exception) {
                        if (callback != null) {
                            Timber.d("loadFinesFailure: ", exception);
                            callback.onFinesLoadFailure(exception);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (isResponseSuccessful(response)) {
                            // getFinesFromResponse returns null on a read or parse error, which is
                            // reported as a failure, as loadAllExpenses does.
                            List<Fine> fineList = getFinesFromResponse(response);
                            if (fineList == null) {
                                if (callback != null) {
                                    callback.onFinesLoadFailure(null);
                                }
                                return;
                            }

                            mFinesRealm.createOrUpdateFinesFromRealm(activity, fineList);
                            Timber.i("loadFinesSuccess");

                            if (callback != null) {
                                callback.onFinesLoadedSuccess(fineList);
                            }
                        } else {
                            if (!showErrorMessage(response, null)) {
                                if (callback != null) {
                                    callback.onFinesLoadFailure(null);
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Shared by the four single-fine actions. Success gets the fine parsed from the response.
     * Failure gets the IOException for network errors, and null for parse failures or for error
     * statuses on which showErrorMessage returned false.
     */
    public interface FineUpdateCallback {
        void onFineUpdateSuccess(Fine fine);
        void onFineUpdateFailure(Exception ex);
    }

    /**
     * onFinesLoadedSuccess always receives a list; see loadAllFines.
     */
    public interface FinesLoadedCallback {
        void onFinesLoadedSuccess(List<Fine> fines);
        void onFinesLoadFailure(Exception ex);
    }
}
