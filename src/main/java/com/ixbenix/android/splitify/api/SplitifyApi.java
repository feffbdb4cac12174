/*
 * Turns app model objects and user actions into HTTP requests against the backend's REST interface
 * and sends them asynchronously through one shared OkHttp client. Callers get the process-wide
 * instance from sharedInstance, call a public method, and receive the outcome in the OkHttp
 * Callback they pass; no method hands back a response. Each public method pairs a package-private
 * build...Uri helper, which appends path segments and query parameters to BASE_URL_V2, with a body
 * built as JSON (Gson JsonObject or org.json), as multipart form fields, or with no body at all.
 * Authenticated calls start from baseAuthenticatedRequest, which reads the stored session from
 * Realm on every call, while login, registration and session-creation calls use a bare
 * Request.Builder. Every request is handed to call, which enqueues it.
 */
package com.ixbenix.android.splitify.api;

import android.net.Uri;
import android.widget.Toast;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityCurrency;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.ArchivedActivity;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.models.Expense;
import com.ixbenix.android.splitify.models.ExpensePayee;
import com.ixbenix.android.splitify.models.ExpensePayer;
import com.ixbenix.android.splitify.models.Fine;
import com.ixbenix.android.splitify.models.Image;
import com.ixbenix.android.splitify.models.MiniActivity;
import com.ixbenix.android.splitify.models.Notification;
import com.ixbenix.android.splitify.models.Payment;
import com.ixbenix.android.splitify.models.PaymentPayee;
import com.ixbenix.android.splitify.models.PaymentPayer;
import com.ixbenix.android.splitify.models.Settlement;
import com.ixbenix.android.splitify.models.SplitifySession;
import com.ixbenix.android.splitify.models.User;
import com.ixbenix.android.splitify.realm.SplitifyMetadataRealm;
import com.ixbenix.android.splitify.serializers.ActivityMemberSerializer;
import com.ixbenix.android.splitify.utils.NetworkUtil;
import com.ixbenix.android.splitify.utils.SingleToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SplitifyApi {

    // The system property "splitify.base" points the app at another backend (e.g. a local stand-in)
    public static final String BASE = System.getProperty("splitify.base", "https://www.shared-costs.example/");
    /**
     * Formed by plain string concatenation, so BASE must end in a slash; a property value without
     * one would run straight into "api/v2" instead of starting a new path segment. Every URI
     * helper except buildAndroidVersionUri starts from this string.
     */
    public static final String BASE_URL_V2 = BASE + "api/v2";

    final private static String TAG = "SplitifyApi";

    /**
     * Content type for every JSON body sent here; multipart requests set their own type through
     * MultipartBody.FORM instead.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created lazily by sharedInstance and kept for the life of the process, so all callers share
     * the single httpClient below.
     */
    private static SplitifyApi sSplitifyApi;

    /**
     * One client for all requests, so they share its connection pool and dispatcher; a read or
     * write that stalls for 60 seconds fails the call, and the failure reaches the callback's
     * onFailure.
     */
    final OkHttpClient httpClient = new OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Private so that instances come only from sharedInstance.
     */
    private SplitifyApi() {
    }

    /**
     * The null check creates the instance on first use; each later call returns that same object.
     */
    public static SplitifyApi sharedInstance() {
        if (sSplitifyApi == null) {
            sSplitifyApi = new SplitifyApi();
        }
        return sSplitifyApi;
    }

    /**
     * Target of both updateCurrentUser and registerUser; the two differ only in their body.
     */
    Uri buildProfileUpdateUri() {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("profile_update")
                .build();
    }

    /**
     * Page 0 yields the bare notifications path with no query, while any other value, negative
     * ones included, adds it: page 2 gives .../notifications?page=2. loadNotifications(Callback)
     * passes 0 to get the bare form.
     */
    Uri buildNotificationsPageUri(int page) {
        if (page == 0) {
            return Uri.parse(BASE_URL_V2).buildUpon()
                    .appendPath("notifications")
                    .build();
        } else {
            return Uri.parse(BASE_URL_V2).buildUpon()
                    .appendPath("notifications")
                    .appendQueryParameter("page", "" + page)
                    .build();
        }
    }

    /**
     * The id is turned into text by concatenation and appended as its own segment, so id 42 gives
     * .../activities/42.
     */
    Uri buildActivityByIdUri(long id) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + id)
                .build();
    }

    /**
     * The comment id comes first in the argument list and goes into the query, the activity id
     * into the path: activity 5 with last comment 100 gives
     * .../activities/5/comments?last_comment_id=100. Posting a comment uses the activity_comments
     * path instead.
     */
    Uri buildActivityCommentsUri(long lastCommentId, long id) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + id)
                .appendPath("comments")
                .appendQueryParameter("last_comment_id", "" + lastCommentId)
                .build();
    }

    /**
     * All four ids are sent as query parameters under settlements/common_activities; the four-id
     * loadSettlementActivities passes them in this same order.
     */
    Uri buildCommonActivitiesUri(long activityId,
                                 long transfererId,
                                 long fromUserId,
                                 long toUserId) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("settlements")
                .appendPath("common_activities")
                .appendQueryParameter("activity_id", "" + activityId)
                .appendQueryParameter("transferer_id", "" + transfererId)
                .appendQueryParameter("from_user_id", "" + fromUserId)
                .appendQueryParameter("to_user_id", "" + toUserId)
                .build();
    }

    /**
     * Same path as buildActivityByIdUri, but the id is read from the model; addMembersToActivity
     * PUTs here and deleteActivity sends DELETE here.
     */
    Uri buildActivityUri(Activity activity) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + activity.getId())
                .build();
    }

    /**
     * Unlike the notifications URI, page is always added, including page 0.
     */
    Uri buildExpensesPageUri(Activity activity, int page) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + activity.getId())
                .appendPath("expenses")
                .appendQueryParameter("page", "" + page)
                .build();
    }

    /**
     * The activities_users segment takes the membership's own id from ActivityMember; removeUser
     * sends DELETE here, and buildUndeleteMemberUri appends undelete to the same path.
     */
    Uri buildActivityMemberUri(Activity activity, ActivityMember activityMember) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + activity.getId())
                .appendPath("activities_users")
                .appendPath("" + activityMember.getId())
                .build();
    }

    /**
     * Resource URI for one expense; deleteExpense sends DELETE here.
     */
    Uri buildExpenseUri(Activity activity, Expense expense) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + activity.getId())
                .appendPath("expenses")
                .appendPath("" + expense.getId())
                .build();
    }

    /**
     * The action becomes one more path segment; callers pass approve or deletion_approve. The fine
     * and payment variants below follow the same shape.
     */
    Uri buildExpenseActionUri(Activity activity, Expense expense, String action) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + activity.getId())
                .appendPath("expenses")
                .appendPath("" + expense.getId())
                .appendPath(action)
                .build();
    }

    /**
     * Resource URI for one fine; deleteFine sends DELETE here.
     */
    Uri buildFineUri(Activity activity, Fine fine) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + activity.getId())
                .appendPath("fines")
                .appendPath("" + fine.getId())
                .build();
    }

    Uri buildFineActionUri(Activity activity, Fine fine, String action) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + activity.getId())
                .appendPath("fines")
                .appendPath("" + fine.getId())
                .appendPath(action)
                .build();
    }

    /**
     * Resource URI for one payment; deletePayment sends DELETE here.
     */
    Uri buildPaymentUri(Activity activity, Payment payment) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + activity.getId())
                .appendPath("payments")
                .appendPath("" + payment.getId())
                .build();
    }

    Uri buildPaymentActionUri(Activity activity, Payment payment, String action) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + activity.getId())
                .appendPath("payments")
                .appendPath("" + payment.getId())
                .appendPath(action)
                .build();
    }

    /**
     * Callers pass hide, opened, deletion_approve, update_name or settlement_pdf as the action;
     * each becomes the last path segment.
     */
    Uri buildActivityActionUri(Activity activity, String action) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + activity.getId())
                .appendPath(action)
                .build();
    }

    /**
     * Same path shape as buildActivityActionUri but takes an ArchivedActivity; unarchiveActivity
     * uses it with the unhide action.
     */
    Uri buildArchivedActivityActionUri(ArchivedActivity activity, String action) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + activity.getId())
                .appendPath(action)
                .build();
    }

    /**
     * notificationId is placed before mark_read, so each notification is marked on its own URI.
     */
    Uri buildMarkNotificationReadUri(Notification notification) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("notifications")
                .appendPath("" + notification.getId())
                .appendPath("mark_read")
                .build();
    }

    /**
     * The caller assembles ids; it is appended as one encoded path segment, so a slash inside it
     * is percent-encoded instead of starting a new segment.
     */
    Uri buildLastSeenUri(String ids) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("users")
                .appendPath(ids)
                .appendPath("last_seen")
                .build();
    }

    /**
     * Serializes the members with splitifyGsonBuilder, which leaves out every field named id,
     * wraps the result as {"members":[...]} and PUTs it to the activity's URI. The Gson text is
     * parsed again into an org.json JSONArray so that it nests as an array and not as a quoted
     * string. If that parse throws, the empty catch leaves json without a members key and "{}" is
     * sent.
     */
    public void addMembersToActivity(Activity activity, List<ActivityMember> activityMembers, Callback callback) {
        Timber.d("loading " + buildActivitiesUri().toString());
        // The list is turned into a sized array and serialized with the array type, so Gson writes
        // a JSON array with one entry per member.
        String myCustomArray = splitifyGsonBuilder().create()
                .toJson(activityMembers.toArray(new ActivityMember[activityMembers.size()]), ActivityMember[].class);
        JSONObject json = new JSONObject();
        try {
            json.put("members", new JSONArray(myCustomArray));
        } catch (JSONException e) {
        }
        // JSONObject.toString produces the compact JSON text that becomes the PUT body.
        RequestBody body = RequestBody.create(JSON, json.toString());
        call(baseAuthenticatedRequest()
                .url(buildActivityUri(activity).toString()).put(body).build(), callback);
    }

    /**
     * Approves deleting the whole activity through its deletion_approve action.
     */
    public void approveDeleteActivity(Activity activity, Callback callback) {
        Timber.i("Posting " + buildActivityActionUri(activity, "deletion_approve").toString());
        // OkHttp's post needs a body, so an empty JSON object is sent and the action is named by
        // the URI's last segment; the approve, hide, unhide and opened methods below do the same.
        RequestBody body = RequestBody.create(JSON, "{}");
        call(baseAuthenticatedRequest()
                .url(buildActivityActionUri(activity, "deletion_approve").toString())
                .post(body)
                .build(), callback);
    }

    /**
     * Approves an expense's deletion through the expense's deletion_approve action segment.
     */
    public void approveDeleteExpense(Activity activity, Expense expense, Callback callback) {
        Timber.i("Posting " + buildExpenseActionUri(activity, expense, "deletion_approve").toString());
        RequestBody body = RequestBody.create(JSON, "{}");
        call(baseAuthenticatedRequest()
                .url(buildExpenseActionUri(activity, expense, "deletion_approve").toString())
                .post(body)
                .build(), callback);
    }

    /**
     * Same request as approveDeleteExpense, built on the fine's URI.
     */
    public void approveDeleteFine(Activity activity, Fine fine, Callback callback) {
        Timber.i("Posting " + buildFineActionUri(activity, fine, "deletion_approve").toString());
        RequestBody body = RequestBody.create(JSON, "{}");
        call(baseAuthenticatedRequest()
                .url(buildFineActionUri(activity, fine, "deletion_approve").toString())
                .post(body)
                .build(), callback);
    }

    /**
     * Same request as approveDeleteExpense, built on the payment's URI.
     */
    public void approveDeletePayment(Activity activity, Payment payment, Callback callback) {
        Timber.i("Posting " + buildPaymentActionUri(activity, payment, "deletion_approve").toString());
        RequestBody body = RequestBody.create(JSON, "{}");
        call(baseAuthenticatedRequest()
                .url(buildPaymentActionUri(activity, payment, "deletion_approve").toString())
                .post(body)
                .build(), callback);
    }

    /**
     * Approves the expense itself through the approve action, not its deletion.
     */
    public void approveExpense(Activity activity, Expense expense, Callback callback) {
        Timber.i("Posting " + buildExpenseActionUri(activity, expense, "approve").toString());
        RequestBody body = RequestBody.create(JSON, "{}");
        call(baseAuthenticatedRequest()
                .url(buildExpenseActionUri(activity, expense, "approve").toString())
                .post(body)
                .build(), callback);
    }

    /**
     * Approves the fine itself through the approve action.
     */
    public void approveFine(Activity activity, Fine fine, Callback callback) {
        Timber.i("Posting " + buildFineActionUri(activity, fine, "approve").toString());
        RequestBody body = RequestBody.create(JSON, "{}");
        call(baseAuthenticatedRequest()
                .url(buildFineActionUri(activity, fine, "approve").toString())
                .post(body)
                .build(), callback);
    }

    /**
     * Approves the payment itself through the approve action.
     */
    public void approvePayment(Activity activity, Payment payment, Callback callback) {
        Timber.i("Posting " + buildPaymentActionUri(activity, payment, "approve").toString());
        RequestBody body = RequestBody.create(JSON, "{}");
        call(baseAuthenticatedRequest()
                .url(buildPaymentActionUri(activity, payment, "approve").toString())
                .post(body)
                .build(), callback);
    }

    /**
     * Archiving uses the hide action; unarchiveActivity reverses it through unhide on the same
     * path shape.
     */
    public void archiveActivity(Activity activity, Callback callback) {
        Timber.i("Posting " + buildActivityActionUri(activity, "hide").toString());
        RequestBody body = RequestBody.create(JSON, "{}");
        call(baseAuthenticatedRequest()
                .url(buildActivityActionUri(activity, "hide").toString())
                .post(body)
                .build(), callback);
    }

    /**
     * Posts to sessions without session headers, sending the credentials in the body instead. The
     * four fb_* and google_* arguments are added only when non-empty, so callers pass "" to leave
     * one out; a null there throws at isEmpty.
     */
    public void authorize(String uuid, String user_id, String session_id, String fb_user_access_token, String fb_user_id, String google_user_access_token, String google_user_id, Callback callback) {
        JsonObject params = new JsonObject();
        params.addProperty("uuid", uuid);
        params.addProperty("user_id", user_id);
        // The session token travels under the key auth_token.
        params.addProperty("auth_token", session_id);
        if (!fb_user_access_token.isEmpty()) {
            params.addProperty("fb_user_access_token", fb_user_access_token);
        }

        if (!fb_user_id.isEmpty()) {
            params.addProperty("fb_user_id", fb_user_id);
        }
        if (!google_user_access_token.isEmpty()) {
            params.addProperty("google_user_access_token", google_user_access_token);
        }
        if (!google_user_id.isEmpty()) {
            params.addProperty("google_user_id", google_user_id);
        }
        Timber.i("authorize params" + params.toString());
        RequestBody body = RequestBody.create(JSON, params.toString());
        // Plain Request.Builder, not baseAuthenticatedRequest, so no splitter-* headers are
        // attached.
        Request request = new Request.Builder()
                .url(buildSessionsUri().toString())
                .post(body)
                .build();
        call(request, callback);
    }

    /**
     * Same request as the longer overload with none of the optional login tokens: the body holds
     * only uuid, user_id and auth_token.
     */
    public void authorize(String uuid, String user_id, String session_id, Callback callback) {
        JsonObject params = new JsonObject();
        params.addProperty("uuid", uuid);
        params.addProperty("user_id", user_id);
        params.addProperty("auth_token", session_id);
        RequestBody body = RequestBody.create(JSON, params.toString());
        Request request = new Request.Builder()
                .url(buildSessionsUri().toString())
                .post(body)
                .build();
        call(request, callback);
    }


    /**
     * Shared by login and register, which post to this path and differ only in the "call" field;
     * buildRegisterUri builds the same URI.
     */
    Uri buildAuthTokensUri() {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("auth_tokens")
                .build();
    }

    /**
     * Posting target for a new comment; reading comments uses the comments segment built by
     * buildActivityCommentsUri.
     */
    Uri buildActivityCommentPostUri(long activityId) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + activityId)
                .appendPath("activity_comments")
                .build();
    }

    /**
     * Collection URI for expenses; createExpense posts its multipart form here.
     */
    Uri buildExpensesUri(Activity activity) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + activity.getId())
                .appendPath("expenses")
                .build();
    }

    /**
     * Always adds the page number, as the expenses and payments page URIs do.
     */
    Uri buildFinesPageUri(Activity activity, int page) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + activity.getId())
                .appendPath("fines")
                .appendQueryParameter("page", "" + page)
                .build();
    }

    /**
     * Extends the membership URI from buildActivityMemberUri with an undelete segment; reAddUser
     * PUTs here.
     */
    Uri buildUndeleteMemberUri(Activity activity, ActivityMember activityMember) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + activity.getId())
                .appendPath("activities_users")
                .appendPath("" + activityMember.getId())
                .appendPath("undelete")
                .build();
    }

    /**
     * The add_image segment under one expense receives shareExpense's single image upload.
     */
    Uri buildExpenseImageUri(Activity activity, Expense expense) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + activity.getId())
                .appendPath("expenses")
                .appendPath("" + expense.getId())
                .appendPath("add_image")
                .build();
    }

    /**
     * Reads the session through getSession on each call, so a session stored after login applies
     * to the next request without rebuilding anything. The three splitter-* headers carry user id,
     * uuid and session token, with the numeric user id turned into text by concatenation.
     * getSession's result is used without a null check; the caller then adds url, method and body
     * and builds the request.
     */
    public Request.Builder baseAuthenticatedRequest() {
        SplitifySession session = getSession();
        Request.Builder builder = new Request.Builder()
                .addHeader("splitter-user-id", "" + session.getUserId())
                .addHeader("splitter-uuid", session.getUuid())
                .addHeader("splitter-session-id", session.getSessionToken());
        return builder;
    }

    /**
     * Writes fields under the given prefix in bracket notation, so prefix expense[currency]
     * produces expense[currency][code]. Code and name are skipped when null, but exchange_rate is
     * always written; activityCurrency itself must not be null.
     */
    public void buildCurrencyFormData(ActivityCurrency activityCurrency, String prefix, MultipartBody.Builder builder) {
        if (activityCurrency.getCode() != null) {
            builder.addFormDataPart(prefix + "[code]", activityCurrency.getCode());
        }
        if (activityCurrency.getName() != null) {
            builder.addFormDataPart(prefix + "[name]", activityCurrency.getName());
        }
        builder.addFormDataPart(prefix + "[exchange_rate]", "" + activityCurrency.getExchangeRate());
    }

    /**
     * Flattens an expense into multipart fields rooted at expense[...], extending the prefix for
     * each nested object; null fields, and an id of 0 marking an expense not yet saved, are left
     * out. Lists use the empty-bracket form, so each payer adds its own group such as
     * expense[expense_payers][][user][first_name]. Value, currency and, through the activity,
     * activity_type are written whenever present.
     */
    public void buildExpenseFormData(Expense expense, MultipartBody.Builder builder) {
        if (expense.getId() != 0) {
            builder.addFormDataPart("expense" + "[id]", "" + expense.getId());
        }
        if (expense.getName() != null) {
            builder.addFormDataPart("expense" + "[name]", expense.getName());
        }
        if (expense.getCategory() != null) {
            builder.addFormDataPart("expense" + "[category]", "" + expense.getCategory());
        }
        if (expense.getNote() != null) {
            builder.addFormDataPart("expense" + "[note]", "" + expense.getNote());
        }
        // Called without a null check, so an expense must carry a currency before it is sent.
        buildCurrencyFormData(expense.getCurrency(), "expense" + "[currency]", builder);
        // Each image becomes a repeated expense[image_urls][] group carrying whichever of name,
        // path and url are set.
        if (expense.getImages() != null) {
            for (Image image : expense.getImages()) {
                buildImageFormData(image, "expense" + "[image_urls][]", builder);
            }
        }
        if (expense.getDate() != null) {
            // Dates are sent as text from jsonString, in the device's default zone.
            builder.addFormDataPart("expense" + "[date]", jsonString(expense.getDate()));
        }
        // Always written, so an amount of 0 is sent as "0" and not left out.
        builder.addFormDataPart("expense" + "[value_cents]", "" + expense.getValueCents());
        if (expense.getOwner() != null) {
            buildUser(expense.getOwner(), "expense" + "[user]", builder);
        }
        if (expense.getDeleter() != null) {
            buildUser(expense.getDeleter(), "expense" + "[deleter]", builder);
        }
        if (expense.getApprover() != null) {
            buildUser(expense.getApprover(), "expense" + "[approver]", builder);
        }
        if (expense.getEditor() != null) {
            buildUser(expense.getEditor(), "expense" + "[editor]", builder);
        }
        if (expense.getDeletionApprover() != null) {
            buildUser(expense.getDeletionApprover(), "expense" + "[deletion_approver]", builder);
        }
        // Each payer repeats the same [] key; the server sees the groups in list order, and the
        // payees below follow the same pattern.
        if (expense.getExpensePayers() != null) {
            Timber.i("Number of Expense Payers : " + expense.getExpensePayers().size());
            for (ExpensePayer expensePayer : expense.getExpensePayers()) {
                buildExpensePayer(expensePayer, "expense" + "[expense_payers][]", builder);
            }
        }
        if (expense.getExpensePayees() != null) {
            Timber.i("Number of Expense Payees : " + expense.getExpensePayees().size());
            for (ExpensePayee expensePayee : expense.getExpensePayees()) {
                buildExpensePayee(expensePayee, "expense" + "[expense_payees][]", builder);
            }
        }

        // The owning activity is nested under expense[activity] through buildMiniActivityFormData.
        if (expense.getActivity() != null) {
            buildMiniActivityFormData(expense.getActivity(), "expense" + "[activity]", builder);
        }
    }

    /**
     * Unlike the top-level ids, an unsaved payee with id 0 still gets an [id] field, with an empty
     * value. user_set is written as the text true or false on both branches.
     */
    public void buildExpensePayee(ExpensePayee expensePayee, String prefix, MultipartBody.Builder builder) {
        builder.addFormDataPart(prefix + "[amount]", "" + expensePayee.getAmount());
        if (expensePayee.getId() == 0) {
            builder.addFormDataPart(prefix + "[id]", "");
        } else {
            builder.addFormDataPart(prefix + "[id]", "" + expensePayee.getId());
        }
        if (!expensePayee.isUser_set()) {
            builder.addFormDataPart(prefix + "[user_set]", "" + expensePayee.isUser_set());
        } else {
            builder.addFormDataPart(prefix + "[user_set]", "" + expensePayee.isUser_set());
        }
        if (expensePayee.getUser() != null) {
            buildUser(expensePayee.getUser(), prefix + "[user]", builder);
        }
    }

    /**
     * Same layout as buildExpensePayee: amount always, an empty [id] for id 0, user_set as true or
     * false, then the nested user when present.
     */
    public void buildExpensePayer(ExpensePayer expensePayer, String prefix, MultipartBody.Builder builder) {
        builder.addFormDataPart(prefix + "[amount]", "" + expensePayer.getAmount());
        if (expensePayer.getId() == 0) {
            builder.addFormDataPart(prefix + "[id]", "");
        } else {
            builder.addFormDataPart(prefix + "[id]", "" + expensePayer.getId());
        }
        if (!expensePayer.isUser_set()) {
            builder.addFormDataPart(prefix + "[user_set]", "" + expensePayer.isUser_set());
        } else {
            builder.addFormDataPart(prefix + "[user_set]", "" + expensePayer.isUser_set());
        }
        if (expensePayer.getUser() != null) {
            buildUser(expensePayer.getUser(), prefix + "[user]", builder);
        }
    }

    /**
     * Flattens a fine into fine[...] fields using the same rules as buildExpenseFormData; a fine
     * has no images, payers or payees, but adds the fined user under fine[fined_user].
     */
    public void buildFineFormData(Fine fine, MultipartBody.Builder builder) {
        if (fine.getId() != 0) {
            builder.addFormDataPart("fine" + "[id]", "" + fine.getId());
        }
        if (fine.getReason() != null) {
            builder.addFormDataPart("fine" + "[reason]", "" + fine.getReason());
        }
        // The currency is required here as well: buildCurrencyFormData dereferences it without a
        // check.
        buildCurrencyFormData(fine.getCurrency(), "fine" + "[currency]", builder);
        builder.addFormDataPart("fine" + "[value_cents]", "" + fine.getValueCents());
        if (fine.getFinedUser() != null) {
            buildUser(fine.getFinedUser(), "fine" + "[fined_user]", builder);
        }
        if (fine.getOwner() != null) {
            buildUser(fine.getOwner(), "fine" + "[user]", builder);
        }
        if (fine.getDeleter() != null) {
            buildUser(fine.getDeleter(), "fine" + "[deleter]", builder);
        }
        if (fine.getApprover() != null) {
            buildUser(fine.getApprover(), "fine" + "[approver]", builder);
        }
        if (fine.getEditor() != null) {
            buildUser(fine.getEditor(), "fine" + "[editor]", builder);
        }
        if (fine.getDeletionApprover() != null) {
            buildUser(fine.getDeletionApprover(), "fine" + "[deletion_approver]", builder);
        }

        if (fine.getActivity() != null) {
            buildMiniActivityFormData(fine.getActivity(), "fine" + "[activity]", builder);
        }
    }

    /**
     * Writes only the parts that are set, so an image known only by url produces a single [url]
     * field in its group.
     */
    public void buildImageFormData(Image image, String prefix, MultipartBody.Builder builder) {
        if (image.getName() != null) {
            builder.addFormDataPart(prefix + "[name]", image.getName());
        }
        if (image.getPath() != null) {
            builder.addFormDataPart(prefix + "[path]", image.getPath());
        }
        if (image.getUrl() != null) {
            builder.addFormDataPart(prefix + "[url]", image.getUrl());
        }
    }

    /**
     * Writes the activity's name and id when present, the nested user when present, and
     * activity_type unconditionally; an id of 0 is left out.
     */
    public void buildMiniActivityFormData(MiniActivity activity, String prefix, MultipartBody.Builder builder) {
        if (activity.getName() != null) {
            builder.addFormDataPart(prefix + "[name]", activity.getName());
        }
        if (activity.getId() != 0) {
            builder.addFormDataPart(prefix + "[id]", "" + activity.getId());
        }
        if (activity.getUser() != null) {
            buildUser(activity.getUser(), prefix + "[user]", builder);
        }
        builder.addFormDataPart(prefix + "[activity_type]", "" + activity.getActivityType());
    }

    /**
     * Flattens a payment into payment[...] fields with the same null and id-0 rules as expenses;
     * unlike an expense it has one payer and one payee, each nested directly rather than as a []
     * list, plus an optional company_name.
     */
    public void buildPaymentFormData(Payment payment, MultipartBody.Builder builder) {
        if (payment.getId() != 0) {
            builder.addFormDataPart("payment" + "[id]", "" + payment.getId());
        }
        if (payment.getNote() != null) {
            builder.addFormDataPart("payment" + "[note]", "" + payment.getNote());
        }
        if (payment.getImages() != null) {
            for (Image image : payment.getImages()) {
                buildImageFormData(image, "payment" + "[image_urls][]", builder);
            }
        }
        buildCurrencyFormData(payment.getCurrency(), "payment" + "[currency]", builder);
        if (payment.getDate() != null) {
            builder.addFormDataPart("payment" + "[date]", jsonString(payment.getDate()));
        }
        builder.addFormDataPart("payment" + "[value_cents]", "" + payment.getValueCents());
        if (payment.getCompanyName() != null) {
            builder.addFormDataPart("payment" + "[company_name]", payment.getCompanyName());
        }
        if (payment.getOwner() != null) {
            buildUser(payment.getOwner(), "payment" + "[user]", builder);
        }
        if (payment.getDeleter() != null) {
            buildUser(payment.getDeleter(), "payment" + "[deleter]", builder);
        }
        if (payment.getApprover() != null) {
            buildUser(payment.getApprover(), "payment" + "[approver]", builder);
        }
        if (payment.getEditor() != null) {
            buildUser(payment.getEditor(), "payment" + "[editor]", builder);
        }
        if (payment.getDeletionApprover() != null) {
            buildUser(payment.getDeletionApprover(), "payment" + "[deletion_approver]", builder);
        }
        if (payment.getPayer() != null) {
            buildPaymentPayer(payment.getPayer(), "payment" + "[payment_payer]", builder);
        }
        if (payment.getPayee() != null) {
            buildPaymentPayee(payment.getPayee(), "payment" + "[payment_payee]", builder);
        }
        if (payment.getActivity() != null) {
            buildMiniActivityFormData(payment.getActivity(), "payment" + "[activity]", builder);
        }
    }

    /**
     * An unsaved payee with id 0 sends an empty [id] value; amount is always written.
     */
    public void buildPaymentPayee(PaymentPayee paymentPayee, String prefix, MultipartBody.Builder builder) {
        builder.addFormDataPart(prefix + "[amount]", "" + paymentPayee.getAmount());
        if (paymentPayee.getId() == 0) {
            builder.addFormDataPart(prefix + "[id]", "");
        } else {
            builder.addFormDataPart(prefix + "[id]", "" + paymentPayee.getId());
        }
        if (paymentPayee.getUser() != null) {
            buildUser(paymentPayee.getUser(), prefix + "[user]", builder);
        }
    }

    /**
     * Mirrors buildPaymentPayee for the paying side under payment[payment_payer].
     */
    public void buildPaymentPayer(PaymentPayer paymentPayer, String prefix, MultipartBody.Builder builder) {
        builder.addFormDataPart(prefix + "[amount]", "" + paymentPayer.getAmount());
        if (paymentPayer.getId() == 0) {
            builder.addFormDataPart(prefix + "[id]", "");
        } else {
            builder.addFormDataPart(prefix + "[id]", "" + paymentPayer.getId());
        }
        if (paymentPayer.getUser() != null) {
            buildUser(paymentPayer.getUser(), prefix + "[user]", builder);
        }
    }

    /**
     * company, email and last_name fall back to empty strings when null, and an id of 0 is sent as
     * an empty value, so each user group carries all five keys; first_name is passed as it stands.
     */
    public void buildUser(User user, String prefix, MultipartBody.Builder builder) {
        builder.addFormDataPart(prefix + "[company]", user.getCompany() == null ? "" : user.getCompany());
        builder.addFormDataPart(prefix + "[email]", user.getEmail() == null ? "" : user.getEmail());
        builder.addFormDataPart(prefix + "[first_name]", user.getFirstName());
        if (user.getId() != 0) {
            builder.addFormDataPart(prefix + "[id]", "" + user.getId());
        } else {
            builder.addFormDataPart(prefix + "[id]", "");
        }
        builder.addFormDataPart(prefix + "[last_name]", user.getLastName() == null ? "" : user.getLastName());
    }

    /**
     * updateAvatar uploads the new picture here as the multipart part avatar.
     */
    Uri buildAvatarUri() {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("avatar")
                .build();
    }

    /**
     * Read by loadActivitySettlements with the id alone, no model needed.
     */
    Uri buildActivitySettlementsUri(long id) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + id)
                .appendPath("settlements")
                .build();
    }

    /**
     * Collection URI for fines; createFine posts its form here.
     */
    Uri buildFinesUri(Activity activity) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + activity.getId())
                .appendPath("fines")
                .build();
    }

    /**
     * Always adds the page number, like the expense and fine page URIs.
     */
    Uri buildPaymentsPageUri(Activity activity, int page) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + activity.getId())
                .appendPath("payments")
                .appendQueryParameter("page", "" + page)
                .build();
    }

    /**
     * The connectivity check only shows a toast; the request is enqueued either way, and one that
     * cannot connect reaches the callback's onFailure. enqueue returns at once and OkHttp runs the
     * callback on one of its background threads, so UI work done in callbacks has to be moved to
     * the main thread.
     */
    public void call(Request request, Callback callback) {
        // connection availability check
        if (!NetworkUtil.isInternetConnected(SplitifyApplication.getContext())) {
            SingleToast.show(SplitifyApplication.getContext(),
                    "Internet Connection Not Available! Please try again", Toast.LENGTH_LONG);
        }
        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * Unauthenticated POST to create_accounts_session. accounts_auth_code and uuid are always
     * sent; the fb_* and google_* arguments follow the same non-empty rule as authorize, so none
     * may be null. accounts_auth_token is accepted but not put into the body.
     */
    public void createAccountsSession(String accounts_auth_code, String accounts_auth_token, String fb_user_access_token, String fb_user_id, String google_user_access_token, String google_user_id, String uuid, Callback callback) {
        Timber.i(buildCreateAccountsSessionUri().toString());
        JsonObject params = new JsonObject();
        params.addProperty("accounts_auth_code", accounts_auth_code);
        if (!fb_user_access_token.isEmpty()) {
            params.addProperty("fb_user_access_token", fb_user_access_token);
        }
        if (!fb_user_id.isEmpty()) {
            params.addProperty("fb_user_id", fb_user_id);
        }
        if (!google_user_access_token.isEmpty()) {
            params.addProperty("google_user_access_token", google_user_access_token);
        }
        if (!google_user_id.isEmpty()) {
            params.addProperty("google_user_id", google_user_id);
        }
        params.addProperty("uuid", uuid);
        Timber.i("createAccountsSession params " + params.toString());
        RequestBody body = RequestBody.create(JSON, params.toString());
        Request request = new Request.Builder()
                .url(buildCreateAccountsSessionUri().toString())
                .post(body)
                .build();
        call(request, callback);
    }

    /**
     * Serializes the activity with splitifyGsonBuilder, which drops id and hasUnreadNotifications,
     * then parses the text into a JSONObject so it nests as {"activity":{...}} and POSTs it to the
     * activities collection. A parse failure leaves the body as "{}".
     */
    public void createActivity(Activity activity, Callback callback) {
        Timber.d("loading " + buildActivitiesUri().toString());
        String myCustomArray = splitifyGsonBuilder().create().toJson(activity, Activity.class);
        JSONObject json = new JSONObject();
        try {
            json.put("activity", new JSONObject(myCustomArray));
        } catch (JSONException e) {
        }
        RequestBody body = RequestBody.create(JSON, json.toString());
        call(baseAuthenticatedRequest()
                .url(buildActivitiesUri().toString()).post(body).build(), callback);
    }

    /**
     * Sends the payment's form fields plus one images[] part per path. Each part's filename joins
     * the activity id, payment id, position in paths and the current milliseconds: activity 7, an
     * unsaved payment and the second path give activity_7_payment_0_index_1_ followed by the
     * millis and .jpg. A null paths list sends the form fields only.
     */
    public void createAdvance(Activity activity, Payment payment, ArrayList<String> paths, Callback callback) {
        Timber.i("Posting " + buildPaymentsUri(activity).toString());
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        buildPaymentFormData(payment, builder);
        if (paths != null) {
            int i = 0;
            for (String imagePath : paths) {
                // A File-backed RequestBody is read when OkHttp writes the request, not here, so
                // the file must still exist when the request is sent; if it is gone the error
                // arrives in onFailure.
                File imageFile = new File(imagePath);
                builder.addFormDataPart("images[]",
                        "activity_" + activity.getId() +
                                "_payment_" + payment.getId() +
                                "_index_" + i + "_" + new Date().getTime() + ".jpg",
                        RequestBody.create(
                                MediaType.parse("image/jpeg"),
                                imageFile));
                i++;
            }
        }
        call(baseAuthenticatedRequest()
                .url(buildPaymentsUri(activity).toString())
                .post(builder.build())
                .build(), callback);
    }

    /**
     * Sends {"name": ...} to the categories collection; JsonObject escapes the name.
     */
    public void createCategory(String name, Callback callback) {
        Timber.i("Creating " + buildCategoriesUri().toString());
        JsonObject params = new JsonObject();
        params.addProperty("name", name);
        RequestBody body = RequestBody.create(JSON, params.toString());
        call(baseAuthenticatedRequest()
                .url(buildCategoriesUri().toString())
                .post(body)
                .build(), callback);
    }

    /**
     * Unauthenticated POST to create_digits_session. The four digits_* and phone fields and uuid
     * are always sent, the fb_* and google_* ones only when non-empty, so none of those four may
     * be null.
     */
    public void createDigitsSession(String digits_user_id, String digits_auth_token, String digits_auth_token_secret, String full_phone_number, String fb_user_access_token, String fb_user_id, String google_user_access_token, String google_user_id, String uuid, Callback callback) {
        Timber.i(buildCreateDigitsSessionUri().toString());
        JsonObject params = new JsonObject();
        params.addProperty("digits_user_id", digits_user_id);
        params.addProperty("digits_auth_token", digits_auth_token);
        params.addProperty("digits_auth_token_secret", digits_auth_token_secret);
        params.addProperty("full_phone_number", full_phone_number);
        if (!fb_user_access_token.isEmpty()) {
            params.addProperty("fb_user_access_token", fb_user_access_token);
        }
        if (!fb_user_id.isEmpty()) {
            params.addProperty("fb_user_id", fb_user_id);
        }
        if (!google_user_access_token.isEmpty()) {
            params.addProperty("google_user_access_token", google_user_access_token);
        }
        if (!google_user_id.isEmpty()) {
            params.addProperty("google_user_id", google_user_id);
        }
        params.addProperty("uuid", uuid);
        Timber.i("createDigitsSession params " + params.toString());
        RequestBody body = RequestBody.create(JSON, params.toString());
        Request request = new Request.Builder()
                .url(buildCreateDigitsSessionUri().toString())
                .post(body)
                .build();
        call(request, callback);
    }

    /**
     * Posts the expense form fields plus one images[] part per path to the expenses collection;
     * filenames follow the createAdvance pattern with _expense_ and the expense id, e.g.
     * activity_7_expense_0_index_0_ followed by the millis.
     */
    public void createExpense(Activity activity, Expense expense, ArrayList<String> paths, Callback callback) {
        Timber.i("Posting " + buildExpensesUri(activity).toString());
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        buildExpenseFormData(expense, builder);
        if (paths != null) {
            int i = 0;
            for (String imagePath : paths) {
                File imageFile = new File(imagePath);
                builder.addFormDataPart("images[]",
                        "activity_" + activity.getId() +
                                "_expense_" + expense.getId() +
                                "_index_" + i + "_" + new Date().getTime() + ".jpg",
                        RequestBody.create(
                                MediaType.parse("image/jpeg"),
                                imageFile));
                i++;
            }
        }
        Timber.i("Posting Create Expense");
        call(baseAuthenticatedRequest()
                .url(buildExpensesUri(activity).toString())
                .post(builder.build())
                .build(), callback);
    }

    /**
     * Unauthenticated POST to create_fb_session with the user id, access token and uuid, all three
     * always included.
     */
    public void createFbSession(String fb_user_id, String fb_user_access_token, String uuid, Callback callback) {
        Timber.i(buildCreateFbSessionUri().toString());
        JsonObject params = new JsonObject();
        params.addProperty("fb_user_id", fb_user_id);
        params.addProperty("fb_user_access_token", fb_user_access_token);
        params.addProperty("uuid", uuid);
        Timber.i("createFbSession params " + params.toString());
        RequestBody body = RequestBody.create(JSON, params.toString());
        Request request = new Request.Builder()
                .url(buildCreateFbSessionUri().toString())
                .post(body)
                .build();
        call(request, callback);
    }

    /**
     * Fines carry no images, so only the form fields from buildFineFormData are sent.
     */
    public void createFine(Activity activity, Fine fine, Callback callback) {
        Timber.i("Posting " + buildFinesUri(activity).toString());
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        buildFineFormData(fine, builder);
        call(baseAuthenticatedRequest()
                .url(buildFinesUri(activity).toString())
                .post(builder.build())
                .build(), callback);
    }

    /**
     * Unauthenticated POST to create_google_session, mirroring createFbSession with the google_*
     * values.
     */
    public void createGoogleSession(String google_user_id, String google_user_access_token, String uuid, Callback callback) {
        Timber.i(buildCreateGoogleSessionUri().toString());
        JsonObject params = new JsonObject();
        params.addProperty("google_user_id", google_user_id);
        params.addProperty("google_user_access_token", google_user_access_token);
        params.addProperty("uuid", uuid);
        Timber.i("createGoogleSession params " + params.toString());
        RequestBody body = RequestBody.create(JSON, params.toString());
        Request request = new Request.Builder()
                .url(buildCreateGoogleSessionUri().toString())
                .post(body)
                .build();
        call(request, callback);
    }

    /**
     * Same path as buildAuthTokensUri; register uses it and distinguishes itself through the
     * "call" field.
     */
    Uri buildRegisterUri() {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("auth_tokens")
                .build();
    }

    /**
     * Query holds only the activity id, used by the one-argument loadSettlementActivities.
     */
    Uri buildCommonActivitiesAllUri(long activityId) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("settlements")
                .appendPath("common_activities_all")
                .appendQueryParameter("activity_id", "" + activityId)
                .build();
    }

    /**
     * Collection URI for payments; createAdvance posts its form here.
     */
    Uri buildPaymentsUri(Activity activity) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + activity.getId())
                .appendPath("payments")
                .build();
    }

    /**
     * DELETE on the activity's resource URI with no body; the three delete methods below do the
     * same for an expense, fine and payment.
     */
    public void deleteActivity(Activity activity, Callback callback) {
        Timber.i("Posting " + buildActivityUri(activity).toString());
        call(baseAuthenticatedRequest()
                .url(buildActivityUri(activity).toString())
                .delete()
                .build(), callback);
    }

    public void deleteExpense(Activity activity, Expense expense, Callback callback) {
        Timber.i("Posting " + buildExpenseUri(activity, expense).toString());
        call(baseAuthenticatedRequest()
                .url(buildExpenseUri(activity, expense).toString())
                .delete()
                .build(), callback);
    }

    public void deleteFine(Activity activity, Fine fine, Callback callback) {
        Timber.i("Posting " + buildFineUri(activity, fine).toString());
        call(baseAuthenticatedRequest()
                .url(buildFineUri(activity, fine).toString())
                .delete()
                .build(), callback);
    }

    public void deletePayment(Activity activity, Payment payment, Callback callback) {
        Timber.i("Posting " + buildPaymentUri(activity, payment).toString());
        call(baseAuthenticatedRequest()
                .url(buildPaymentUri(activity, payment).toString())
                .delete()
                .build(), callback);
    }

    /**
     * Registers the device id for this session's user, with os fixed to android; it needs the
     * stored session for its headers.
     */
    public void devideAdd(String device_id, Callback callback) {
        Timber.i(buildDeviceAddUri().toString());
        JsonObject params = new JsonObject();
        params.addProperty("os", "android");
        params.addProperty("device_id", device_id);
        Timber.i("Device ID Params " + params.toString());
        RequestBody body = RequestBody.create(JSON, params.toString());
        call(baseAuthenticatedRequest()
                .url(buildDeviceAddUri().toString()).post(body).build(), callback);
    }

    /**
     * The address comes from the splitify.assets system property, or its default, plus a fixed
     * file path. No session headers are sent, and the image bytes arrive in the callback's
     * response.
     */
    public void downloadReferralImage(Callback callback) {
        Request request = new Request.Builder()
                .url(System.getProperty("splitify.assets", "https://assets.shared-costs.example/") + "marketing/refer-red.png")
                .get()
                .build();
        call(request, callback);
    }

    /**
     * GET on the settlement_pdf action; the document arrives as the body of the response passed to
     * the callback.
     */
    public void downloadSettlementPdf(Activity activity, Callback callback) {
        Timber.i("Posting " + buildActivityActionUri(activity, "settlement_pdf").toString());
        call(baseAuthenticatedRequest()
                .url(buildActivityActionUri(activity, "settlement_pdf").toString())
                .get()
                .build(), callback);
    }

    Uri buildDeviceAddUri() {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("device_add")
                .build();
    }

    Uri buildMeWithoutActivitiesUri(long id) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("me_without_activities")
                .build();
    }

    /**
     * Target of updateActivityImage's single image upload.
     */
    Uri buildActivityImageUri(Activity activity) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + activity.getId())
                .appendPath("image")
                .build();
    }

    /**
     * Both authorize overloads post here.
     */
    Uri buildSessionsUri() {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("sessions")
                .build();
    }

    /**
     * makeAdmin posts the chosen user's id to this path as a form field.
     */
    Uri buildMakeAdminUri(Activity activity) {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .appendPath("" + activity.getId())
                .appendPath("make_admin")
                .build();
    }

    Uri buildCurrenciesUri() {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("currencies")
                .build();
    }

    /**
     * Unauthenticated GET on buildAndroidVersionUri, which sits directly under BASE, not under
     * api/v2.
     */
    public void getCurrentVersionInfo(Callback callback) {
        Timber.i("Loading lama" + buildAndroidVersionUri().toString());
        Request request = new Request.Builder()
                .url(buildAndroidVersionUri().toString())
                .get()
                .build();

        call(request, callback);
    }

    /**
     * Opens a new SplitifyMetadataRealm for each call and closes it before returning;
     * baseAuthenticatedRequest calls this for every authenticated request.
     */
    public SplitifySession getSession() {
        SplitifyMetadataRealm realm = new SplitifyMetadataRealm();
        SplitifySession splitifySession = realm.getSession();
        realm.close();
        return splitifySession;
    }

    Uri buildCategoriesUri() {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("categories")
                .build();
    }

    Uri buildCurrentUserUri() {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("me_without_activities")
                .build();
    }

    Uri buildActivitiesUri() {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("activities")
                .build();
    }

    /**
     * Uses the device's default locale and time zone. HH gives the 0–23 hour and a adds the AM/PM
     * marker, so 2:05 in the afternoon is written as 14:05 PM, followed by the zone name from z. A
     * new SimpleDateFormat is created per call, so no instance of that non-thread-safe class is
     * shared between threads.
     */
    public String jsonString(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm a z");
        return sdf.format(date);
    }

    /**
     * Archived activities are listed from hidden_activities, matching the hide and unhide actions.
     */
    Uri buildHiddenActivitiesUri() {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("hidden_activities")
                .build();
    }

    Uri buildCreateFbSessionUri() {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("create_fb_session")
                .build();
    }

    /**
     * No method is set on the builder, so OkHttp sends a GET; the load methods below rely on the
     * same default.
     */
    public void loadActivities(Callback callback) {
        Timber.i("Loading " + buildActivitiesUri().toString());
        call(baseAuthenticatedRequest()
                .url(buildActivitiesUri().toString())
                .build(), callback);
    }

    /**
     * Fetches one activity by id alone, without needing an Activity model.
     */
    public void loadActivityDetails(long activityId, Callback callback) {
        Timber.i("Loading " + buildActivityByIdUri(activityId).toString());
        call(baseAuthenticatedRequest()
                .url(buildActivityByIdUri(activityId).toString())
                .build(), callback);
    }

    public void loadActivitySettlements(long activityId, Callback callback) {
        Timber.i("Loading " + buildActivitySettlementsUri(activityId).toString());
        call(baseAuthenticatedRequest()
                .url(buildActivitySettlementsUri(activityId).toString())
                .build(), callback);
    }

    /**
     * Fetches one page of an activity's expenses; the fines and payments variants below take the
     * same activity and page arguments.
     */
    public void loadAllExpenses(Activity activity, int page, Callback callback) {
        Timber.i("loading " + buildExpensesPageUri(activity, page).toString());
        call(baseAuthenticatedRequest()
                .url(buildExpensesPageUri(activity, page).toString())
                .build(), callback);
    }

    public void loadAllFines(Activity activity, int page, Callback callback) {
        Timber.i("loading " + buildFinesPageUri(activity, page).toString());
        call(baseAuthenticatedRequest()
                .url(buildFinesPageUri(activity, page).toString())
                .build(), callback);
    }

    public void loadAllPayments(Activity activity, int page, Callback callback) {
        Timber.i("loading " + buildPaymentsPageUri(activity, page).toString());
        call(baseAuthenticatedRequest()
                .url(buildPaymentsPageUri(activity, page).toString())
                .build(), callback);
    }

    public void loadArchivedActivities(Callback callback) {
        Timber.i("Loading " + buildHiddenActivitiesUri().toString());
        call(baseAuthenticatedRequest()
                .url(buildHiddenActivitiesUri().toString())
                .build(), callback);
    }

    public void loadCategories(Callback callback) {
        Timber.i("Loading " + buildCategoriesUri().toString());
        call(baseAuthenticatedRequest()
                .url(buildCategoriesUri().toString())
                .build(), callback);
    }

    public void loadCurrencies(Callback callback) {
        Timber.i("Loading " + buildCurrenciesUri().toString());
        call(baseAuthenticatedRequest()
                .url(buildCurrenciesUri().toString())
                .build(), callback);
    }

    public void loadCurrentUser(Callback callback) {
        Timber.i("Loading " + buildCurrentUserUri().toString());
        call(baseAuthenticatedRequest()
                .url(buildCurrentUserUri().toString())
                .build(), callback);
    }

    /**
     * ids is passed through as one path segment; see buildLastSeenUri.
     */
    public void loadLastSeen(String ids, Callback callback) {
        Timber.i("Loading " + buildLastSeenUri(ids).toString());
        call(baseAuthenticatedRequest()
                .url(buildLastSeenUri(ids).toString())
                .build(), callback);
    }

    /**
     * The explicit get() produces the same GET the other loaders get by default; the comment id
     * comes first in the arguments.
     */
    public void loadMoreActivityComments(long lastCommentId, long activityId, Callback callback) {
        Timber.i("Loading " + buildActivityCommentsUri(lastCommentId, activityId).toString());
        call(baseAuthenticatedRequest()
                .url(buildActivityCommentsUri(lastCommentId, activityId).toString())
                .get()
                .build(), callback);
    }

    /**
     * Any page, 0 included, goes through buildNotificationsPageUri, which omits the query for 0.
     */
    public void loadNotifications(int page, Callback callback) {
        Timber.i("Loading " + buildNotificationsPageUri(page).toString());
        call(baseAuthenticatedRequest()
                .url(buildNotificationsPageUri(page).toString())
                .build(), callback);
    }

    /**
     * Same request as loadNotifications(0): the bare notifications path.
     */
    public void loadNotifications(Callback callback) {
        Timber.i("Loading " + buildNotificationsPageUri(0).toString());
        call(baseAuthenticatedRequest()
                .url(buildNotificationsPageUri(0).toString())
                .build(), callback);
    }

    public void loadProifleWithoutActivites(long id, Callback callback) {
        Timber.i("Loading " + buildMeWithoutActivitiesUri(id).toString());
        call(baseAuthenticatedRequest()
                .url(buildMeWithoutActivitiesUri(id).toString())
                .build(), callback);
    }

    /**
     * Requests the activities that the given transferer, sender and receiver share, through
     * settlements/common_activities with all four ids in the query.
     */
    public void loadSettlementActivities(long activityId,
                                         long transfererId,
                                         long fromUserId,
                                         long toUserId, Callback callback) {
        Timber.i("Loading " + buildActivitySettlementsUri(activityId).toString());
        call(baseAuthenticatedRequest()
                .url(buildCommonActivitiesUri(activityId, transfererId, fromUserId, toUserId).toString())
                .build(), callback);
    }

    /**
     * One-argument form: common activities for every pair in the activity, via
     * common_activities_all.
     */
    public void loadSettlementActivities(long activityId, Callback callback) {
        Timber.i("Loading " + buildCommonActivitiesAllUri(activityId).toString());
        call(baseAuthenticatedRequest()
                .url(buildCommonActivitiesAllUri(activityId).toString())
                .build(), callback);
    }

    /**
     * Unauthenticated POST to auth_tokens. Country code and number are joined without a separator,
     * so "+1" and "5550100" become "+15550100"; "call": "signin" tells this request apart from
     * register.
     */
    public void login(String uuid, String country_code, String full_phone_number, Callback callback) {
        Timber.i(buildAuthTokensUri().toString());
        JsonObject params = new JsonObject();
        params.addProperty("uuid", uuid);
        params.addProperty("full_phone_number", country_code + full_phone_number);
        params.addProperty("call", "signin");
        Timber.i("Login Params " + params.toString());
        RequestBody body = RequestBody.create(JSON, params.toString());
        Request request = new Request.Builder()
                .url(buildAuthTokensUri().toString())
                .post(body)
                .build();
        call(request, callback);
    }

    Uri buildCreateGoogleSessionUri() {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("create_google_session")
                .build();
    }

    /**
     * A one-field multipart form carrying the user's id, not a membership id, posted to the
     * activity's make_admin path.
     */
    public void makeAdmin(Activity activity, User user, Callback callback) {
        Timber.i("Loading " + buildMakeAdminUri(activity).toString());
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", String.valueOf(user.getId()));
        call(baseAuthenticatedRequest()
                .url(buildMakeAdminUri(activity).toString())
                .post(builder.build())
                .build(), callback);
    }

    /**
     * An empty JsonObject serializes to "{}", which satisfies post's need for a body.
     */
    public void markNotificationRead(Notification notification, Callback callback) {
        Timber.i(buildMarkNotificationReadUri(notification).toString());
        JsonObject params = new JsonObject();
        RequestBody body = RequestBody.create(JSON, params.toString());
        call(baseAuthenticatedRequest()
                .url(buildMarkNotificationReadUri(notification).toString())
                .post(body)
                .build(), callback);
    }

    Uri buildCreateDigitsSessionUri() {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("create_digits_session")
                .build();
    }

    /**
     * Posts "{}" to the opened action so the server sees the activity was opened.
     */
    public void notifyActivityOpened(Activity activity, Callback callback) {
        Timber.i("Loading " + buildActivityActionUri(activity, "opened").toString());
        RequestBody body = RequestBody.create(JSON, "{}");
        call(baseAuthenticatedRequest()
                .url(buildActivityActionUri(activity, "opened").toString())
                .post(body)
                .build(), callback);
    }

    /**
     * createAccountsSession posts here without session headers.
     */
    Uri buildCreateAccountsSessionUri() {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("create_accounts_session")
                .build();
    }

    /**
     * Built on BASE, not BASE_URL_V2, so the path is android_version directly under the base with
     * no api/v2 prefix.
     */
    Uri buildAndroidVersionUri() {
        return Uri.parse(SplitifyApi.BASE).buildUpon()
                .appendPath("android_version")
                .build();
    }

    /**
     * Nests the text as {"activity_comment":{"message":...}}; building it with JsonObject escapes
     * quotes and backslashes in the message.
     */
    public void postActivityComment(long activityId, String message, Callback callback) {
        Timber.i("Loading " + buildActivityCommentPostUri(activityId).toString());
        JsonObject body = new JsonObject();
        JsonObject params = new JsonObject();
        params.addProperty("message", message);
        body.add("activity_comment", params);
        Timber.i("Comments param " + body.toString());

        RequestBody requestBody = RequestBody.create(JSON, body.toString());
        call(baseAuthenticatedRequest()
                .url(buildActivityCommentPostUri(activityId).toString())
                .post(requestBody)
                .build(), callback);
    }

    /**
     * Single-settlement transfer target; transferSettlement picks it when given a settlement.
     */
    Uri buildTransferSettlementUri() {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("settlements")
                .appendPath("transfer")
                .build();
    }

    /**
     * Transfer target for all settlements at once, used when transferSettlement gets a null
     * settlement.
     */
    Uri buildTransferAllSettlementsUri() {
        return Uri.parse(BASE_URL_V2).buildUpon()
                .appendPath("settlements")
                .appendPath("transfer_all")
                .build();
    }

    /**
     * PUTs "{}" to the membership's undelete path, bringing back a removed member through the same
     * membership id removeUser used.
     */
    public void reAddUser(Activity activity, ActivityMember activityMember, Callback callback) {
        Timber.i("Loading " + buildMakeAdminUri(activity).toString());
        JsonObject params = new JsonObject();
        RequestBody body = RequestBody.create(JSON, params.toString());
        call(baseAuthenticatedRequest()
                .url(buildUndeleteMemberUri(activity, activityMember).toString())
                .put(body)
                .build(), callback);
    }

    /**
     * Unauthenticated POST to the same auth_tokens path as login, with names added and "call":
     * "register"; the phone number is joined the same way as in login.
     */
    public void register(String uuid, String first_name, String last_name, String country_code, String full_phone_number, Callback callback) {
        Timber.i(buildRegisterUri().toString());
        JsonObject params = new JsonObject();
        params.addProperty("uuid", uuid);
        params.addProperty("full_phone_number", country_code + full_phone_number);
        params.addProperty("first_name", first_name);
        params.addProperty("last_name", last_name);
        params.addProperty("call", "register");
        Timber.i("Login Params " + params.toString());
        RequestBody body = RequestBody.create(JSON, params.toString());
        Request request = new Request.Builder()
                .url(buildRegisterUri().toString())
                .post(body)
                .build();
        call(request, callback);
    }

    /**
     * Same four profile fields as updateCurrentUser, plus "registration": true and, only when
     * non-null, the referrer.
     */
    public void registerUser(CurrentUser splitifyUser, String referrer, Callback callback) {
        Timber.i("Posting " + buildProfileUpdateUri().toString());
        JsonObject body = new JsonObject();
        body.addProperty("first_name", splitifyUser.getFirstName());
        body.addProperty("last_name", splitifyUser.getLastName());
        body.addProperty("email", splitifyUser.getEmail());
        body.addProperty("company", splitifyUser.getCompany());
        body.addProperty("registration", true);
        if (referrer != null) {
            body.addProperty("referrer", referrer);
        }
        Timber.i("Calling " + buildProfileUpdateUri().toString());
        Timber.i("update user param " + body.toString());
        RequestBody requestBody = RequestBody.create(JSON, body.toString());
        call(baseAuthenticatedRequest()
                .url(buildProfileUpdateUri().toString())
                .post(requestBody)
                .build(), callback);

    }

    /**
     * DELETE on the membership URI; reAddUser undoes it through the undelete segment.
     */
    public void removeUser(Activity activity, ActivityMember activityMember, Callback callback) {
        Timber.i("Loading " + buildMakeAdminUri(activity).toString());
        call(baseAuthenticatedRequest()
                .url(buildActivityMemberUri(activity, activityMember).toString())
                .delete()
                .build(), callback);
    }

    /**
     * Posts the expense form fields and at most one image to add_image: only paths.get(0) is read,
     * so a non-null list must hold at least one entry. The filename has no index part, so activity
     * 7 with expense 12 gives activity_7_expense_12_ followed by the millis and .jpg. That name is
     * returned as soon as the request is enqueued, or "" when paths is null.
     */
    public String shareExpense(Activity activity, Expense expense, ArrayList<String> paths, Callback callback) {
        Timber.i("Posting " + buildExpenseImageUri(activity, expense).toString());
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        buildExpenseFormData(expense, builder);
        String imagePathToRemove = "";
        if (paths != null) {
            String imagePath = paths.get(0);
            File imageFile = new File(imagePath);
            imagePathToRemove = "activity_" + activity.getId() +
                    "_expense_" + expense.getId() +
                    "_" + new Date().getTime() + ".jpg";
            builder.addFormDataPart("image",
                    imagePathToRemove,
                    RequestBody.create(
                            MediaType.parse("image/jpeg"),
                            imageFile));
        }
        call(baseAuthenticatedRequest()
                .url(buildExpenseImageUri(activity, expense).toString())
                .post(builder.build())
                .build(), callback);

        return imagePathToRemove;
    }

    /**
     * Returns a new builder on each call, so callers can add settings before create. Its exclusion
     * strategy drops every field named id or hasUnreadNotifications in whatever class is
     * serialized, so createActivity and addMembersToActivity send no ids in their JSON.
     */
    public GsonBuilder splitifyGsonBuilder() {

        GsonBuilder gsonBuilder = new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipClass(Class<?> aClass) {
                        return false;
                    }

                    @Override
                    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                        // Only the field name is compared; the declaring class is ignored, so an
                        // id field on any nested object is skipped too.
                        return (
                                fieldAttributes.getName().equals("id") ||
                                        fieldAttributes.getName().equals("hasUnreadNotifications")
                        ) ? true : false;
                    }
                });

        try {
            // Realm-managed members have this proxy as their runtime class, so the adapter is
            // bound to it by name; if the class cannot be loaded, the exception is logged and the
            // builder is returned without the adapter.
            gsonBuilder.registerTypeAdapter(Class.forName("io.realm.ActivityMemberRealmProxy"), new ActivityMemberSerializer());
        } catch (ClassNotFoundException e) {
            Timber.i("Forget", e.toString());
        }
        return gsonBuilder;
    }

    /**
     * Posts the source and destination activity ids under from_activity and to_activity. With a
     * settlement, its payer id, receiver id and amount go under a settlement key and the request
     * goes to settlements/transfer; with null, only the two ids are sent, to
     * settlements/transfer_all.
     */
    public void transferSettlement(Activity sourceActivity, MiniActivity destinationActivity, Settlement settlement, Callback callback) {
        JsonObject body = new JsonObject();

        JsonObject source = new JsonObject();
        source.addProperty("id", sourceActivity.getId());
        body.add("from_activity", source);

        JsonObject destination = new JsonObject();
        destination.addProperty("id", destinationActivity.getId());
        body.add("to_activity", destination);

        if (settlement != null) {
            JsonObject settlementId = new JsonObject();
            settlementId.addProperty("payer_id", settlement.getPayer().getId());
            settlementId.addProperty("receiver_id", settlement.getReceiver().getId());
            // The cast to long drops any fractional part of a floating amount, so 12.9 would be
            // sent as 12.
            settlementId.addProperty("amount", (long) settlement.getAmount());
            body.add("settlement", settlementId);
        }

        // The same null test as above picks the endpoint, so the body and URI always agree on
        // whether one settlement or all of them are meant.
        Uri transferUri = (settlement != null) ? buildTransferSettlementUri() : buildTransferAllSettlementsUri();

        Timber.i("Comments param " + body.toString());
        RequestBody requestBody = RequestBody.create(JSON, body.toString());
        call(baseAuthenticatedRequest()
                .url(transferUri.toString())
                .post(requestBody)
                .build(), callback);
    }

    /**
     * Reverses archiveActivity through the unhide action, using the ArchivedActivity's id.
     */
    public void unarchiveActivity(ArchivedActivity activity, Callback callback) {
        Timber.i("Posting " + buildArchivedActivityActionUri(activity, "unhide").toString());
        RequestBody body = RequestBody.create(JSON, "{}");
        call(baseAuthenticatedRequest()
                .url(buildArchivedActivityActionUri(activity, "unhide").toString())
                .post(body)
                .build(), callback);
    }

    /**
     * Uploads one file as the image part named activity_image_ followed by the millis and .jpg;
     * the file is read only when OkHttp writes the request.
     */
    public void updateActivityImage(Activity activity, String filePath, Callback callback) {
        Timber.i("Loading " + buildActivityImageUri(activity).toString());
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        File imageFile = new File(filePath);
        builder.addFormDataPart("image", "activity_image_" + new Date().getTime() + ".jpg",
                RequestBody.create(
                        MediaType.parse("image/jpeg"),
                        imageFile));

        Timber.i("updating Activity Image");

        call(baseAuthenticatedRequest()
                .url(buildActivityImageUri(activity).toString())
                .post(builder.build())
                .build(), callback);
    }

    /**
     * Posts {"name": ...} to the activity's update_name action.
     */
    public void updateActivityName(Activity activity, String name, Callback callback) {
        Timber.i("Posting " + buildActivityActionUri(activity, "update_name").toString());
        // built as a JSON object so quotes and backslashes in the name are escaped
        JsonObject params = new JsonObject();
        params.addProperty("name", name);
        RequestBody body = RequestBody.create(JSON, params.toString());
        call(baseAuthenticatedRequest()
                .url(buildActivityActionUri(activity, "update_name").toString())
                .post(body)
                .build(), callback);
    }

    /**
     * Uploads one file as the avatar part named user_avatar_ followed by the millis and .jpg, read
     * when the request is written; the profile fields are not changed.
     */
    public void updateAvatar(String filePath, Callback callback) {
        Timber.i("Posting " + buildAvatarUri().toString());
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File imageFile = new File(filePath);
        builder.addFormDataPart("avatar", "user_avatar_" + new Date().getTime() + ".jpg",
                RequestBody.create(
                        MediaType.parse("image/jpeg"),
                        imageFile));
        Timber.i("Posting Create Expense");
        call(baseAuthenticatedRequest()
                .url(buildAvatarUri().toString())
                .post(builder.build())
                .build(), callback);
    }

    /**
     * Sends first_name, last_name, email and company to profile_update with no registration flag;
     * registerUser posts the same fields with registration set.
     */
    public void updateCurrentUser(CurrentUser splitifyUser, Callback callback) {
        Timber.i("Posting " + buildProfileUpdateUri().toString());
        JsonObject body = new JsonObject();
        body.addProperty("first_name", splitifyUser.getFirstName());
        body.addProperty("last_name", splitifyUser.getLastName());
        body.addProperty("email", splitifyUser.getEmail());
        body.addProperty("company", splitifyUser.getCompany());
        Timber.i("Calling " + buildProfileUpdateUri().toString());
        Timber.i("update user param " + body.toString());
        RequestBody requestBody = RequestBody.create(JSON, body.toString());
        call(baseAuthenticatedRequest()
                .url(buildProfileUpdateUri().toString())
                .post(requestBody)
                .build(), callback);
    }
}
