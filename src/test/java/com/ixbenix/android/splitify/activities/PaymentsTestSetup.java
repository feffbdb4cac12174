/*
 * Builds test data through the app's own api classes and reads it back from the app's Realm
 * stores. Each create method hands a model object to an api, fills an AtomicReference from the
 * success callback and throws AssertionError from the failure callback. It then blocks in
 * TestApp.waitFor until the reference is set. create returns the activity read back from
 * ActivitiesRealm, so callers check what the app saved rather than what they built. The logged-in
 * user is added as a member before the others, and every activity is priced in USD at rate 1.0.
 */
package com.ixbenix.android.splitify.activities;

import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.ixbenix.android.splitify.TestApp;
import com.ixbenix.android.splitify.api.SplitifyActivityApi;
import com.ixbenix.android.splitify.api.SplitifyExpenseApi;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityCurrency;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.Currency;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.models.Expense;
import com.ixbenix.android.splitify.models.ExpensePayee;
import com.ixbenix.android.splitify.models.ExpensePayer;
import com.ixbenix.android.splitify.models.User;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;

import java.util.concurrent.atomic.AtomicReference;

import io.realm.RealmList;

/** Sets up activities and expenses for the tests through the app's api. */
final class PaymentsTestSetup {

    /**
     * The private constructor leaves the class with only its static helpers.
     */
    private PaymentsTestSetup() {
    }

    static CurrentUser me() {
        // Opens a CurrentUserRealm only long enough to read the logged-in user, then closes it.
        CurrentUserRealm realm = new CurrentUserRealm();
        CurrentUser user = realm.getCurrentUser();
        realm.close();
        return user;
    }

    /**
     * Builds an unsaved user with the last name "Tester"; the tests pass 0 as the id and read the
     * real ids back from the stored activity's members.
     */
    static User person(long id, String phone, String firstName) {
        User user = new User();
        user.setId(id);
        user.setPhoneNumber(phone);
        user.setFirstName(firstName);
        user.setLastName("Tester");
        return user;
    }

    /** A group activity (in USD) of the logged-in person with the others, as stored by the app. */
    static Activity group(android.app.Activity host, String name, User... others) {
        return create(host, Activity.ACTIVITY_TYPE_GROUP, name, others);
    }

    /** An activity of the type (in USD) of the logged-in person with the others, as stored by the app. */
    static Activity create(android.app.Activity host, int type, String name, User... others) {
        CurrentUser me = me();
        Activity activity = new Activity();
        activity.setActivityType(type);
        activity.setName(name);
        // Only company activities get a company name, equal to the activity name; other types get
        // null.
        activity.setCompany(type == Activity.ACTIVITY_TYPE_COMPANY ? name : null);
        Currency usd = new Currency();
        usd.setCode("USD");
        usd.setName("US Dollar");
        usd.setExchangeRate(1.0);
        activity.setCurrency(ActivityCurrency.from(usd));
        // The logged-in user is rebuilt with person from its id, phone and first name, and every
        // member gets the same weight of 1.0.
        activity.addMember(ActivityMember.from(person(me.getId(), me.getPhoneNumber(), me.getFirstName()), 1.0));
        for (User other : others) {
            activity.addMember(ActivityMember.from(other, 1.0));
        }
        // The returned activity is read from the store by the created id, so it is what the app
        // saved.
        return stored(createActivity(host, activity).getId());
    }

    /** The activity as the backend created it, through the app's api. */
    static Activity createActivity(Context host, Activity activity) {
        final AtomicReference<Activity> created = new AtomicReference<>();
        new SplitifyActivityApi(host).createActivity(activity, new SplitifyActivityApi.ActivityCreatedCallback() {
            @Override
            public void onActivityCreationSuccess(Activity activity) {
                created.set(activity);
            }

            @Override
            public void onActivityCreationFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        TestApp.waitFor(() -> created.get() != null);
        return created.get();
    }

    /** An expense paid by one member and shared equally by all members. */
    static void expense(android.app.Activity host, Activity activity, long cents, long payerUserId) {
        Expense expense = new Expense();
        expense.setName("Dinner");
        expense.setValueCents(cents);
        expense.setCurrency(activity.getCurrency());
        // One payer covers the full amount, and each member owes cents divided by the member count
        // using integer division; for example, 1000 cents over 3 members gives 333 each, so only
        // 999 cents are shared out.
        RealmList<ExpensePayer> payers = new RealmList<>();
        ExpensePayer payer = new ExpensePayer();
        payer.setUser(activity.getMemberForUserId(payerUserId).getUser());
        payer.setAmount(cents);
        payers.add(payer);
        expense.setExpensePayers(payers);
        RealmList<ExpensePayee> payees = new RealmList<>();
        for (ActivityMember member : activity.getMembers()) {
            ExpensePayee payee = new ExpensePayee();
            payee.setUser(member.getUser());
            payee.setAmount(cents / activity.getMembers().size());
            payees.add(payee);
        }
        expense.setExpensePayees(payees);
        createExpense(host, activity, expense);
        TestApp.settle();
    }

    /** The expense as the backend created it, through the app's api. */
    static Expense createExpense(Context host, Activity activity, Expense expense) {
        final AtomicReference<Expense> created = new AtomicReference<>();
        // No images are sent with the expense.
        new SplitifyExpenseApi(host).createExpense(activity, expense, null, new SplitifyExpenseApi.ExpenseUpdateCallback() {
            @Override
            public void onExpenseUpdateSuccess(Expense expense) {
                created.set(expense);
            }

            @Override
            public void onExpenseUpdateFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        TestApp.waitFor(() -> created.get() != null);
        return created.get();
    }

    /** Loads the activity as the activity screen does; the app stores it with the server's nets. */
    static Activity loadDetails(Context host, long activityId) {
        final AtomicReference<Activity> loaded = new AtomicReference<>();
        new SplitifyActivityApi(host).getActivityDetails(activityId, new SplitifyActivityApi.ActivityDetailsLoadedCallback() {
            @Override
            public void onActivityLoadFailure(Exception e) {
                throw new AssertionError(e);
            }

            @Override
            public void onActivityloadSuccess(Activity activity) {
                loaded.set(activity);
            }
        });
        // Like the other helpers, it blocks until the success callback fills the reference, and a
        // load failure throws AssertionError.
        TestApp.waitFor(() -> loaded.get() != null);
        return loaded.get();
    }

    static ActivityMember member(Activity activity, String phone) {
        for (ActivityMember member : activity.getMembers()) {
            // A "+" is put before the stored phone number, so the phone passed in must carry it;
            // when no member matches, AssertionError names the phone.
            if (phone.equals("+" + member.getUser().getPhoneNumber())) return member;
        }
        throw new AssertionError("no member " + phone);
    }

    /** A detached copy of the activity as the app has stored it. */
    static Activity stored(long activityId) {
        ActivitiesRealm realm = new ActivitiesRealm();
        Activity activity = realm.findActivityById(activityId);
        // The realm is closed before the null check, so it is also released when the activity is
        // missing and the assertion fails.
        realm.close();
        assertNotNull(activity);
        return activity;
    }
}
