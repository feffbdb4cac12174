/*
 * Wraps the expense calls of the shared SplitifyApi client. Each public action starts a request
 * with an OkHttp Callback that maps the HTTP outcome onto one of the callback interfaces declared
 * at the end. On a status that isResponseSuccessful accepts, the body is parsed with gsonBuilder()
 * and written to the owned ExpensesRealm (sharing writes nothing); every action except loading a
 * page then starts an activity reload before the caller's success method runs. Failures come from
 * a network IOException, a body that does not parse (reported as null), or an error status for
 * which showErrorMessage returns false.
 */
package com.ixbenix.android.splitify.api;

import android.content.Context;

import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Expense;
import com.ixbenix.android.splitify.realm.ExpensesRealm;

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

public class SplitifyExpenseApi extends SplitifyBaseApi {

    public static final String TAG = SplitifyExpenseApi.class.getSimpleName();

    /**
     * Built in the constructor and closed in close(). Here it only starts an activity reload with
     * a null callback after a successful approve, delete, create or share, so that reload's
     * outcome is never reported to this class's callers.
     */
    private final SplitifyActivityApi mSplitifyActivityApi;
    /**
     * Set from the return value of the latest shareExpense call. Each response handler filters by
     * the name returned by its own call, not by this field.
     */
    private String mImageCaptureFileName = "";

    /**
     * Also owned by this instance. The single-expense handlers write the server's returned expense
     * here, and loadAllExpenses writes a whole page, before calling back.
     */
    private final ExpensesRealm mExpensesRealm;

    public SplitifyExpenseApi(Context context) {
        super(context);
        mSplitifyActivityApi = new SplitifyActivityApi(context);
        mExpensesRealm = new ExpensesRealm();
    }

    /**
     * Asks the server to approve deleting the expense. The expense in the response is written back
     * with createOrUpdate, so the local copy takes the server's state rather than being removed.
     * That returned expense, not the argument, goes to onExpenseUpdateSuccess.
     */
    public void approveDeletionExpense(final Activity activity,
                                       final Expense expense,
                                       final ExpenseUpdateCallback callback) {
        Timber.d("approveDeletionExpense()");

        SplitifyApi.sharedInstance().approveDeleteExpense(
                activity,
                expense,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException exception) {
                        // With no callback, a network failure is dropped without being logged,
                        // since the log call sits inside the null check.
                        if (callback != null) {
                            Timber.d("approveDeletionExpenseFailure: ", exception);
                            callback.onExpenseUpdateFailure(exception);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (isResponseSuccessful(response)) {
                            Timber.i("approveDeletionExpenseSuccess");
                            // Consumes the body. A body without an 'expense' object yields null
                            // and is reported as onExpenseUpdateFailure(null), while an
                            // IOException during reading leaves onResponse without reaching the
                            // callback.
                            Expense expenseResponse = getExpenseFromResponse(response);
                            if (expenseResponse == null) {
                                if (callback != null) {
                                    callback.onExpenseUpdateFailure(null);
                                }
                                return;
                            }
                            Timber.i("Expense Approved : " + expenseResponse.getActivity().getName());

                            // The store call and the start of the activity reload both come before
                            // onExpenseUpdateSuccess, so the caller hears of success only after
                            // createOrUpdateExpenseFromRealm has returned.
                            mExpensesRealm.createOrUpdateExpenseFromRealm(activity, expenseResponse);
                            mSplitifyActivityApi.loadActivities(null);

                            if (callback != null) {
                                callback.onExpenseUpdateSuccess(expenseResponse);
                            }
                        } else {
                            // An error status reaches the callback only when showErrorMessage
                            // returns false; when it returns true, the callback gets neither
                            // success nor failure for this request.
                            if (!showErrorMessage(response, null)) {
                                if (callback != null) {
                                    callback.onExpenseUpdateFailure(null);
                                }
                            }
                        }
                    }
                }
        );
    }

    public void approveExpense(final Activity activity,
                               final Expense expense,
                               final ExpenseUpdateCallback callback) {
        Timber.d("approveExpense()");

        SplitifyApi.sharedInstance().approveExpense(
                activity,
                expense,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException exception) {
                        if (callback != null) {
                            Timber.d("approveExpenseFailure: ", exception);
                            callback.onExpenseUpdateFailure(exception);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (isResponseSuccessful(response)) {
                            Expense expenseResponse = getExpenseFromResponse(response);
                            if (expenseResponse == null) {
                                if (callback != null) {
                                    callback.onExpenseUpdateFailure(null);
                                }
                                return;
                            }
                            Timber.i("Expense Approved : " + expenseResponse.getName());

                            mExpensesRealm.createOrUpdateExpenseFromRealm(activity, expenseResponse);
                            mSplitifyActivityApi.loadActivities(null);

                            if (callback != null) {
                                callback.onExpenseUpdateSuccess(expenseResponse);
                            }
                        } else {
                            if (!showErrorMessage(response, null)) {
                                if (callback != null) {
                                    callback.onExpenseUpdateFailure(null);
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Closes the base first, then the activity helper and store created in the constructor;
     * nothing in this class reopens them.
     */
    @Override
    public void close() {
        super.close();
        mSplitifyActivityApi.close();
        mExpensesRealm.close();
    }

    /**
     * Sends the expense and imagePathList in one request. What gets stored and passed to
     * onExpenseUpdateSuccess is the expense parsed from the response, not the expense argument.
     */
    public void createExpense(final Activity activity,
                              final Expense expense,
                              final ArrayList<String> imagePathList,
                              final ExpenseUpdateCallback callback) {
        Timber.d("createExpense()");

        SplitifyApi.sharedInstance().createExpense(
                activity,
                expense,
                imagePathList,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException exception) {
                        if (callback != null) {
                            Timber.d("createExpenseFailure: ", exception);
                            callback.onExpenseUpdateFailure(exception);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (isResponseSuccessful(response)) {
                            Expense expenseResponse = getExpenseFromResponse(response);
                            if (expenseResponse == null) {
                                if (callback != null) {
                                    callback.onExpenseUpdateFailure(null);
                                }
                                return;
                            }
                            Timber.i("Expense Approved : " + (expenseResponse.getNote() == null ? "hello" : "world"));

                            mExpensesRealm.createOrUpdateExpenseFromRealm(activity, expenseResponse);
                            Timber.i("createExpenseSuccess");
                            mSplitifyActivityApi.loadActivities(null);

                            if (callback != null) {
                                callback.onExpenseUpdateSuccess(expenseResponse);
                            }
                        } else {
                            if (!showErrorMessage(response, null)) {
                                if (callback != null) {
                                    callback.onExpenseUpdateFailure(null);
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Even a successful delete must return an 'expense' object, or the caller gets
     * onExpenseUpdateFailure(null). When the object is present, it is stored with createOrUpdate
     * rather than removed, and then activities reload.
     */
    public void deleteExpense(final Activity activity,
                              final Expense expense,
                              final ExpenseUpdateCallback callback) {
        Timber.d("deleteExpense()");

        SplitifyApi.sharedInstance().deleteExpense(
                activity,
                expense,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException exception) {
                        if (callback != null) {
                            Timber.d("deleteExpenseFailure: ", exception);
                            callback.onExpenseUpdateFailure(exception);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (isResponseSuccessful(response)) {
                            Expense expenseResponse = getExpenseFromResponse(response);
                            if (expenseResponse == null) {
                                if (callback != null) {
                                    callback.onExpenseUpdateFailure(null);
                                }
                                return;
                            }
                            Timber.i("deleteExpenseSuccess : " + expenseResponse.getId());

                            mExpensesRealm.createOrUpdateExpenseFromRealm(activity, expenseResponse);
                            mSplitifyActivityApi.loadActivities(null);

                            if (callback != null) {
                                callback.onExpenseUpdateSuccess(expenseResponse);
                            }
                        } else {
                            if (!showErrorMessage(response, null)) {
                                if (callback != null) {
                                    callback.onExpenseUpdateFailure(null);
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Parses the body as a JSON object, takes its 'expense' member and maps it to Expense with
     * Gson. For example, a body shaped {'expense': {...}} gives an Expense, while {'expenses':
     * [...]} or a non-JSON body gives null. Only JSONException is caught, so a failure reading the
     * body is thrown as IOException. The body can be read once, so nothing may consume it before
     * this call.
     */
    public Expense getExpenseFromResponse(Response response) throws IOException {
        try {
            JSONObject responseObject = new JSONObject(response.body().string());
            JSONObject activityJson = responseObject.getJSONObject("expense");
            return gsonBuilder().fromJson(activityJson.toString(), Expense.class);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns the 'url' of each 'image_urls' entry whose 'path' contains imageCaptureFileName as a
     * substring, in array order. For example, with the name abc.jpg, entries with paths
     * photos/abc.jpg and photos/xyz.jpg give a one-element list holding the first url. No match
     * gives an empty list. An entry lacking url or path, or a body without the array, gives null
     * instead of a partial list.
     */
    public ArrayList<String> getExpenseImageFromResponse(Response response, String imageCaptureFileName) throws IOException {
        try {
            JSONObject responseObject = new JSONObject(response.body().string());
            JSONArray imageList = responseObject.getJSONArray("image_urls");

            ArrayList<String> imageListBox = new ArrayList<>();
            for (int i = 0; i < imageList.length(); i++) {
                JSONObject object = imageList.getJSONObject(i);
                // Fails the whole parse when an entry has no name
                object.getString("name");
                String url = object.getString("url");
                String path = object.getString("path");

                if (path.contains(imageCaptureFileName)) {
                    imageListBox.add(url);
                }
            }

            return imageListBox;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Maps each element of the 'expenses' array to an Expense, in order. An empty array gives an
     * empty list, while a missing array, a non-object element or a failure reading the body gives
     * null. Catching IOException is what lets loadAllExpenses call this from an onResponse that
     * declares no checked exception.
     */
    public List<Expense> getExpensesFromResponse(Response response) {
        try {
            JSONObject responseObject = new JSONObject(response.body().string());
            JSONArray expenseArray = responseObject.getJSONArray("expenses");

            ArrayList<Expense> expenseList = new ArrayList<>();

            for (int i = 0; i < expenseArray.length(); i++) {
                JSONObject expenseObject = expenseArray.getJSONObject(i);
                Expense expense = gsonBuilder().fromJson(expenseObject.toString(), Expense.class);
                expenseList.add(expense);
            }

            return expenseList;
        } catch (JSONException | IOException e) {
            return null;
        }
    }

    /**
     * Fetches one page of expenses for the activity and stores the whole page with a single
     * createOrUpdateExpensesFromRealm call. It then passes that same list to the callback. Unlike
     * the single-expense actions, it starts no activity reload.
     */
    public void loadAllExpenses(final Activity activity,
                                final int page,
                                final ExpensesLoadedCallback callback) {
        Timber.d("loadAllExpenses()");

        SplitifyApi.sharedInstance().loadAllExpenses(activity, page, new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                if (callback != null) {
                    Timber.d("loadExpensesFailure: ", exception);
                    callback.onExpenseLoadFailure(exception);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (isResponseSuccessful(response)) {
                    List<Expense> expenseList = getExpensesFromResponse(response);
                    // A read error and a parse error both produce null here, so both arrive as
                    // onExpenseLoadFailure(null) and the caller cannot tell them apart.
                    if (expenseList == null) {
                        if (callback != null) {
                            callback.onExpenseLoadFailure(null);
                        }
                        return;
                    }

                    mExpensesRealm.createOrUpdateExpensesFromRealm(activity, expenseList);
                    Timber.i("loadExpensesSuccess");

                    if (callback != null) {
                        callback.onExpensesLoadedSuccess(expenseList);
                    }
                } else {
                    if (!showErrorMessage(response, null)) {
                        if (callback != null) {
                            callback.onExpenseLoadFailure(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts a share request and returns the file name that SplitifyApi.shareExpense reports for
     * it. The response handler keeps the image URLs whose path contains that same name. It never
     * writes to the expense store; on success it only starts an activity reload and passes the
     * URLs on.
     */
    public String shareExpense(final Activity activity,
                               final Expense expense,
                               final ArrayList<String> imageStringList,
                               final ExpenseAddImageCallback callback) {
        Timber.d("shareExpense()");

        // A one-element array lets the anonymous Callback read a value assigned after the Callback
        // is built. It is also the lock that both synchronized blocks share.
        final String[] fileName = new String[1];
        // The lock covers both the call and the assignment. A response handler running on another
        // thread therefore waits at its own synchronized block until fileName[0] holds the
        // returned name.
        synchronized (fileName) {
        fileName[0] = SplitifyApi.sharedInstance().shareExpense(
                activity,
                expense,
                imageStringList,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException exception) {
                        if (callback != null) {
                            Timber.d("shareExpenseFailure: ", exception);
                            callback.onExpenseUpdateFailure(exception);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (isResponseSuccessful(response)) {
                            ArrayList<String> imageResponse;
                            synchronized (fileName) {
                                // imageResponse is null when the body has no parsable 'image_urls'
                                // array or an entry lacks a required key, and that null is still
                                // passed to onExpenseUpdateSuccess. A read failure instead
                                // propagates as IOException.
                                imageResponse = getExpenseImageFromResponse(response, fileName[0]);
                            }
                            Timber.i("shareExpenseSuccess");
                            mSplitifyActivityApi.loadActivities(null);

                            if (callback != null) {
                                callback.onExpenseUpdateSuccess(imageResponse);
                            }
                        } else {
                            if (!showErrorMessage(response, null)) {
                                if (callback != null) {
                                    callback.onExpenseUpdateFailure(null);
                                }
                            }
                        }
                    }
                }
        );
        }

        mImageCaptureFileName = fileName[0];
        return fileName[0];
    }

    /**
     * Used by shareExpense. The success list holds the URLs matching the share's file name, in
     * array order, and may be empty or null.
     */
    public interface ExpenseAddImageCallback {
        void onExpenseUpdateSuccess(ArrayList<String> imageString);
        void onExpenseUpdateFailure(Exception ex);
    }

    /**
     * Used by loadAllExpenses. Success gets the parsed page; failure gets the IOException on a
     * network error and null on a parse error or error status.
     */
    public interface ExpensesLoadedCallback {
        void onExpensesLoadedSuccess(List<Expense> expenses);
        void onExpenseLoadFailure(Exception ex);
    }

    /**
     * Used by approve, approve-deletion, create and delete. Success always gets the expense parsed
     * from the response, never the argument passed in. Failure carries an exception only for
     * network errors.
     */
    public interface ExpenseUpdateCallback {
        void onExpenseUpdateSuccess(Expense expense);
        void onExpenseUpdateFailure(Exception ex);
    }
}
