package com.ixbenix.android.splitify.realm;

import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Expense;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.List;

/**
 * Saves expenses and keeps each activity's expense list in step with them.
 */
public class ExpensesRealm extends SplitifyBaseRealm  {

    /**
     * Owned by this object and closed in close().
     */
    private final ActivitiesRealm mActivitiesRealm = new ActivitiesRealm();

    @Override
    public void close()
    {
        super.close();
        mActivitiesRealm.close();
    }


    // ---- EXPENSES METHODS ---- //
    public Expense createOrUpdateExpenseFromRealm(Activity activity, Expense expense) {
        // Only the id of the passed-in activity is used; the list that gets changed belongs to the
        // activity found by that id.
        Activity newActivity = mActivitiesRealm.findActivityById(activity.getId());

        // Check if this expense is already in the list, find the index of the expense in the activity
        int index = newActivity.getExpenseIndexForId(expense.getId());

        // The index is taken before the expense is saved, so -1 means the activity does not list
        // it yet.
        Realm realm  = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Save the expense to Realm
        Expense createdExpense = realm.copyToRealmOrUpdate(expense);
        // New expenses go to the front and existing ones are replaced in place, so an update keeps
        // the list order.
        if (index == -1) {
            // If the expense wasn't in the list, add the expense to the activity list
            newActivity.getExpenses().add(0, createdExpense);
        } else {
            // Update the list
            newActivity.getExpenses().set(index, createdExpense);
        }

        // Save the activity to Realm
        realm.copyToRealmOrUpdate(newActivity);
        // The expense and the activity are committed together: both are stored or neither.
        realm.commitTransaction();

        // The managed expense from the default Realm, not the argument.
        return createdExpense;
    }


    /**
     * Does the single-expense update for each expense in one transaction. New expenses are each
     * put at index 0, so new [a, b] end up as [b, a, ...].
     */
    public List<Expense> createOrUpdateExpensesFromRealm(Activity activity, List<Expense> expenses) {
        Activity newActivity = mActivitiesRealm.findActivityById(activity.getId());

        Realm realm  = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (Expense expense : expenses) {
            // Check if this expense is already in the list, find the index of the expense in the activity
            int index = newActivity.getExpenseIndexForId(expense.getId());

            // Save the expense to Realm
            Expense createdExpense = realm.copyToRealmOrUpdate(expense);
            if (index == -1) {
                // If the expense wasn't in the list, add the expense to the activity list
                newActivity.getExpenses().add(0, createdExpense);
            } else {
                // Update the list
                newActivity.getExpenses().set(index, createdExpense);
            }

            // Save the activity to Realm
            realm.copyToRealmOrUpdate(newActivity);
        }
        realm.commitTransaction();
        realm.close();

        // The given list, not the managed objects.
        return expenses;
    }



    // MARK: - Expense Getter Methods


    public Expense findRealmExpenseById(long expenseId) {
        // Managed expense, or null when the id is not stored.
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Expense> query = realm.where(Expense.class);
        query.equalTo("id", expenseId);
        return query.findFirst();
    }

}
