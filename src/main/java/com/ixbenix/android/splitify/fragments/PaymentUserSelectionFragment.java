/*
 * Shows an activity's members as a list from which one person can be chosen as the payer or, in
 * the other mode, the payee of a payment, and writes that choice into the payment. The activity,
 * the payment and the mode arrive as fragment arguments. On each resume the selectable members are
 * recomputed, a selection is taken from the payment or else preset to the current user, and the
 * list is rebuilt. Every change to the selection rebuilds all view holders in refresh, and the
 * inner adapter hands those prebuilt holders to the RecyclerView instead of binding recycled ones.
 * The chevron menu item checks that someone is chosen and passes the updated payment to the host's
 * CreatePaymentListener.
 */
package com.ixbenix.android.splitify.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.interfaces.CreatePaymentListener;
import com.ixbenix.android.splitify.itemdecoration.SplitifyItemDecoration;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.models.Payment;
import com.ixbenix.android.splitify.models.PaymentPayee;
import com.ixbenix.android.splitify.models.PaymentPayer;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.viewholders.LeftFooterViewHolder;
import com.ixbenix.android.splitify.viewholders.MainHeadingViewHolder;
import com.ixbenix.android.splitify.viewholders.PaymentUserSelectionViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifyEmptyViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class PaymentUserSelectionFragment extends SplitifyBaseFragment
{
    private final static String TAG = "PaymentUserSelectFrag";
    /**
     * These keys serve both as argument keys and as saved-state keys.
     */
    private final static String ARGS_ACTIVITY = "com.ixbenix.splitify.args_activity";
    private final static String ARGS_PAYMENT = "com.ixbenix.splitify.args_payment";
    private final static String ARGS_SELECTION_TYPE = "com.ixbenix.splitify.args_selection_type";
    /**
     * This key is used only in saved state, for the single selected member.
     */
    private final static String ARGS_SELECTED_MEMBERS = "com.ixbenix.splitify.args_selected_members";

    CurrentUser currentUser;
    CurrentUserRealm currentUserRealm;
    private ExpenseUsersSelectionViewAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private CreatePaymentListener mCreatePaymentListener;
    private Payment mPayment;
    private Activity mActivity;
    private UsersSelectionType mUsersSelectionType;

    //Used for rendering and not used for data manipulation
    private List<ActivityMember> mSelectableMembers;
    /**
     * Prebuilt holders in display order: heading, one row per selectable member, footer, empty
     * row.
     */
    private ArrayList<RecyclerView.ViewHolder> mViewHolders;
    /**
     * The single current choice, or null when nothing is chosen.
     */
    private ActivityMember mSelectedActivityMember;

    /**
     * Each constant carries an int so the mode can travel through the argument Bundle with putInt.
     */
    public enum UsersSelectionType {
        PAYMENT_PAYER_SELECTION(0),
        PAYMENT_PAYEE_SELECTION(1);

        /**
         * Reverse lookup from the stored int to its constant, filled once in the static block
         * below.
         */
        private static final Map<Integer, UsersSelectionType> map = new HashMap<>();

        static {
            for (UsersSelectionType usersSelectionType : UsersSelectionType.values())
            {
                map.put(usersSelectionType.value, usersSelectionType);
            }
        }

        private final int value;

        UsersSelectionType(int value)
        {
            this.value = value;
        }

        public int getValue(){
            return value;
        }

        /**
         * Returns null for an int that no constant carries, such as 2.
         */
        public static UsersSelectionType valueOf(int value) {
            return map.get(value);
        }
    }

    /**
     * Packs the activity and payment with Parceler and the mode as its int so that onCreate can
     * rebuild them. usersSelectionType must not be null, because getValue is called on it.
     */
    public static PaymentUserSelectionFragment newInstance(Activity activity, Payment payment, UsersSelectionType usersSelectionType)
    {
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ACTIVITY, Parcels.wrap(activity));
        args.putParcelable(ARGS_PAYMENT, Parcels.wrap(payment));
        args.putInt(ARGS_SELECTION_TYPE, usersSelectionType.getValue());

        PaymentUserSelectionFragment fragment = new PaymentUserSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        try {
            // The host activity is cast, not the context argument. A host without the interface
            // fails here at attach time, with a message naming the context.
            mCreatePaymentListener = (CreatePaymentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CreatePaymentListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mActivity = Parcels.unwrap(getArguments().getParcelable(ARGS_ACTIVITY));
        mPayment = Parcels.unwrap(getArguments().getParcelable(ARGS_PAYMENT));
        // This is the enum's own int lookup, not Enum.valueOf(String).
        mUsersSelectionType = UsersSelectionType.valueOf(getArguments().getInt(ARGS_SELECTION_TYPE));

        currentUserRealm = new CurrentUserRealm();
        currentUser = currentUserRealm.getCurrentUser();

        //if initial creation then get selected members from payer|payee
        if (savedInstanceState == null) {
            mSelectedActivityMember = null;
        } else {
            mSelectedActivityMember = Parcels.unwrap(savedInstanceState.getParcelable(ARGS_SELECTED_MEMBERS));
        }

        // Required for onCreateOptionsMenu to be called, so that the chevron item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        super.onCreateOptionsMenu(menu, menuInflater);

        menuInflater.inflate(R.menu.menu_right, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_with_recycleview, container, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter holds no data of its own; it serves mViewHolders, which refresh fills.
        mAdapter = new ExpenseUsersSelectionViewAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addItemDecoration(new SplitifyItemDecoration(getActivity()));

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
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

    @Override
    public void onResume()
    {
        super.onResume();
        // Order matters here. The selectable list must exist before updateViews calls refresh,
        // which builds one row per selectable member, and updateViews may take the selection from
        // the payment before the current-user preset is considered.
        setSelectableMembers();
        updateViews();
        // The current user is preset only when neither saved state nor the payment supplied a
        // selection.
        if (mSelectedActivityMember == null) {
            updatePresetSelections();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARGS_PAYMENT, Parcels.wrap(mPayment));
        outState.putParcelable(ARGS_ACTIVITY, Parcels.wrap(mActivity));
        outState.putParcelable(ARGS_SELECTED_MEMBERS, Parcels.wrap(mSelectedActivityMember));
    }

    /**
     * Rebuilds every holder from current state, then advances the adapter's generation so the
     * RecyclerView asks for the new holders instead of reusing old ones.
     */
    public void refresh()
    {
        buildViewHolders();
        mAdapter.specialNotifyDataItemsChanged();
    }

    private void addMemberToSelected(ActivityMember activityMember)
    {
        mSelectedActivityMember = activityMember;
    }

    private boolean isMemberSelected(ActivityMember activityMember)
    {
        // Matches by user id rather than object identity, so a member restored from a parcel or
        // looked up again still counts as selected.
        return (mSelectedActivityMember != null && activityMember.getUser().getId() == mSelectedActivityMember.getUser().getId());
    }

    private void removeMemberFromSelected(ActivityMember activityMember)
    {
        //We dont use the objectpassed
        mSelectedActivityMember = null;
    }

    private void setSelectableMembers()
    {
        mSelectableMembers = new ArrayList<>();
        List<ActivityMember> activityMembers = mActivity.getSortedMembers();
        if (mUsersSelectionType == UsersSelectionType.PAYMENT_PAYEE_SELECTION) {
            //payee can be anyone except the payer
            for (ActivityMember activityMember : activityMembers) {
                if (mPayment.getPayer().getUser().getId() != activityMember.getUser().getId()) {
                    mSelectableMembers.add(activityMember);
                }
            }
        } else {
            for (ActivityMember activityMember : activityMembers) {
                mSelectableMembers.add(activityMember);
            }
        }
    }

    void buildViewHolders()
    {
        Log.i(TAG, "Calculated Split");
        mViewHolders = new ArrayList<>();

        String mainMsg = (mUsersSelectionType == UsersSelectionType.PAYMENT_PAYER_SELECTION) ? "Amount paid by" : "Amount recieved by";
        // The bold span starts at index 7, just after "Amount ". 14 is the length of "Amount paid
        // by", which bolds "paid by"; 18 is the length of "Amount recieved by", which bolds
        // "recieved by". Changing either message means changing these ends.
        int selectedLength = (mUsersSelectionType == UsersSelectionType.PAYMENT_PAYER_SELECTION) ? 14 : 18;
        SpannableStringBuilder heading = new SpannableStringBuilder(mainMsg);
        heading.setSpan(new StyleSpan(Typeface.BOLD), 7, selectedLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mViewHolders.add(MainHeadingViewHolder.newInstance(getActivity(), mRecyclerView, heading));

        // Each row receives its list index i. The click handler reads an Integer tag from the
        // clicked view and uses it as an index into mSelectableMembers, so the tag must equal that
        // index.
        for (int i = 0; i < mSelectableMembers.size(); i++) {
            final ActivityMember activityMember = mSelectableMembers.get(i);
            PaymentUserSelectionViewHolder vh = PaymentUserSelectionViewHolder.newInstance(getActivity(), mRecyclerView, isMemberSelected(activityMember), activityMember, i, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer position = (Integer) view.getTag();
                    ActivityMember clickedActivityMember = mSelectableMembers.get(position);
                    toggleMembership(clickedActivityMember);
                }
            });
            mViewHolders.add(vh);
        }

        // The footer text and a trailing empty row close the list after the member rows.
        String footerMsg = (mUsersSelectionType == UsersSelectionType.PAYMENT_PAYER_SELECTION) ? "Select a person who made the payment" : "Select a person who received the payment";
        mViewHolders.add(LeftFooterViewHolder.newInstance(getActivity(), mRecyclerView, footerMsg));
        mViewHolders.add(SplitifyEmptyViewHolder.newInstance(getActivity(), mRecyclerView));
    }

    /**
     * Single choice: clicking the selected member clears the selection, and clicking any other
     * member replaces it. For example, with A selected, tapping A leaves nothing selected and
     * tapping B leaves B.
     */
    private void toggleMembership(ActivityMember activityMember)
    {
        if (mSelectedActivityMember != null && isMemberSelected(activityMember)) {
            removeMemberFromSelected(null);
        } else {
            addMemberToSelected(activityMember);
        }
        refresh();
    }

    private void updatePresetSelections()
    {
        //The payer is not selectable as payee, so it is never preset there
        if (mUsersSelectionType == UsersSelectionType.PAYMENT_PAYEE_SELECTION && mPayment.getPayer().getUser().getId() == currentUser.getId()) {
            return;
        }
        // Called only while nothing is selected, so toggleMembership selects the current user's
        // member and also refreshes. The early return above covers the current user having been
        // filtered out of the payee list.
        ActivityMember presetSelection = mActivity.getMemberForUserId(currentUser.getId());
        //User preset selection
        toggleMembership(presetSelection);
    }

    private void updateViews()
    {
        // Both modes set the same title. An existing payee or payer on the payment replaces any
        // restored selection, and refresh runs in either case.
        if (mUsersSelectionType == UsersSelectionType.PAYMENT_PAYEE_SELECTION) {
            setActionBarTitle("Money Transfer");
            if (mPayment.getPayee() != null) {
                mSelectedActivityMember = mActivity.getMemberForUserId(mPayment.getPayee().getUser().getId());
            }
        } else {
            setActionBarTitle("Money Transfer");
            if (mPayment.getPayer() != null) {
                mSelectedActivityMember = mActivity.getMemberForUserId(mPayment.getPayer().getUser().getId());
            }
        }
        refresh();
    }

    private boolean validate()
    {
        if (mSelectedActivityMember == null) {
            showToast("Please select at least one member");
            return false;
        }
        return true;
    }


    /**
     * Stops with a toast when nothing is chosen. Otherwise it wraps the chosen member with the
     * payment's full value in cents as payee or payer, stores that on mPayment, and hands the
     * activity and payment to the host with null as the third argument.
     */
    public void moveToNextStageOnValidation()
    {
        if (!validate()) {
            return;
        }

        if (mUsersSelectionType == UsersSelectionType.PAYMENT_PAYEE_SELECTION) {
            PaymentPayee paymentPayee = PaymentPayee.from(mSelectedActivityMember, mPayment.getValueCents());
            mPayment.setPayee(paymentPayee);
        } else {
            PaymentPayer paymentPayer = PaymentPayer.from(mSelectedActivityMember, mPayment.getValueCents());
            mPayment.setPayer(paymentPayer);
        }

        mCreatePaymentListener.moveToNextStage(mActivity, mPayment, null);
    }

    /**
     * Serves prebuilt holders. Each position gets its own view type, offset by a generation
     * number, so a holder is never reused across rebuilds.
     */
    private class ExpenseUsersSelectionViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        /**
         * Width of one generation's band of view types.
         */
        private final int maxItemCount = 400;
        /**
         * Generation number, raised by specialNotifyDataItemsChanged.
         */
        private int mCount = 0;
        /**
         * Highest position plus one seen by getItemViewType since the last rebuild.
         */
        private int mSpan = 0;

        @Override
        public int getItemCount()
        {
            return mViewHolders.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position)
        {
            // The parameter is actually the view type. Subtracting the current band start recovers
            // the index: in generation 3, type 1202 gives 1202 - 1200 = 2.
            int pos = position - mCount * maxItemCount;
            return mViewHolders.get(pos);
        }

        @Override
        public int getItemViewType(int position)
        {
            mSpan = Math.max(mSpan, position + 1);
            return mCount * maxItemCount + position;
        }

        /**
         * Left empty because each holder arrives already filled, with its listener attached.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
        }

        public void specialNotifyDataItemsChanged()
        {
            // Moves past every band this generation used. With mSpan 5, (5-1)/400 is 0, so mCount
            // rises by 1. With mSpan 0, Java's truncating division gives -1/400 = 0, so it also
            // rises by 1. With mSpan 401 it rises by 2, which keeps old and new types apart.
            mCount += 1 + (mSpan - 1) / maxItemCount;
            mSpan = 0;
            super.notifyDataSetChanged();
        }
    }
}
