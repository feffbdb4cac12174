/*
 * Stores models parsed from JSON fixtures through the app's Realm helpers and reads them back.
 * json() runs fixture text, built by user() and expense(), through the app's Gson. The tests check
 * four things: a second store under the same key updates the row instead of adding one, a later
 * settlement save replaces the earlier one for its activity, a stored expense survives a Parcel
 * round trip, and User.managedUserFrom gives a single managed object for the signed-in user.
 */
package com.ixbenix.android.splitify.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.ixbenix.android.splitify.TestApp;
import com.ixbenix.android.splitify.api.SplitifyBaseApi;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.models.Expense;
import com.ixbenix.android.splitify.models.Settlement;
import com.ixbenix.android.splitify.models.SplitifySession;
import com.ixbenix.android.splitify.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

/** The app's realm helpers with models parsed the way the api classes parse server replies. */
@RunWith(RobolectricTestRunner.class)
public class RealmHelpersTest {

    /** Ids far above the backend stand-in's, since the Realm stand-in is shared by the whole run. */
    private static final long ID = 8_800_000_000L;

    /** Reloads still running from an earlier test would delete activities stored here. */
    @Before
    public void settle() {
        TestApp.settle();
    }

    /**
     * Single quotes become double quotes so fixtures need no escaping, which means no fixture
     * value may itself hold a single quote. The text is then parsed by the Gson that
     * SplitifyBaseApi.gsonBuilder() returns.
     */
    private static <T> T json(String text, Class<T> type) {
        Gson gson = new SplitifyBaseApi(RuntimeEnvironment.getApplication()).gsonBuilder();
        return gson.fromJson(text.replace('\'', '"'), type);
    }

    private static String user(long id, String name) {
        // The phone number ends with the id's last four digits, so ID + 1 gives +15550081, ID + 2
        // gives +15550082 and ID + 300 gives +1555008300. The users of this file therefore never
        // share a number.
        return "{'id':" + id + ",'first_name':'" + name + "','last_name':'T','full_phone_number':'+1555008" + (id % 10000) + "'}";
    }

    /**
     * The payer and payee rows get ids id + 1 and id + 2, so ID + 10 and ID + 20 clash neither
     * with each other nor with the member rows ID + 3 and ID + 4. Ann pays all 900 cents and Bob
     * owes all of it.
     */
    private static Expense expense(long id, String name) {
        return json("{'id':" + id + ",'name':'" + name + "','value_cents':900,'created_at':'2024-05-01T12:00:00Z',"
                + "'currency':{'id':'expense_" + id + "','code':'USD','exchange_rate':1.0},'user':" + user(ID + 1, "Ann") + ","
                + "'expense_payers':[{'id':" + (id + 1) + ",'amount':900,'user_set':true,'user':" + user(ID + 1, "Ann") + "}],"
                + "'expense_payees':[{'id':" + (id + 2) + ",'amount':900,'user':" + user(ID + 2, "Bob") + "}]}", Expense.class);
    }

    @Test
    public void activityAndExpensesAreStoredUpdatedByKeyAndParcelled() {
        Activity activity = json("{'id':" + ID + ",'name':'Trip','activity_type':0,'updated_at':'2024-05-01T12:00:00Z',"
                + "'currency':{'id':'activity_" + ID + "','code':'USD','exchange_rate':1.0},'user':" + user(ID + 1, "Ann") + ","
                + "'members':[{'id':" + (ID + 3) + ",'weight':1.0,'user':" + user(ID + 1, "Ann") + "},"
                + "{'id':" + (ID + 4) + ",'weight':1.0,'user':" + user(ID + 2, "Bob") + "}],'expenses':[]}", Activity.class);
        ActivitiesRealm activities = new ActivitiesRealm();
        activities.storeActivityInRealm(activity);
        // The activity is renamed between the store and the update, so the "Road trip" read back
        // below shows that updateActivityInRealm writes over the row storeActivityInRealm made.
        activity.setName("Road trip");
        activities.updateActivityInRealm(activity);
        ExpensesRealm expenses = new ExpensesRealm();
        expenses.createOrUpdateExpenseFromRealm(activity, expense(ID + 10, "Taxi"));
        expenses.createOrUpdateExpenseFromRealm(activity, expense(ID + 20, "Lunch"));
        // This uses the same id as Taxi, so the helper has to update that expense in place: the
        // activity ends with two expenses, and ID + 10 is now named Cab.
        expenses.createOrUpdateExpenseFromRealm(activity, expense(ID + 10, "Cab"));

        Activity stored = activities.findActivityById(ID);
        assertEquals("Road trip", stored.getName());
        assertEquals("Bob", stored.getMembers().get(1).getUser().getFirstName());
        assertEquals(2, stored.getExpenses().size());
        // Lunch is expected at index 0 even though the ID + 10 expense was added first.
        assertEquals("Lunch", stored.getExpenses().get(0).getName());
        Expense cab = expenses.findRealmExpenseById(ID + 10);
        assertEquals("Cab", cab.getName());

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(Parcels.wrap(cab), 0);
        // The rewind is needed before reading, which would otherwise start after the written data.
        // What unwrap returns is rebuilt from the parcel, not read from the Realm row.
        parcel.setDataPosition(0);
        Parcelable read = parcel.readParcelable(Expense.class.getClassLoader());
        Expense copy = Parcels.unwrap(read);
        assertEquals("Cab", copy.getName());
        assertEquals(900, copy.getValueCents());
        assertEquals("Bob", copy.getExpensePayees().get(0).getUser().getFirstName());
        assertEquals("USD", copy.getCurrency().getCode());
    }

    @Test
    public void settlementsOfAnActivityAreReplacedOnReload() {
        ActivitiesRealm activities = new ActivitiesRealm();
        String payer = "'payer':{'id':" + (ID + 201) + ",'user':" + user(ID + 1, "Ann") + "}";
        String receiver = "'receiver':{'id':" + (ID + 202) + ",'user':" + user(ID + 2, "Bob") + "}";
        Settlement first = json("{" + payer + "," + receiver + ",'amount':500.0}", Settlement.class);
        Settlement second = json("{" + payer + "," + receiver + ",'amount':300.0}", Settlement.class);
        // The JSON carries no activity id, so both settlements are tied to activity ID + 200 here.
        first.setActivityId(ID + 200);
        second.setActivityId(ID + 200);

        activities.saveSettlementsToRealm(Arrays.asList(first));
        // The second save for the same activity must replace the first, which the single stored
        // settlement of 300.0 below confirms.
        activities.saveSettlementsToRealm(Arrays.asList(second));

        List<Settlement> stored = activities.getSettlementsFromRealm(ID + 200);
        assertEquals(1, stored.size());
        assertEquals(300.0, stored.get(0).getAmount(), 0);
        assertEquals("Ann", stored.get(0).getPayer().getUser().getFirstName());
    }

    @Test
    public void signedInUserIsReadBackAndGivesOneManagedUser() {
        SplitifyMetadataRealm metadata = new SplitifyMetadataRealm();
        metadata.checkAndCreateUuid();
        SplitifySession session = new SplitifySession();
        session.setUuid(metadata.getAppUuid());
        session.setUserId(ID + 300);
        session.setSessionToken("token");
        // The session row for user ID + 300, carrying the app uuid made above, is written straight
        // to the default Realm. The profile stored next is then the one getCurrentUser is expected
        // to return.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(session);
        realm.commitTransaction();
        CurrentUserRealm currentUsers = new CurrentUserRealm();
        currentUsers.storeUser(json(user(ID + 300, "Cy"), CurrentUser.class));

        CurrentUser me = currentUsers.getCurrentUser();
        assertEquals("Cy", me.getFirstName());
        realm.beginTransaction();
        // Both calls run inside one transaction and must return the very same managed User, not a
        // second row, which assertSame checks.
        User created = User.managedUserFrom(me);
        User again = User.managedUserFrom(me);
        realm.commitTransaction();
        assertNotNull(created);
        assertSame(created, again);
        assertEquals(ID + 300, realm.where(User.class).equalTo("id", ID + 300).findFirst().getId());
    }
}
