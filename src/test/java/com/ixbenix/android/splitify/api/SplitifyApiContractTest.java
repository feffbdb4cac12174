/*
 * Exercises the app's API client classes without any screens. Each call gets a callback proxy that
 * records its invocations in a queue, and the test waits for the invocation it expects. signIn,
 * group, expense and details chain these calls: each either switches the stored session or returns
 * the server's parsed object for the next step. The tests cover phone sign-in, activity totals and
 * balances, expense approval and deletion, expense paging, a comment cursor, and logout after a
 * rejected token.
 */
package com.ixbenix.android.splitify.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.ixbenix.android.splitify.TestApp;
import com.ixbenix.android.splitify.activities.LoginActivity;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityComment;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.models.Expense;
import com.ixbenix.android.splitify.models.SplitifySession;
import com.ixbenix.android.splitify.models.User;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.realm.SplitifyMetadataRealm;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import io.realm.Realm;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** The app's Splitify*Api classes against the backend stand-in: the contract and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class SplitifyApiContractTest {

    /**
     * JUnit creates a new instance for each test method, so these fields, and any queued replies,
     * never carry over between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Uses the app's own Gson setup, so JSON written here and objects returned by the API are read
     * with the same rules.
     */
    private final Gson gson = new SplitifyBaseApi(app).gsonBuilder();
    /**
     * Each element is a method name followed by that call's arguments; callback threads fill it,
     * and reply drains it oldest first.
     */
    private final BlockingQueue<Object[]> replies = new LinkedBlockingQueue<>();

    /** Also starts the backend stand-in before SplitifyApi reads its address. */
    @Before
    @After
    public void settle() {
        TestApp.settle();
    }

    /** Any of the app's callback interfaces; each call is recorded as its method name and arguments. */
    private <T> T callback(Class<T> type) {
        Object plain = new Object();
        // A dynamic proxy implements any callback interface without a class per type; Object
        // methods such as equals and hashCode go to a plain Object, so the proxy still behaves as
        // a normal object.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(plain, args);
            }
            // A call with no arguments arrives with args null and is recorded as just its name; a
            // call with two arguments gives a three-element array.
            Object[] reply = new Object[args == null ? 1 : args.length + 1];
            reply[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, reply, 1, args.length);
            }
            replies.add(reply);
            // Callback methods are expected to return void, so null is the result.
            return null;
        }));
    }

    /**
     * Waits for a recorded call and takes the oldest one; if it is not the named method, the test
     * fails there, which also catches an error callback arriving instead of a success.
     */
    private Object[] reply(String method) {
        TestApp.waitFor(() -> !replies.isEmpty());
        Object[] reply = replies.remove();
        assertEquals(method, reply[0]);
        return reply;
    }

    private JSONObject accountsSession(String code) throws Exception {
        // The app UUID must exist before it is sent with the session request.
        new SplitifyMetadataRealm().checkAndCreateUuid();
        BlockingQueue<String> body = new LinkedBlockingQueue<>();
        SplitifyApi.sharedInstance().createAccountsSession(code, "", "", "", "", "",
                new SplitifyMetadataRealm().getAppUuid(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure is queued as its text, so the JSON parse below fails
                        // and shows that message.
                        body.add(e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        body.add(response.body().string());
                    }
                });
        // OkHttp calls back on its own thread, so the test waits until the queue holds the body.
        TestApp.waitFor(() -> !body.isEmpty());
        return new JSONObject(body.remove());
    }

    private void storeSession(long userId, String token) {
        // Saves a session under the app UUID, as login does; copyToRealmOrUpdate replaces a stored
        // row with the same primary key instead of adding another.
        SplitifySession session = new SplitifySession();
        session.setUuid(new SplitifyMetadataRealm().getAppUuid());
        session.setUserId(userId);
        session.setSessionToken(token);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(session);
        realm.commitTransaction();
    }

    /** Signs in by phone and stores the reply as LoginFragment does; a new person is named through the profile call. */
    private CurrentUser signIn(String phone, String firstName) throws Exception {
        JSONObject reply = accountsSession(phone);
        CurrentUser user = gson.fromJson(reply.getJSONObject("user").toString(), CurrentUser.class);
        storeSession(user.getId(), reply.getJSONObject("session").getString("session_token"));
        new CurrentUserRealm().storeUser(user);
        // A first sign-in returns no first name. The profile update then supplies the names and
        // email, and the user in its success callback replaces the local one. Existing people,
        // signed in with firstName null, skip this step.
        if (user.getFirstName() == null) {
            user.setFirstName(firstName);
            user.setLastName("Tester");
            user.setEmail(firstName.toLowerCase() + "@example.com");
            new SplitifyUserApi(app).updateCurrentUser(user, callback(SplitifyUserApi.CurrentUserUpdateCallback.class));
            user = (CurrentUser) reply("onCurrentUserUpdateSuccess")[1];
        }
        return user;
    }

    /** A group activity of the signed-in person and a new member, as the creation screens build it. */
    private Activity group(CurrentUser me, String otherPhone) {
        // Single quotes keep the JSON readable in Java and become double quotes before parsing;
        // the second member has only a name and phone number, while the creator is the full
        // serialized user.
        String draft = "{'name':'Trip','activity_type':0,'currency':{'code':'USD','name':'US Dollar','exchange_rate':1.0},"
                + "'members':[{'weight':1.0,'user':" + gson.toJson(User.from(me)) + "},{'weight':1.0,'user':"
                + "{'first_name':'Bea','last_name':'Tester','full_phone_number':'" + otherPhone + "'}}]}";
        new SplitifyActivityApi(app).createActivity(gson.fromJson(draft.replace('\'', '"'), Activity.class),
                callback(SplitifyActivityApi.ActivityCreatedCallback.class));
        return (Activity) reply("onActivityCreationSuccess")[1];
    }

    /** The first member paid; both members share it equally. */
    private Expense expense(Activity activity, long cents) {
        // With 1000 cents, the payer is listed for 1000 and each payee for cents / 2, which is
        // 500.
        String payer = gson.toJson(activity.getMembers().get(0).getUser());
        String other = gson.toJson(activity.getMembers().get(1).getUser());
        String json = "{'name':'Taxi','value_cents':" + cents + ",'currency':" + gson.toJson(activity.getCurrency())
                + ",'expense_payers':[{'amount':" + cents + ",'user_set':true,'user':" + payer + "}],"
                + "'expense_payees':[{'amount':" + cents / 2 + ",'user':" + payer + "},{'amount':" + cents / 2
                + ",'user':" + other + "}]}";
        new SplitifyExpenseApi(app).createExpense(activity, gson.fromJson(json.replace('\'', '"'), Expense.class),
                new ArrayList<String>(), callback(SplitifyExpenseApi.ExpenseUpdateCallback.class));
        return (Expense) reply("onExpenseUpdateSuccess")[1];
    }

    private Activity details(Activity activity) {
        new SplitifyActivityApi(app).getActivityDetails(activity.getId(),
                callback(SplitifyActivityApi.ActivityDetailsLoadedCallback.class));
        return (Activity) reply("onActivityloadSuccess")[1];
    }

    @Test
    public void phoneSessionIsNewOnlyOnceAndABadCodeGetsAnErrorKey() throws Exception {
        // The same phone twice: only the first reply sets new_user, and both replies carry the
        // same user id; a code that is not a phone number gets a reply with a key field.
        JSONObject first = accountsSession("+15550080001");
        JSONObject again = accountsSession("+15550080001");
        assertTrue(first.getBoolean("new_user"));
        assertFalse(again.optBoolean("new_user"));
        assertEquals(first.getJSONObject("user").getLong("id"), again.getJSONObject("user").getLong("id"));
        assertTrue(accountsSession("not a number").has("key"));
    }

    @Test
    public void activityDetailsCarryTotalsAndBalances() throws Exception {
        CurrentUser ann = signIn("+15550080101", "Ann");
        Activity trip = group(ann, "+15550080102");
        expense(trip, 1000);

        Activity loaded = details(trip);
        // Totals are in cents: Ann paid 1000 and her share is 500, so her net is +500 and Bea's is
        // -500.
        assertEquals(1000, loaded.getTotalExpenses());
        assertEquals(1, loaded.getExpenses().size());
        assertEquals(500, loaded.getMemberForUserId(ann.getId()).getNetValue());
        assertEquals(-500, loaded.getMembers().get(1).getNetValue());
    }

    @Test
    public void approvalThenApprovedDeletionMovesTheBalanceBack() throws Exception {
        CurrentUser ann = signIn("+15550080201", "Ann");
        Activity trip = group(ann, "+15550080202");
        Expense taxi = expense(trip, 1000);
        SplitifyExpenseApi expenses = new SplitifyExpenseApi(app);

        // Signing in as Bea replaces the stored session, so the approval is made as her, and the
        // returned approver is her id.
        CurrentUser bea = signIn("+15550080202", null);
        expenses.approveExpense(trip, taxi, callback(SplitifyExpenseApi.ExpenseUpdateCallback.class));
        assertEquals(bea.getId(), ((Expense) reply("onExpenseUpdateSuccess")[1]).getApprover().getId());
        // Ann asks for the deletion, but Bea still stands at -500 afterwards, so a deletion takes
        // effect only once the other member approves it.
        signIn("+15550080201", null);
        expenses.deleteExpense(trip, taxi, callback(SplitifyExpenseApi.ExpenseUpdateCallback.class));
        reply("onExpenseUpdateSuccess");
        assertEquals(-500, details(trip).getMemberForUserId(bea.getId()).getNetValue());
        signIn("+15550080202", null);
        expenses.approveDeletionExpense(trip, taxi, callback(SplitifyExpenseApi.ExpenseUpdateCallback.class));
        reply("onExpenseUpdateSuccess");

        // Once the deletion is approved, the expense is still listed but marked deleted, the total
        // is 0, and Bea's balance is back to 0.
        Activity loaded = details(trip);
        assertEquals(0, loaded.getTotalExpenses());
        assertEquals(0, loaded.getMemberForUserId(bea.getId()).getNetValue());
        assertTrue(loaded.getExpenses().get(0).isDeleted());
    }

    @Test
    public void expensePagesStartAtZeroAndEndWithAnEmptyPage() throws Exception {
        Activity trip = group(signIn("+15550080301", "Cy"), "+15550080302");
        expense(trip, 600);
        SplitifyExpenseApi expenses = new SplitifyExpenseApi(app);

        // Page 0 holds the one expense; page 1 is empty, which marks the end of the list.
        expenses.loadAllExpenses(trip, 0, callback(SplitifyExpenseApi.ExpensesLoadedCallback.class));
        assertEquals(1, ((List<?>) reply("onExpensesLoadedSuccess")[1]).size());
        expenses.loadAllExpenses(trip, 1, callback(SplitifyExpenseApi.ExpensesLoadedCallback.class));
        assertEquals(0, ((List<?>) reply("onExpensesLoadedSuccess")[1]).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void commentCursorFetchesOnlyNewerComments() throws Exception {
        Activity trip = group(signIn("+15550080401", "Dee"), "+15550080402");
        SplitifyActivityApi api = new SplitifyActivityApi(app);
        api.postComment(trip.getId(), "Hello", callback(SplitifyActivityApi.ActivityCommentPostedCallback.class));
        reply("onActivityCommentPostSuccess");
        // Cursor 0 loads from the start; the last element is the newest comment, and its id is
        // also stored on the activity in Realm as the last loaded comment id.
        api.loadMoreComments(0, trip.getId(), callback(SplitifyActivityApi.ActivityCommentsLoadedCallback.class));
        List<ActivityComment> first = (List<ActivityComment>) reply("onActivitiyCommentsLoadSuccess")[1];
        ActivityComment hello = first.get(first.size() - 1);
        assertEquals("Hello", hello.getActivityComment());
        long cursor = new ActivitiesRealm().findActivityById(trip.getId()).getLastLoadedCommentId();
        assertEquals((long) hello.getId(), cursor);

        api.postComment(trip.getId(), "Again", callback(SplitifyActivityApi.ActivityCommentPostedCallback.class));
        reply("onActivityCommentPostSuccess");
        // Passing that cursor returns only comments posted after it: just Again, with the
        // callback's boolean argument false.
        api.loadMoreComments(cursor, trip.getId(), callback(SplitifyActivityApi.ActivityCommentsLoadedCallback.class));
        Object[] page = reply("onActivitiyCommentsLoadSuccess");
        List<ActivityComment> next = (List<ActivityComment>) page[1];
        assertEquals(1, next.size());
        assertEquals("Again", next.get(0).getActivityComment());
        assertFalse((Boolean) page[2]);
    }

    @Test
    public void rejectedSessionLogsOutToTheLoginScreen() throws Exception {
        CurrentUser eve = signIn("+15550080501", "Eve");
        // Overwrites the valid token with one the server rejects.
        storeSession(eve.getId(), "expired");

        // The rejected call reports an error to its callback; then the client clears the stored
        // session and starts LoginActivity from the application with isFromLogout.
        new SplitifyActivityApi(app).loadActivities(callback(SplitifyActivityApi.ActivitiesLoadedCallback.class));
        reply("onActivitiesLoadError");
        TestApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("isFromLogout"));
        assertNull(new SplitifyMetadataRealm().getSession());
    }
}
