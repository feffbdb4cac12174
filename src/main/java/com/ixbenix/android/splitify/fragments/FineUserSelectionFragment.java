/*
 * Lets the user pick the one member to be fined from the activity's sorted members and records
 * that member on the fine. Each refresh rebuilds a full list of ready-made view holders (a
 * heading, one row per member, a footer and an empty view), and the adapter hands those holders to
 * the RecyclerView unchanged. Tapping a row toggles the single selection and refreshes. The right
 * chevron validates, sets the fined user on the fine and passes it to the host's
 * CreateFineListener. The selection survives recreation through saved state, while the activity
 * and fine come from the arguments.
 */
package com.ixbenix.android.splitify.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.interfaces.CreateFineListener;
import com.ixbenix.android.splitify.itemdecoration.SplitifyItemDecoration;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.Fine;
import com.ixbenix.android.splitify.models.User;
import com.ixbenix.android.splitify.viewholders.FineUserSelectionViewHolder;
import com.ixbenix.android.splitify.viewholders.LeftFooterViewHolder;
import com.ixbenix.android.splitify.viewholders.MainHeadingViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifyEmptyViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class FineUserSelectionFragment extends SplitifyBaseFragment {
    /**
     * Key for the fine in the arguments and the saved state.
     */
    private static final String ARGS_PAYMENT = "com.ixbenix.splitify.args_fine";
    private static final String ARGS_SELECTED_MEMBERS = "com.ixbenix.splitify.args_selected_members";
    private static final String TAG = "PaymUserSelecFragment";
    private static final String ARGS_ACTIVITY ="com.ixbenix.splitify.args_activity";
    private RecyclerView mRecyclerView;
    private FineUsersSelectionViewAdapter mAdapter;

    private Activity mActivity;
    private Fine mFine;
    private List<ActivityMember> mSelectableMembers;
    /**
     * Rebuilt by populateViewHolders; the adapter serves positions straight from this list.
     */
    private ArrayList<RecyclerView.ViewHolder> mViewHolders;
    /**
     * At most one member is selected at a time; null means none.
     */
    private ActivityMember mSelectedActivityMember;
    private CreateFineListener mCreateFineListener;

    private void addMemberToSelected(ActivityMember activityMember) {
        mSelectedActivityMember = activityMember;
    }

    /**
     * Compares by user id, so a member unwrapped from saved state still matches the same member in
     * the activity.
     */
    private boolean isMemberSelected(ActivityMember member) {
        return (mSelectedActivityMember != null && (member.getUser().getId() == mSelectedActivityMember.getUser().getId()));
    }


    public static FineUserSelectionFragment newInstance(Activity activity, Fine fine) {

        Bundle args = new Bundle();
        args.putParcelable(ARGS_ACTIVITY,Parcels.wrap(activity));
        args.putParcelable(ARGS_PAYMENT,Parcels.wrap(fine));

        FineUserSelectionFragment fragment = new FineUserSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears the single selection whatever member is passed.
     */
    private void removeMemberFromSelected(ActivityMember activityMember) {
        mSelectedActivityMember= null;
    }

    /**
     * Copies the activity's sorted members into a new list; row order and the indexes given to the
     * rows follow this list.
     */
    private void setSelectableMembers() {

        mSelectableMembers = new ArrayList<>();
        List<ActivityMember> sortedMembers = mActivity.getSortedMembers();
        for (ActivityMember member : sortedMembers) {
            mSelectableMembers.add(member);
        }

    }

    /**
     * Tapping the selected member clears the selection, and tapping any other member replaces it,
     * so only one can be selected. Either way the whole list is rebuilt.
     */
    private void toggleMembership(ActivityMember activityMember) {
        if (mSelectedActivityMember != null && isMemberSelected(activityMember)) {
            removeMemberFromSelected(null);
        } else
            addMemberToSelected(activityMember);
        refresh();

    }

    private void updateViews() {
        // The fine's existing fined user is used only when no member is selected yet, so a
        // selection restored from saved state is kept.
        if(mSelectedActivityMember == null && mFine.getFinedUser() != null) {
            mSelectedActivityMember = mActivity.getMemberForUserId(mFine.getFinedUser().getId());
        }


        boolean paymentIsNew = mFine.getId() > 0;
        setActionBarTitle(mActivity.getName());


        // Rebuilds the rows so their check state reflects the selection.
        refresh();
    }

    private boolean validate() {
        // A member is required, and the selection never holds more than one.
        if (mSelectedActivityMember == null) {
            showToast("Please select at least one member");
            return false;
        }
        return true;
    }

    @Override
    protected void setActionBarTitle(String title) {
        AppCompatActivity activity = getAppCompatActivity();
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(title);
        }
    }


    public void moveToNextStageOnValidation() {
        if(!validate()) return;


        User selectedUser = User.from(mSelectedActivityMember.getUser());
        mFine.setFinedUser(selectedUser);

        mCreateFineListener.moveToNextStage(mActivity,mFine);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement CreateFineListener; the error message names the
            // context.
            mCreateFineListener = (CreateFineListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CreateFineListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity= (Activity) Parcels.unwrap(getArguments().getParcelable(ARGS_ACTIVITY));
        mFine = (Fine) Parcels.unwrap(getArguments().getParcelable(ARGS_PAYMENT));

        // Only the selection is read back from saved state. With no saved state the selection
        // starts empty, and updateViews takes it from the fine.
        mSelectedActivityMember = (savedInstanceState == null) ? null : (ActivityMember) Parcels.unwrap(savedInstanceState.getParcelable(ARGS_SELECTED_MEMBERS));
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_right, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_with_recycleview, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAdapter = new FineUsersSelectionViewAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new SplitifyItemDecoration(getActivity()));


        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case R.id.chevron_right:
                moveToNextStageOnValidation();
                return true;
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Members are reloaded before updateViews because refresh builds one row per selectable
        // member.
        setSelectableMembers();
        updateViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARGS_PAYMENT, Parcels.wrap(mFine));
        outState.putParcelable(ARGS_ACTIVITY,Parcels.wrap(mActivity));
        outState.putParcelable(ARGS_SELECTED_MEMBERS,Parcels.wrap(mSelectedActivityMember));

    }

    /**
     * Holders must be rebuilt before the adapter is told of the change, since the adapter returns
     * them by position.
     */
    public void refresh() {
        populateViewHolders();
        mAdapter.specialNotifyDataItemsChanged();
    }

    void populateViewHolders() {
        Log.i(TAG, "Calculated Split");

        mViewHolders = new ArrayList<>();
        // Position 0 is the heading, members follow at 1 to n, and then come the footer and the
        // empty view, so n members give n + 3 items.
        mViewHolders.add(MainHeadingViewHolder.newInstance(getActivity(), mRecyclerView, "Select a person to be fined", false));
        ActivityMember activityMember;

        for (int i = 0; i < mSelectableMembers.size(); i++ ) {
            activityMember = mSelectableMembers.get(i);
            // The member's index in mSelectableMembers is passed in; the click listener expects to
            // read it back as an Integer tag on the clicked view.
            FineUserSelectionViewHolder userSelectionViewHolder = FineUserSelectionViewHolder.newInstance(getActivity(),
                    mRecyclerView,
                    isMemberSelected(activityMember),
                    activityMember,
                    i,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Integer index = (Integer) view.getTag();
                            ActivityMember activityMember = mSelectableMembers.get(index);
                            toggleMembership(activityMember);
                        }
                    });
            mViewHolders.add(userSelectionViewHolder);
        }
        mViewHolders.add(LeftFooterViewHolder.newInstance(getActivity(), mRecyclerView,"To add a new user, first add users to the activity"));
        mViewHolders.add(SplitifyEmptyViewHolder.newInstance(getActivity(), mRecyclerView));


    }

    /**
     * Serves the prebuilt holders instead of inflating views. Every position gets its own view
     * type, and the type range moves on each refresh, so the RecyclerView cannot reuse a holder
     * from an earlier build.
     */
    private class FineUsersSelectionViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The block size for view types. A longer list spans several blocks.
         */
        private final int maxItemCount = 400;
        /**
         * Refresh block counter; view types for the current build start at mCount * 400.
         */
        private int mCount = 0;
        /**
         * One past the highest position whose type was asked for since the last refresh.
         */
        private int mSpan = 0;


        public int getItemCount() {
            return mViewHolders.size();
        }

        // a new view type on every refresh, so the prebuilt holders are taken again
        public int getItemViewType(int position) {
            // With mCount 2 and position 5 the type is 805, and 805 - 800 gives back 5.
            mSpan = Math.max(mSpan, position + 1);
            return mCount * maxItemCount + position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Undoes the offset from getItemViewType to get the position; this holds only while
            // mCount has not changed since the type was handed out.
            int modViewType = viewType - mCount * maxItemCount;
            return mViewHolders.get(modViewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // holders are built ready-made in populateViewHolders()
        }

        public void specialNotifyDataItemsChanged() {
            // Moves past every block the last build used. With a span of 5 mCount grows by 1. With
            // 450 it grows by 2, since types from mCount 0 reached 449 and a new start of 400
            // would overlap them. A span of 0 still adds 1, as -1 / 400 is 0 in Java.
            mCount += 1 + (mSpan - 1) / maxItemCount;
            mSpan = 0;
            // A full change notice makes every position ask for its new view type again.
            notifyDataSetChanged();
        }
    }
}
