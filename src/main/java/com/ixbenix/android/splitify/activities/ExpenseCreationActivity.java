/*
 * Runs a multi-page wizard that creates or edits an expense, with every page shown in one fragment
 * container. createFragment unwraps the Parceler-wrapped activity and expense from the intent and
 * shows the first page. Each page then calls moveToNextStage, which reads the fragment back stack
 * depth to choose the next page or to submit. Files picked on the first page are kept in mFiles
 * across later pages and saved with instance state, then merged with the images page's picks on
 * submit. A successful API call logs an analytics event and finishes, while a failure shows a
 * toast and leaves the user on the current page.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.google.android.gms.analytics.Tracker;
import com.ixbenix.android.splitify.AnalyticsConstants;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.api.SplitifyExpenseApi;
import com.ixbenix.android.splitify.fragments.ExpenseAddImagesFragment;
import com.ixbenix.android.splitify.fragments.ExpenseCreationFirstPageFragment;
import com.ixbenix.android.splitify.fragments.ExpenseUsersSelectionFragment;
import com.ixbenix.android.splitify.fragments.SplitifyBaseFragment;
import com.ixbenix.android.splitify.interfaces.CreateExpenseListener;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Expense;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

import java.util.ArrayList;

import org.parceler.Parcels;

public class ExpenseCreationActivity extends SingleFragmentActivity implements SplitifyBaseFragment.CloseListener,
        CreateExpenseListener {

    /**
     * These extra keys must match between newIntent, which writes them, and createFragment, which
     * reads them.
     */
    private static final String EXTRA_ACTIVITY =
            "com.ixbenix.splitify.activity";
    private static final String EXTRA_EXPENSE =
            "com.ixbenix.splitify.activity_expense";
    private static final String TAG = "ExpenseCreationActivity";
    /**
     * Bundle key that carries mFiles across recreation, written in onSaveInstanceState and read
     * back in onCreate.
     */
    private static final String KEY_FILES = "com.ixbenix.splitify.files";


    /**
     * Filled by createFragment from the intent; onClose later reads mExpense's id to pick the
     * dialog wording.
     */
    private Activity mActivity;
    private Expense mExpense;
    private SplitifyExpenseApi mSplitifyExpenseApi;
    private CurrentUserRealm mCurrentUserRealm;
    /**
     * First-page file picks, held while the payers, payees and images pages are shown, and merged
     * into the upload list at depth 3.
     */
    private ArrayList<String> mFiles;

    Tracker analyticsTracker;

    /**
     * The expense extra is written only when expense is non-null; without it, createFragment
     * starts from a new Expense instead.
     */
    public static Intent newIntent(Context packageContext, Activity activity, Expense expense) {
        Intent i = new Intent(packageContext, ExpenseCreationActivity.class);
        i.putExtra(EXTRA_ACTIVITY, Parcels.wrap(activity));
        if (expense != null) i.putExtra(EXTRA_EXPENSE, Parcels.wrap(expense));
        return i;
    }

    @Override
    protected Fragment createFragment() {
        mActivity = (Activity) Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_ACTIVITY));
        // When the extra is absent a new Expense is built, so mExpense is not null after this
        // line.
        mExpense = getIntent().getParcelableExtra(EXTRA_EXPENSE) != null ? (Expense) Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_EXPENSE)) : new Expense();
        Log.i(TAG, "Activity : " + mActivity.getName());
        Log.i(TAG, "Expense : " + (mExpense == null));

        return ExpenseCreationFirstPageFragment.newInstance(mActivity, mExpense);
    }

    public void close() {
        finish();
    }

    /**
     * The request sends the files argument: the first page's picks, plus the images page's picks
     * when the expense went through that page.
     */
    public void createExpense(final Activity activity, final Expense expense, ArrayList<String> files) {
        // The dialog stays up for the whole asynchronous call; both callbacks below hide it.
        showProgressDialog();

        mSplitifyExpenseApi.createExpense(activity, expense, files, new SplitifyExpenseApi.ExpenseUpdateCallback() {
            @Override
            public void onExpenseUpdateSuccess(Expense expense) {

                //Analytics Tracking
                AnalyticsConstants.updateEvent(analyticsTracker, "expenses", "expense_created");

                hideProgressDialog();
                // The activity finishes only on success, so a failed request can be retried from
                // the same page.
                close();
            }

            @Override
            public void onExpenseUpdateFailure(Exception exception) {
                hideProgressDialog();
                Log.i(TAG, "Expense Creation Failure", exception);

                // Uses the method's final expense parameter rather than the callback's. A non-zero
                // id, for example 42, selects "Unable to update the Expense"; an id of 0 selects
                // the create wording.
                showToast(ExpenseCreationActivity.this, expense.getId() != 0 ? "Unable to update the Expense" : "Unable to create the Expense");
            }
        });

    }


    /**
     * The back stack depth says which page called this. A sole-person activity creates straight
     * from the first page (depth 0). Otherwise, depth 0 opens payers, depth 1 opens payees, depth
     * 2 opens the images page, and depth 3 creates. Depths outside these are ignored.
     */
    @Override
    public void moveToNextStage(Activity activity, Expense expense, ArrayList<String> files) {
        Log.i(TAG, "Move to Next Stage : " + getSupportFragmentManager().getBackStackEntryCount());

        // For a sole-person activity, only depth 0 does anything; the payer, payee and image pages
        // are never pushed.
        if (activity.isSolePersonActivity()) {
            switch (getSupportFragmentManager().getBackStackEntryCount()) {
                case 0:
                    // Stored so the picks are also saved with instance state.
                    mFiles = files;
                    createExpense(activity, expense, files);
                    break;
                default:
                    break;
            }

        } else {
            switch (getSupportFragmentManager().getBackStackEntryCount()) {
                case 0:
                    moveToExpensePayersPage(activity, expense, files);
                    break;
                case 1:
                    moveToExpensePayeesPage(activity, expense, files);
                    break;
                case 2:
                    // Passes mFiles rather than the payees page's files argument, so the first
                    // page's picks carry through to the images page.
                    moveToAddImagesPage(activity, expense, mFiles);
                    break;
                case 3:
                    // Copies mFiles before adding the images page's picks, so the stored list is
                    // not changed. With mFiles [a, b] and files [c], the request gets [a, b, c]
                    // and mFiles stays [a, b], so a retry after a failure does not add c twice.
                    ArrayList<String> allFiles = new ArrayList<>(mFiles);
                    allFiles.addAll(files);
                    createExpense(activity, expense, allFiles);
                    break;
                default:
                    break;
            }

        }

    }

    public void moveToExpensePayersPage(Activity activity, Expense expense, ArrayList<String> files) {
        Log.i(TAG, "Moving to Expense Payers Page");
        ExpenseUsersSelectionFragment expenseUsersSelectionFragment = ExpenseUsersSelectionFragment.newInstance(activity, expense,
                ExpenseUsersSelectionFragment.UsersSelectionType.EXPENSE_PAYERS_SELECTION);
        // Files chosen on the first page are kept here. The payees step does not touch mFiles, so
        // the images page at depth 2 still gets them.
        mFiles = files;
        moveToNextFragment(expenseUsersSelectionFragment);
    }

    public void moveToExpensePayeesPage(Activity activity, Expense expense, ArrayList<String> files) {
        Log.i(TAG, "Moving to Expense Payees Page");
        ExpenseUsersSelectionFragment expenseUsersSelectionFragment = ExpenseUsersSelectionFragment.newInstance(activity, expense,
                ExpenseUsersSelectionFragment.UsersSelectionType.EXPENSE_PAYEES_SELECTION);

        moveToNextFragment(expenseUsersSelectionFragment);
    }

    public void moveToAddImagesPage(Activity activity, Expense expense, ArrayList<String> files) {
        Log.i(TAG, "Moving to Add Images Page");
        ExpenseAddImagesFragment expenseAddImagesFragment = ExpenseAddImagesFragment.newInstance(activity, expense);
        // Depth 2 calls this with mFiles itself, so on that path the field keeps the same list.
        mFiles = files;
        moveToNextFragment(expenseAddImagesFragment);
    }

    /**
     * Each commit adds one back stack entry, and the depth that moveToNextStage reads comes from
     * those entries. Pressing back pops an entry, so returning to an earlier page also lowers the
     * depth and keeps the stage mapping in step.
     */
    public void moveToNextFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The four animations are, in order: enter, exit, pop enter and pop exit.
        transaction.setCustomAnimations(R.anim.slide_from_left, android.R.anim.fade_out, android.R.anim.slide_in_left, android.R.anim.fade_out);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onClose() {
        // Asks for confirmation before leaving. Only the positive button's listener closes the
        // activity, and the wording depends on whether mExpense has a non-zero id.
        SplitifyUtils.createAlertDialog(this, null, mExpense.getId() != 0 ? "Are you sure you want to cancel the expense edit?" : "Are you sure you want to cancel the creation of Expense ?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                close();
            }
        }, null).show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Brings back the file picks after recreation; on a first launch mFiles stays null until a
        // page sets it.
        if (savedInstanceState != null) {
            mFiles = savedInstanceState.getStringArrayList(KEY_FILES);
        }
        // The API client and the realm are created here and closed in onDestroy.
        mSplitifyExpenseApi = new SplitifyExpenseApi(this);
        mCurrentUserRealm = new CurrentUserRealm();

        analyticsTracker = SplitifyApplication.getInstance().getDefaultTracker();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current picks under KEY_FILES so onCreate can restore them.
        outState.putStringArrayList(KEY_FILES, mFiles);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the API client and the realm that onCreate opened.
        mSplitifyExpenseApi.close();
        mCurrentUserRealm.close();
    }

}
