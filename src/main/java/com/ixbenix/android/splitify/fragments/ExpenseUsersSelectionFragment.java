/*
 * Lets the user choose which members of an activity paid for an expense, or shared it, and how
 * much each one's part is, before the expense moves to its next creation stage. The fragment keeps
 * a list of selected members. Every refresh recomputes the split: fixed cents come first, then
 * percentages of the expense, then the remainder is shared by weight among everyone else. It then
 * rebuilds all row view holders and makes the adapter drop the old ones. Edits come back from a
 * dialog through onActivityResult, and the next-arrow menu item checks that the amounts add up
 * exactly to the expense before writing payers or payees onto it and handing it to the host
 * listener.
 */
package com.ixbenix.android.splitify.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.dialogs.ExpenseValueEditDialogFragment;
import com.ixbenix.android.splitify.interfaces.CreateExpenseListener;
import com.ixbenix.android.splitify.itemdecoration.SplitifyItemDecoration;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.models.Expense;
import com.ixbenix.android.splitify.models.ExpensePayee;
import com.ixbenix.android.splitify.models.ExpensePayer;
import com.ixbenix.android.splitify.models.SelectedActivityMember;
import com.ixbenix.android.splitify.models.User;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.utils.SplitifyUtils;
import com.ixbenix.android.splitify.viewholders.ButtonViewHolder;
import com.ixbenix.android.splitify.viewholders.ExpenseUsersSelectionViewHolder;
import com.ixbenix.android.splitify.viewholders.MainHeadingViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifyEmptyViewHolder;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class ExpenseUsersSelectionFragment extends SplitifyBaseFragment {

    /**
     * Request code given to the edit dialog through setTargetFragment, and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_MEMBER_EDIT = 0;

    private final static String TAG = "AddMembersFragment";

    /**
     * Bundle keys for the fragment arguments; ARGS_SELECTED_MEMBERS is used only in the saved
     * instance state.
     */
    private static final String ARGS_ACTIVITY =
            "com.ixbenix.splitify.args_activity";
    private static final String ARGS_SELECTED_MEMBERS =
            "com.ixbenix.splitify.args_selected_members";
    private static final String ARGS_SELECTION_TYPE =
            "com.ixbenix.splitify.args_selection_type";
    private static final String ARGS_EXPENSE =
            "com.ixbenix.splitify.args_expense";

    private static final String DIALOG_MEMBER_EDIT = "DialogMemberEdit";


    /**
     * Wraps the activity and expense with Parceler and stores the selection type as its int value;
     * onCreate reverses each step.
     */
    public static ExpenseUsersSelectionFragment newInstance(
            Activity activity, Expense expense,
            UsersSelectionType usersSelectionType) {

        Bundle args = new Bundle();
        args.putParcelable(ARGS_ACTIVITY, Parcels.wrap(activity));
        args.putParcelable(ARGS_EXPENSE, Parcels.wrap(expense));
        args.putInt(ARGS_SELECTION_TYPE, usersSelectionType.getValue());

        ExpenseUsersSelectionFragment fragment = new ExpenseUsersSelectionFragment();

        fragment.setArguments(args);

        return fragment;
    }

    private CreateExpenseListener mCreateExpenseListener;

    private Activity mActivity;

    private Expense mExpense;


    /**
     * Every row of the list, rebuilt from scratch by buildViewHolders on each refresh; the adapter
     * hands these out directly instead of inflating its own.
     */
    private ArrayList<RecyclerView.ViewHolder> mViewHolders;

    /**
     * Members picked on this page, each with its own value or percentage flag and amount in cents;
     * it is the single source for the split, the rows and the saved result.
     */
    private List<SelectedActivityMember> mSelectedActivityMembers;

    private RecyclerView mRecyclerView;
    private ExpenseUsersSelectionViewAdapter mAdapter;

    CurrentUserRealm currentUserRealm;
    CurrentUser currentUser;

    Bundle savedInstanceState = null;


    /**
     * Picks the page mode: payers get a heading and a trailing Clear button, while payees get
     * Divide Equally and Clear buttons above the member rows.
     */
    private UsersSelectionType mUsersSelectionType;

    public enum UsersSelectionType {
        EXPENSE_PAYERS_SELECTION(0),
        EXPENSE_PAYEES_SELECTION(1);
        private final int value;
        private static final Map<Integer, UsersSelectionType> map = new HashMap<>();

        UsersSelectionType(int value) {
            this.value = value;
        }

        static {
            for (final UsersSelectionType usersSelectionType : values())
                map.put(usersSelectionType.value, usersSelectionType);
        }

        /**
         * Overloads the built-in name lookup with a lookup by the stored int; an int with no
         * matching constant gives null.
         */
        public static UsersSelectionType valueOf(int val) {
            return map.get(val);
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity, not the context argument, is cast to the listener, so the host
            // must implement CreateExpenseListener or attaching fails with a ClassCastException.
            mCreateExpenseListener = (CreateExpenseListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement CreateActivityListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = Parcels.unwrap(getArguments().getParcelable(ARGS_ACTIVITY));
        mExpense = Parcels.unwrap(getArguments().getParcelable(ARGS_EXPENSE));
        // Turns the stored int back into the enum through the static map filled when the enum
        // class loads.
        mUsersSelectionType = UsersSelectionType.valueOf(getArguments().getInt(ARGS_SELECTION_TYPE));

        currentUserRealm = new CurrentUserRealm();
        // The current user is read once here and later used only to preselect the payer.
        currentUser = currentUserRealm.getCurrentUser();


        Log.i(TAG, "Expenses Users Selection Page");

        // A fresh start begins with no selection, and onResume then fills in the defaults; after
        // recreation the saved selection is unwrapped instead.
        if (savedInstanceState == null) {
            mSelectedActivityMembers = new ArrayList<>();
        } else {
            mSelectedActivityMembers = Parcels.unwrap(savedInstanceState.getParcelable(ARGS_SELECTED_MEMBERS));
        }

        this.savedInstanceState = savedInstanceState;


        // Needed for onCreateOptionsMenu to run and for the menu items to reach
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_right, menu);
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_with_recycleview, container, false);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.fragment_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reads mViewHolders, which is first filled when onResume reaches refresh
        // through updateViews.
        mAdapter = new ExpenseUsersSelectionViewAdapter();
        mRecyclerView.setAdapter(mAdapter);

        Log.i(TAG, "Generating View Holders");

        mRecyclerView.addItemDecoration(new SplitifyItemDecoration(getActivity()));

        Log.i(TAG, "Generating View Holders");

        hideSoftKeyboard();

        return v;
    }

    /**
     * Members with neither a fixed value nor a percentage; only these take a share of what remains
     * after the fixed parts.
     */
    private ArrayList<SelectedActivityMember> notSetMembers() {

        ArrayList<SelectedActivityMember> notSet = new ArrayList<>();

        for (final SelectedActivityMember selectedMember : mSelectedActivityMembers) {
            if (!selectedMember.isPercentageSet() && !selectedMember.isValueSet()) {
                notSet.add(selectedMember);
            }
        }

        return notSet;
    }

    /**
     * Called at the start of every buildViewHolders, so each refresh reshares the expense.
     * Example: an expense of 1000 cents, one member fixed at 300, one at 10% (100 cents) leaves
     * 600; two unset members with weights 1 and 2 get 200 and 400. If the fixed parts already go
     * over the expense, the method returns and every unset member keeps its previous amount.
     */
    private void calculateSplit() {

        if (totalPercentage() > 100) {
            return;
        }

        if (totalValue() > mExpense.getValueCents()) {
            return;
        }

        long totalValueAllotted = totalValue();

        // Besides summing, this call writes each percentage member's cents, so those amounts are
        // current before finalTotalValue and the rows read them.
        long totalPercentAllotted = totalPercentAllottedTillNow();

        long totalAllotted = totalValueAllotted + totalPercentAllotted;

        if (totalAllotted > mExpense.getValueCents()) {
            return;
        }

        long remainingCents = mExpense.getValueCents() - totalAllotted;

        ArrayList<SelectedActivityMember> notSet = notSetMembers();

        // If every unset weight is zero, each share below is computed from NaN, which the long
        // cast turns into 0; the rounding loop then hands out all remaining cents one at a time.
        double totalWeight = 0.0;

        for (final SelectedActivityMember selectedMember : notSet) {
            totalWeight += selectedMember.getMember().getWeight();
        }

        Log.i(TAG, "Total Weight : " + totalWeight);


        long stillRemainingCents = remainingCents;

        for (final SelectedActivityMember selectedMember : notSet) {
            double weight = selectedMember.getMember().getWeight();

            // The cast truncates, so shares can fall short of the remainder. For example, 100
            // cents over three weights of 1 gives 33 each and leaves 1 cent for the loop below.
            long calculatedValue = (long) (((double) remainingCents) * (weight / totalWeight));

            stillRemainingCents = stillRemainingCents - calculatedValue;

            selectedMember.setCalculatedValue(calculatedValue);

            Log.i(TAG, "Setting Calculated Cents for user " + selectedMember.getMember().getUserName() + " " + calculatedValue);
        }

        Log.i(TAG, "Still Remaining Cents " + stillRemainingCents);

        // Hand out the cents lost to rounding one at a time
        while(stillRemainingCents > 0 && notSet.size() > 0) {

            // Each pass gives at most one cent per member, in list order, so the first members in
            // the list get the leftover cents: with 2 cents left over among three members, the
            // first two get one each.
            for (int i = 0; i < notSet.size(); i++) {

                SelectedActivityMember selectedMember = notSet.get(i);

                if (stillRemainingCents >= 1) {
                    // Sets the calculated value to the member's current cents plus one, moving one
                    // leftover cent to that member.
                    selectedMember.setCalculatedValue((long) (selectedMember.getValueCents() + 1));
                    stillRemainingCents = stillRemainingCents - 1;
                }

            }

        }

        Log.i(TAG, "Still Still Remaining Cents " + stillRemainingCents);

    }

    /**
     * Converts each percentage into cents of the expense, stores the result in the member's
     * valueCents field, and returns the sum of those cents.
     */
    private long totalPercentAllottedTillNow() {

        long percentAllotted = 0;

        for (final SelectedActivityMember selectedMember : mSelectedActivityMembers) {
            if (selectedMember.isPercentageSet()) {
                percentAllotted += (selectedMember.valueCents =
                        percentOfValue(selectedMember.getPercentage(), mExpense.getValueCents()));
            }
        }

        return percentAllotted;
    }

    /**
     * Sums the raw percentages of percentage members only; validate and calculateSplit reject any
     * sum above 100.
     */
    private double totalPercentage() {

        double totalPercentage = 0;

        for (final SelectedActivityMember selectedMember : mSelectedActivityMembers) {
            if (selectedMember.isPercentageSet()){
                totalPercentage += selectedMember.getPercentage();
            }
        }

        return totalPercentage;
    }

    /**
     * Sums only the members whose value was typed in as a fixed amount, not percentage or
     * calculated shares.
     */
    private long totalValue() {
        long totalValue = 0;

        for (final SelectedActivityMember selectedMember : mSelectedActivityMembers) {
            if (selectedMember.isValueSet()){
                totalValue += selectedMember.getValueCents();
            }
        }

        return totalValue;
    }


    /**
     * Sums the cents of every selected member, whether fixed, percentage-based or calculated, and
     * validate requires this total to equal the expense.
     */
    private long finalTotalValue() {

        long finalTotalValue = 0;

        for (final SelectedActivityMember selectedMember : mSelectedActivityMembers) {
            finalTotalValue += selectedMember.getValueCents();
        }

        return finalTotalValue;
    }


    /**
     * The checks run in order and only the first failure is shown as a toast: nothing selected,
     * percentages over 100, fixed parts over the expense, then a total that is not exactly the
     * expense. Leftover cents can only stay unassigned when no member is unset, so the last check
     * catches that case.
     */
    private boolean validate() {

        String errorMessage;

        if (mSelectedActivityMembers.size() == 0) {
            errorMessage = "Please select at least one member";
        } else if (totalPercentage() > 100) {

            errorMessage = "Total percentage entered by you is greater than 100";
        } else if (totalValue() > mExpense.getValueCents() || (totalValue() + totalPercentAllottedTillNow() > mExpense.getValueCents())) {
            errorMessage = "Total value entered by you is greater than expense amount";
        } else {

            Log.i(TAG, "Total Value " + totalValue());
            Log.i(TAG, "Total Percentage " + totalPercentAllottedTillNow());

            Log.i(TAG, "Final Total " + finalTotalValue());

            if (finalTotalValue() != mExpense.getValueCents()) {
                errorMessage = "Total value entered by you does not match the expense amount";
            } else {
                return true;
            }

        }

        showToast(errorMessage);

        return false;
    }

    /**
     * Truncates toward zero, e.g. 33.3% of 1000 cents gives 333 cents.
     */
    long percentOfValue(double percentage, long value) {
        return (long) (percentage * (double) value / 100.0);
    }

    /**
     * Does nothing past the toast when validation fails. Otherwise it replaces the whole payer or
     * payee list on the expense with one entry per selected member, built in selection order.
     */
    public void moveToNextStageOnValidation() {

        if (!validate()) {
            return;
        }

        if (mUsersSelectionType == UsersSelectionType.EXPENSE_PAYEES_SELECTION) {

            RealmList<ExpensePayee> payees = new RealmList<>();

            for (final SelectedActivityMember selectedMember : mSelectedActivityMembers) {
                ExpensePayee expensePayee = new ExpensePayee();
                expensePayee.setUser(selectedMember.getMember().getUser());

                Log.i(TAG, "User is null ?" + selectedMember.getMember().getUserName());

                expensePayee.setAmount(selectedMember.getValueCents());

                // Marks amounts the user typed in, as values or percentages, so updateViews can
                // tell them apart from calculated shares when the page is shown again.
                if (selectedMember.isValueSet() || selectedMember.isPercentageSet()) {
                    expensePayee.setUser_set(true);
                } else {
                    expensePayee.setUser_set(false);
                }

                payees.add(expensePayee);
            }

            mExpense.setExpensePayees(payees);
        } else {
            RealmList<ExpensePayer> payers = new RealmList<>();

            for (final SelectedActivityMember selectedMember : mSelectedActivityMembers) {
                ExpensePayer expensePayer = new ExpensePayer();
                expensePayer.setUser(selectedMember.getMember().getUser());

                Log.i(TAG, "User is null ?" + selectedMember.getMember().getUserName());


                expensePayer.setAmount(selectedMember.getValueCents());

                if (selectedMember.isValueSet() || selectedMember.isPercentageSet()) {
                    expensePayer.setUser_set(true);
                } else {
                    expensePayer.setUser_set(false);
                }

                payers.add(expensePayer);
            }

            mExpense.setExpensePayers(payers);
        }



        // Hands the updated expense to the host, which owns the move to the next stage.
        mCreateExpenseListener.moveToNextStage(mActivity, mExpense, null);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled dialogs change nothing; only an OK result carries an edited member.
        if (resultCode != android.app.Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_MEMBER_EDIT) {

            SelectedActivityMember selectedMember =
                    Parcels.unwrap(data.getParcelableExtra(
                            "com.ixbenix.selected_member"));

            Log.i(TAG, "" + selectedMember.getValueCents());
            Log.i(TAG, "" + selectedMember.getPercentage());
            Log.i(TAG, "" + selectedMember.isPercentageSet());
            Log.i(TAG, "Value Set : " + selectedMember.isValueSet());
            Log.i(TAG, "" + selectedMember.getWeight());

            // The edited member is a separate unwrapped object, so it is matched to the list by
            // user id and put in its place; if that user is no longer selected the result is
            // dropped.
            int i = indexOfSelectedActivityMemberInSelected(selectedMember);

            if (i != -1) {
                mSelectedActivityMembers.set(i, selectedMember);
            }

            refresh();
        }

    }

    @Override
    public void onResume() {

        super.onResume();

        // updateViews runs first and may rebuild the selection from amounts already stored on the
        // expense, so defaults are applied only when that leaves the list empty.
        updateViews();

        if (mSelectedActivityMembers.size() == 0) {
            updatePresetSelections();
        }

    }

    private void updatePresetSelections() {

        if (mUsersSelectionType == UsersSelectionType.EXPENSE_PAYERS_SELECTION) {

            // Preselect the current user as the payer
            ActivityMember activityMember =
                    mActivity.getMemberForUserId(currentUser.getId());

            if (activityMember != null) {
                addMemberToSelected(activityMember);
            }
        } else {
            // For payees, the default selects every member of the activity with no fixed amounts,
            // so the expense is split by weight.
            divideEqually();
        }

    }

    private void updateViews() {

        String heading;

        if (mUsersSelectionType == UsersSelectionType.EXPENSE_PAYEES_SELECTION) {
            heading = "Participants in " + mExpense.getName();
        } else {
            SpannableStringBuilder str = new SpannableStringBuilder("Bill Amount paid by");
            str.setSpan(new StyleSpan(Typeface.BOLD), 12, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // On the payers page the action bar shows only the expense name.
            heading = mExpense.getName();
        }

        setActionBarTitle(heading);


        // When the expense already holds payers, they replace whatever was selected, including a
        // selection restored in onCreate.
        if (mUsersSelectionType == UsersSelectionType.EXPENSE_PAYERS_SELECTION) {

            if (mExpense.getExpensePayers() != null) {

                if (mSelectedActivityMembers != null) {
                    mSelectedActivityMembers.clear();
                } else {
                    mSelectedActivityMembers = new ArrayList<>();
                }

                for (ExpensePayer expensePayer : mExpense.getExpensePayers()) {

                    SelectedActivityMember selectedActivityMember =
                            new SelectedActivityMember();
                    selectedActivityMember.setCalculatedValue(expensePayer.getAmount());

                    selectedActivityMember.setMember(mActivity.getMemberForUserId(expensePayer.getUser().getId()));

                    // Only the value flag is restored, so a member whose amount came from a
                    // percentage comes back as a fixed-value member with that amount.
                    if (expensePayer.isUser_set()) {
                        selectedActivityMember.setValueSet(true);
                    }

                    mSelectedActivityMembers.add(selectedActivityMember);
                }
            }

        } else {


            if (mExpense.getExpensePayees() != null) {

                if (mSelectedActivityMembers != null) {
                    mSelectedActivityMembers.clear();
                } else {
                    mSelectedActivityMembers = new ArrayList<>();

                }

                for (ExpensePayee expensePayee : mExpense.getExpensePayees()) {

                    SelectedActivityMember selectedActivityMember =
                            new SelectedActivityMember();
                    selectedActivityMember.setCalculatedValue(expensePayee.getAmount());

                    // Each payee is matched to the activity member with the same user id.
                    selectedActivityMember.setMember(mActivity.getMemberForUserId(expensePayee.getUser().getId()));

                    if (expensePayee.isUser_set()) {
                        selectedActivityMember.setValueSet(true);
                    }

                    mSelectedActivityMembers.add(selectedActivityMember);
                }
            }

        }

        refresh();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Only the selected members are read back in onCreate; the activity and expense are taken
        // from the arguments again.
        outState.putParcelable(ARGS_EXPENSE,
                Parcels.wrap(mExpense));
        outState.putParcelable(ARGS_ACTIVITY,
                Parcels.wrap(mActivity));
        outState.putParcelable(ARGS_SELECTED_MEMBERS,
                Parcels.wrap(mSelectedActivityMembers));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                getActivity().onBackPressed();
                return true;

            case R.id.chevron_right:
                moveToNextStageOnValidation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Order matters: the holders must be rebuilt, and the split recomputed, before the adapter is
     * told to drop the old view types.
     */
    public void refresh() {
        buildViewHolders();
        mAdapter.specialNotifyDataItemsChanged();
    }

    /**
     * Gives the row's amount line: cents divided by 100 as a double, followed by the percent text.
     * For example, 1250 cents becomes "12.5" followed by that text. An unselected member gets an
     * empty string.
     */
    private String subStringForSelectedMember(ActivityMember activityMember) {

        SelectedActivityMember member = selectedActivityMemberFor(activityMember);

        String subString = "";

        if (member == null) {
            return subString;
        }

        long valueCents = member.getValueCents();

        String percent = SplitifyUtils.percentString(valueCents, mExpense.getValueCents());

        subString = (((double) member.getValueCents() / 100)) + percent;

        return subString;
    }

    /**
     * Starts over from every member in sorted order; addMemberToSelected refreshes after each one
     * it adds.
     */
    private void divideEqually() {

        mSelectedActivityMembers.clear();

        for (ActivityMember activityMember : mActivity.getSortedMembers()) {
            addMemberToSelected(activityMember);
        }

    }

    private void clearAllSelected() {
        mSelectedActivityMembers.clear();
    }

    /**
     * Selection is decided by user id, not by object identity, so the copies restored from a
     * bundle or a dialog still match.
     */
    private boolean isSelectedAlready(ActivityMember activityMember) {
        int i = indexOfMemberInSelected(activityMember);

        return i != -1;
    }

    /**
     * Returns the index of the first selected member whose user id equals this member's, or -1 if
     * there is none.
     */
    private int indexOfMemberInSelected(ActivityMember activityMember) {

        for (int i = 0; i < mSelectedActivityMembers.size(); i++) {

            SelectedActivityMember member = mSelectedActivityMembers.get(i);
            User aUser = member.getMember().getUser();

            User memeberUser = activityMember.getUser();

            if (aUser.getId() == memeberUser.getId()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Same id match as indexOfMemberInSelected, but it takes a selected member, such as the one
     * returned by the edit dialog.
     */
    private int indexOfSelectedActivityMemberInSelected(SelectedActivityMember selectedActivityMember) {

        for (int i = 0; i < mSelectedActivityMembers.size(); i++) {

            SelectedActivityMember member = mSelectedActivityMembers.get(i);
            User aUser = member.getMember().getUser();

            User memeberUser = selectedActivityMember.getMember().getUser();

            if (aUser.getId() == memeberUser.getId()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns null for a member that is not selected.
     */
    private SelectedActivityMember selectedActivityMemberFor(ActivityMember activityMember) {

        int i = indexOfMemberInSelected(activityMember);

        if (i != -1) {
            return mSelectedActivityMembers.get(i);
        }

        return null;
    }

    private void removeMemberFromSelected(ActivityMember activityMember) {

        int i = indexOfMemberInSelected(activityMember);

        if (i != -1) {
            mSelectedActivityMembers.remove(i);
            refresh();
        }

    }

    private void removeAllMemberFromSelected(ActivityMember activityMember) {

    }

    /**
     * Adding a member who is already selected does nothing, so the list never holds two entries
     * for one user.
     */
    private void addMemberToSelected(ActivityMember activityMember) {

        if (!isSelectedAlready(activityMember)) {
            SelectedActivityMember selectedMember =
                    SelectedActivityMember.from(activityMember);
            mSelectedActivityMembers.add(selectedMember);
            refresh();
        }

    }

    /**
     * Holder order is fixed per mode. Payers get a heading, one row per member and a Clear button.
     * Payees get Divide Equally, Clear, an empty spacer, then one row per member. The position
     * given to each row is its index in sortedMembers, not its adapter position.
     */
    void buildViewHolders() {

        calculateSplit();

        Log.i(TAG, "Calculated Split");

        mViewHolders = new ArrayList<>();

        // The second span argument is an exclusive end index into the heading text, so the span
        // covers characters 12 to 18.
        SpannableStringBuilder str = new SpannableStringBuilder("Bill Amount paid by");
        str.setSpan(new StyleSpan(Typeface.BOLD), 12, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        if (mUsersSelectionType == UsersSelectionType.EXPENSE_PAYERS_SELECTION) {
            // Add a header
            RecyclerView.ViewHolder headerViewHolder =
                    MainHeadingViewHolder.newInstance(
                            getActivity(),
                            mRecyclerView,
                            str);

            mViewHolders.add(headerViewHolder);
        }

        if (mUsersSelectionType == UsersSelectionType.EXPENSE_PAYEES_SELECTION) {
            mViewHolders.add(ButtonViewHolder.newInstance(
                    getActivity(), mRecyclerView,
                    "Divide Equally",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            divideEqually();

                            ExpenseUsersSelectionFragment.this.refresh();
                        }
                    }));

            mViewHolders.add(ButtonViewHolder.newInstance(
                    getActivity(), mRecyclerView,
                    "Clear",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearAllSelected();
                            ExpenseUsersSelectionFragment.this.refresh();
                        }
                    }));
        }

        if (mUsersSelectionType == UsersSelectionType.EXPENSE_PAYEES_SELECTION) {
            RecyclerView.ViewHolder viewHolder =
                    SplitifyEmptyViewHolder.newInstance(getActivity(), mRecyclerView);

            mViewHolders.add(viewHolder);

        }

        // Final so the click listeners below can look up the member from the clicked view's tag
        // after this method returns.
        final ArrayList<ActivityMember> sortedMembers = mActivity.getSortedMembers();

        for (int i = 0; i < sortedMembers.size(); i++) {
            ActivityMember activityMember = sortedMembers.get(i);

            Log.i(TAG, "Activity Member " + isSelectedAlready(activityMember) + " " + activityMember.getUserName());

            ExpenseUsersSelectionViewHolder expenseUserViewHolder =
                    ExpenseUsersSelectionViewHolder.newInstance(
                            getActivity(), mRecyclerView,
                            subStringForSelectedMember(activityMember),
                            isSelectedAlready(activityMember),
                            activityMember,
                            i,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The view's Integer tag is used as an index into
                                    // sortedMembers.
                                    Integer position = (Integer) v.getTag();
                                    ActivityMember activityMember = sortedMembers.get(position);
                                    toggleMembership(activityMember);
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Integer position = (Integer) v.getTag();

                                    Log.i(TAG, "Clicked on " + position.toString() + " check box");

                                    ActivityMember activityMember = sortedMembers.get(position);
                                    // For an unselected member this lookup gives null, and that
                                    // null is what goes to the edit dialog.
                                    SelectedActivityMember selectedMember = selectedActivityMemberFor(activityMember);
                                    editSelectedMember(selectedMember);
                                }
                            }
                    );

            mViewHolders.add(expenseUserViewHolder);
        }

        if (mUsersSelectionType == UsersSelectionType.EXPENSE_PAYERS_SELECTION) {
            mViewHolders.add(ButtonViewHolder.newInstance(
                    getActivity(), mRecyclerView,
                    "Clear",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearAllSelected();
                            ExpenseUsersSelectionFragment.this.refresh();
                        }
                    }));
        }

    }

    /**
     * Adds the member if absent, otherwise removes it. Either path already refreshes, and the
     * rebuild after it refreshes again.
     */
    private void toggleMembership(ActivityMember activityMember) {

        if (indexOfMemberInSelected(activityMember) == -1) {
            this.addMemberToSelected(activityMember);
        } else {
            this.removeMemberFromSelected(activityMember);
        }
        buildViewHolders();
        mAdapter.specialNotifyDataItemsChanged();

    }

    private void editSelectedMember(SelectedActivityMember selectedMember) {

        Log.i(TAG, "Editing Selected Member" + selectedMember.getMember().getUserName());

        FragmentManager fm = getFragmentManager();

        ExpenseValueEditDialogFragment fragment =
                ExpenseValueEditDialogFragment.newInstance(mActivity, mExpense, selectedMember);

        // Targeting this fragment with REQUEST_MEMBER_EDIT routes the dialog's result to
        // onActivityResult.
        fragment.setTargetFragment(ExpenseUsersSelectionFragment.this, REQUEST_MEMBER_EDIT);

        fragment.show(fm, DIALOG_MEMBER_EDIT);

    }

    /**
     * Serves the prebuilt holders as they are. Each view type maps to exactly one holder, so the
     * RecyclerView cannot reuse an old holder for another row.
     */
    private class ExpenseUsersSelectionViewAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Size of the view-type range given to each refresh. mCount counts how many ranges earlier
         * refreshes have used, and mSpan tracks the highest position asked for since the last
         * refresh.
         */
        private final int maxItemCount = 400;
        private int mCount = 0;
        private int mSpan = 0;

        @Override
        public int getItemCount() {
            return mViewHolders.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {

            // Takes off the current range's base to get back the list position, and returns the
            // holder built for it.
            return mViewHolders.get(viewType - mCount * maxItemCount);
        }

        /**
         * Holders arrive already filled by buildViewHolders, so there is nothing to bind here.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        // A new view type on every refresh makes the adapter pick up the rebuilt view holders
        @Override
        public int getItemViewType(int position) {
            // Each refresh multiplies the counter by maxItemCount and adds the position, so no
            // view type repeats an earlier one. For example, mCount 2 at position 5 gives 805, and
            // onCreateViewHolder gets 805 - 800 = 5 back.
            mSpan = Math.max(mSpan, position + 1);
            // Positions of 400 or more spill into the next range, which is why
            // specialNotifyDataItemsChanged skips extra ranges when mSpan is large.
            return mCount * maxItemCount + position;
        }

        public void specialNotifyDataItemsChanged() {
            // Moves past every range the last refresh used. With mSpan 0 the integer division
            // gives 0 and mCount rises by 1; with mSpan 401 it rises by 2.
            mCount += 1 + (mSpan - 1) / maxItemCount;
            mSpan = 0;
            // Must follow the mCount change so the new view types are already in force when the
            // RecyclerView asks for them again.
            notifyDataSetChanged();
        }
    }

}
