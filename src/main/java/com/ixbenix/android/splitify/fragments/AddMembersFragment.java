/*
 * Lets the user choose members for an activity, either from the current user's friends who are not
 * already active members, from a phone contact, or entered by hand. onCreate unwraps the Activity
 * argument and starts an empty selection, and onCreateView fills the selection list from the
 * friends. buildViewHolders then creates every row holder in advance, and the inner adapter hands
 * those holders out by position. Taps add or remove a member in mSelectedMembers and rebuild the
 * holders. Contact picks and manual entries go through NewMemberEditActivity, whose result is
 * merged into both lists by phone number. On finish the current user is added if absent, and the
 * members go to whichever of two listener interfaces the host implements.
 */
package com.ixbenix.android.splitify.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.activities.NewMemberEditActivity;
import com.ixbenix.android.splitify.interfaces.AddActivityMembersListener;
import com.ixbenix.android.splitify.interfaces.CreateActivityListener;
import com.ixbenix.android.splitify.itemdecoration.SplitifyItemDecoration;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.models.Friend;
import com.ixbenix.android.splitify.models.User;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.utils.SplitifyUtils;
import com.ixbenix.android.splitify.viewholders.ButtonViewHolder;
import com.ixbenix.android.splitify.viewholders.MemberSelectionCellViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifyEmptyViewHolder;
import com.ixbenix.android.splitify.viewholders.SplitifySectionHeaderViewHolder;

import java.util.ArrayList;

import org.parceler.Parcels;

/**
 * Needs the ARGS_ACTIVITY argument set by newInstance, and a host implementing exactly one of the
 * two listener interfaces checked in onAttach.
 */
public class AddMembersFragment extends ClosableBaseFragment {

    /**
     * Bundle key under which newInstance stores the Parceler-wrapped Activity and onCreate reads
     * it back.
     */
    private static final String ARGS_ACTIVITY = "com.ixbenix.splitify.args_activity";

    /**
     * One shared picker intent, launched from two places; each place sets its type to the phone
     * content type just before starting it.
     */
    final Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    private static final String TAG = "AddMembersFragment";
    /**
     * REQUEST_CONTACT and READ_CONTACTS_PERMISSIONS_REQUEST share the value 1 but arrive in
     * different callbacks, onActivityResult and onRequestPermissionsResult.
     */
    private final static int REQUEST_CONTACT = 1;
    /**
     * Used for both new and edited members; mEditedMember being non-null is what marks a result as
     * an edit.
     */
    private final static int REQUEST_ADD_MEMBER = 0;
    private static final int READ_CONTACTS_PERMISSIONS_REQUEST = 1;
    private AddMembersViewAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private Activity mActivity;
    /**
     * Rows shown under the Friends header, in order; the cell click handlers read the view tag as
     * an index into this list.
     */
    private ArrayList<ActivityMember> mSelectionList;
    /**
     * The checked members; add and remove go through phone-number lookup, so each phone number
     * appears at most once.
     */
    private ArrayList<ActivityMember> mSelectedMembers;
    /**
     * Every row holder, built ahead of time by buildViewHolders; the adapter returns these instead
     * of inflating new ones.
     */
    private ArrayList<RecyclerView.ViewHolder> mViewHolders;
    private CreateActivityListener mCreateActivityListener;
    private AddActivityMembersListener mAddActivityMembersListener;
    private CurrentUserRealm mCurrentUserRealm;
    private FloatingActionButton mFabNext;
    /**
     * Set when a row's edit action is tapped and read and cleared by the next onActivityResult.
     */
    private ActivityMember mEditedMember;


    /**
     * Replace-or-append keyed on phone number: a member whose number is already selected takes the
     * old entry's place instead of becoming a second entry.
     */
    private void addMemberToSelected(ActivityMember mActivityMember) {
        int index = indexOfMemberInSelected(mActivityMember);
        if (index == -1)
            mSelectedMembers.add(mActivityMember);
        else
            mSelectedMembers.set(index, mActivityMember);
    }

    /**
     * Same replace-or-append rule as addMemberToSelected, applied to the displayed list, so a
     * replaced row keeps its position.
     */
    private void addMemberToSelectionList(ActivityMember mActivityMember) {
        int index = indexOfMemberInSelectionList(mActivityMember);
        if (index == -1) {
            mSelectionList.add(mActivityMember);
        } else {
            mSelectionList.set(index, mActivityMember);
        }
    }

    private boolean areMembersSame(ActivityMember activityMember1, ActivityMember activityMember2) {
        if (activityMember2.getId() == 0 || activityMember1.getUser().getId() == 0)
            return activityMember2.getUser().getPhoneNumber().equals(activityMember1.getUser().getPhoneNumber());
        else
            return activityMember2.getId() == activityMember1.getUser().getId();
    }

    /**
     * Linear scan comparing phone numbers with equals; returns the first match or -1.
     */
    private int indexOfMemberInSelected(ActivityMember mActivityMember) {
        for (int i = 0; i < mSelectedMembers.size(); i++) {
            if (mSelectedMembers.get(i).getUser().getPhoneNumber()
                    .equals(mActivityMember.getUser().getPhoneNumber()))
                return i;
        }
        return -1;
    }

    private int indexOfMemberInSelectionList(ActivityMember mActivityMember) {
        for (int i = 0; i < mSelectionList.size(); i++) {
            if (mSelectionList.get(i).getUser().getPhoneNumber()
                    .equals(mActivityMember.getUser().getPhoneNumber()))
                return i;
        }
        return -1;
    }

    /**
     * A null member list, as for a new activity, means no friend is excluded. Deleted members are
     * skipped, so a friend whose membership was deleted is offered again.
     */
    private boolean isFriendAlreadyPresent(Friend friend) {
        if (mActivity.getMembers() == null) return false;
        for (ActivityMember activityMember :
                mActivity.getMembers()) {
            if (isFriendSameAsMember(friend, activityMember) && !activityMember.isDeleted())
                return true;
        }
        return false;
    }

    /**
     * Server ids are compared only when both are non-zero. For example, a friend with id 0 and a
     * member whose user id is 7 are compared by phone number instead.
     */
    private boolean isFriendSameAsMember(Friend friend, ActivityMember member) {
        if (friend.getId() == 0 || member.getUser().getId() == 0)
            return friend.getPhoneNumber().equals(member.getUser().getPhoneNumber());
        else
            return friend.getId() == member.getUser().getId();
    }

    private boolean isSelectedAlready(ActivityMember mActivityMember) {
        return indexOfMemberInSelected(mActivityMember) != -1;
    }

    /**
     * Copies the profile fields into a new User with the current user's id and gives the member a
     * weight of 1.0. The member's own id is left unset.
     */
    private ActivityMember mapCurrentUserToActivityMember(CurrentUser currentUser) {
        ActivityMember activityMember = new ActivityMember();
        User user = new User();
        user.setFirstName(currentUser.getFirstName());
        user.setLastName(currentUser.getLastName());
        user.setAvatar(currentUser.getAvatar());
        user.setCompany(currentUser.getCompany());
        user.setEmail(currentUser.getEmail());
        user.setPhoneNumber(currentUser.getPhoneNumber());
        user.setId(currentUser.getId());
        activityMember.setWeight(1.0);
        activityMember.setUser(user);
        return activityMember;
    }

    /**
     * The Activity travels in the arguments bundle, so it is available again in onCreate whenever
     * the fragment is created from those arguments.
     */
    public static AddMembersFragment newInstance(Activity activity) {

        Bundle args = new Bundle();
        args.putParcelable(ARGS_ACTIVITY, Parcels.wrap(activity));

        AddMembersFragment fragment = new AddMembersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No-op when the phone number is not selected.
     */
    private void removeMemberFromSelected(ActivityMember mActivityMember) {
        int index = indexOfMemberInSelected(mActivityMember);
        if (index != -1)
            mSelectedMembers.remove(index);
    }

    /**
     * Called from onCreateView, so every new view starts the list again from the friends alone.
     * mSelectedMembers, created in onCreate, is left as it was.
     */
    private void setSelectionList() {
        mSelectionList = new ArrayList<>();
        CurrentUser currentUser = mCurrentUserRealm.getCurrentUser();
        for (Friend friend :
                currentUser.getFriends()) {
            Log.i(TAG, "Activity Friend " + friend.getFullName() + " " + isFriendAlreadyPresent(friend));
            if (!isFriendAlreadyPresent(friend))
                mSelectionList.add(ActivityMember.from(User.from(friend), 1.0));
        }
    }

    /**
     * Each holder fixes its checked state when it is built, so the whole holder list is rebuilt.
     * The adapter's refresh then moves to new view types so the RecyclerView requests those new
     * holders.
     */
    private void toggleMembership(ActivityMember activityMember) {
        int index = indexOfMemberInSelected(activityMember);
        if (index == -1)
            addMemberToSelected(activityMember);
        else
            removeMemberFromSelected(activityMember);

        buildViewHolders();
        mAdapter.specialNotifyDataItemsChanged();
    }

    /**
     * Runs before the current user is added in finishAddMembers, so the current user alone does
     * not count as a selection.
     */
    private boolean validate() {
        if (mSelectedMembers.size() < 1) {
            showMessage("Please select at least one member");
            return false;
        }
        return true;
    }

    /**
     * The current-user member is added to mSelectedMembers itself and stays there. A later call
     * therefore neither adds it twice nor fails validation.
     */
    public void finishAddMembers() {
        if (!validate()) return;
        ActivityMember currentUserActivityMember = new ActivityMember();
        CurrentUser currentUser = mCurrentUserRealm.getCurrentUser();
        currentUserActivityMember = mapCurrentUserToActivityMember(currentUser);
        if (!isSelectedAlready(currentUserActivityMember))
            mSelectedMembers.add(currentUserActivityMember);
        if (mCreateActivityListener != null) {
            // A second Finish (after a failed creation) starts again from no members.
            mActivity.setMembers(null);
            for (ActivityMember activityMember :
                    mSelectedMembers) {
                mActivity.addMember(activityMember);
            }
            // The create listener receives the whole Activity with its rebuilt member list.
            mCreateActivityListener.createActivity(mActivity);
        } else if (mAddActivityMembersListener != null) {
            // The add listener receives the selection list object itself, current user included.
            mAddActivityMembersListener.addMembersToActivity(mSelectedMembers);
        } else {
            showMessage("No Activity Creation Listeners");
        }
    }

    /**
     * Asks only when READ_CONTACTS is not yet granted; the answer arrives in
     * onRequestPermissionsResult.
     */
    public void getPermissionToReadUserContacts() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) !=
                PackageManager.PERMISSION_GRANTED) {

            shouldShowRequestPermissionRationale(
                    Manifest.permission.READ_CONTACTS);

            requestPermissions(
                    new String[]{Manifest.permission.READ_CONTACTS},
                    READ_CONTACTS_PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The member whose row was tapped for editing; every result, even a cancelled one, ends
        // that edit.
        ActivityMember editedMember = mEditedMember;
        mEditedMember = null;

        if (resultCode != android.app.Activity.RESULT_OK) {
            return;
        }
        // A new or edited member is put in the selection list and selected at once. Both lookups
        // match by phone number, which an edit may change, so an edited member's old entry is
        // replaced first; it keeps its position.
        if (requestCode == REQUEST_ADD_MEMBER) {
            ActivityMember activityMember = NewMemberEditActivity.getMember(data);
            if (editedMember != null) {
                removeMemberFromSelected(editedMember);
                mSelectionList.set(indexOfMemberInSelectionList(editedMember), activityMember);
            }
            // For a brand-new member whose phone number already has a row, this replaces that row
            // instead of appending a second one.
            addMemberToSelectionList(activityMember);
            addMemberToSelected(activityMember);
            buildViewHolders();
            mAdapter.specialNotifyDataItemsChanged();
        }
        // A picked contact is not added directly. Its fields pre-fill NewMemberEditActivity, and
        // only that screen's OK result, handled as REQUEST_ADD_MEMBER, puts the member in the
        // lists.
        if (requestCode == REQUEST_CONTACT) {

            Uri contactData = data.getData();
            Cursor c = getActivity().getContentResolver().query(contactData, null, null, null, null);
            // With an empty cursor nothing is launched and the cursor is still closed below.
            if (c.moveToFirst()) {
                String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String name = c.getString(c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                String firstName = name;
                String lastName = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                String email = "";
                // Only the contact's first email is used; without one, email stays an empty
                // string.
                Cursor emails = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                        new String[]{c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID))}, null);
                if (emails != null) {
                    if (emails.moveToFirst())
                        email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
                    emails.close();
                }
                // Worked example: a display name of "A B C" gives firstName "A" and lastName "B C
                // ", with a trailing space. A one-word name keeps the FAMILY_NAME column value as
                // lastName.
                String[] names = name.split(" ");
                if (names.length >= 2) lastName = "";
                for (int i = 0; i < names.length; i++) {
                    if (i == 0) firstName = names[i];
                    else {
                        lastName += names[i] + " ";
                    }
                }
                String phone = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // An email that fails SplitifyUtils.isValidEmail is cleared rather than passed on.
                if (!SplitifyUtils.isValidEmail(email))
                    email = "";
                PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber phoneNumber = null;
                Intent i;
                try {
                    // With a null region, parsing succeeds only for numbers written in
                    // international form with a leading plus. The digits are then sent as country
                    // code followed by national number, with no plus: "+1 555 010 0100" gives
                    // "15550100100".
                    phoneNumber = phoneNumberUtil.parse(phone, null);
                    i = NewMemberEditActivity.newIntent(
                            getActivity(),
                            firstName, lastName, null, null,
                            "" + phoneNumber.getCountryCode() + phoneNumber.getNationalNumber(),
                            email, 1.0, mActivity.getActivityType());
                } catch (NumberParseException e) {
                    // Fallback for numbers that do not parse: spaces and hyphens are removed, then
                    // leading zeros unless they are the whole string. So "0 123-456" becomes
                    // "123456" and "000" becomes "0". This value goes in a different argument
                    // position from the parsed form.
                    phone = phone.replaceAll("\\s+", "").replaceAll("-", "").replaceFirst("^0+(?!$)", "").trim();
                    i = NewMemberEditActivity.newIntent(
                            getActivity(),
                            firstName, lastName, null, phone, null,
                            email, 1.0, mActivity.getActivityType());
                }
                startActivityForResult(i, REQUEST_ADD_MEMBER);
            }
            c.close();
        }
    }


    /**
     * Each cast failure just leaves that listener null. The checks below then require exactly one
     * listener, which decides which branch finishAddMembers takes.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCreateActivityListener = (CreateActivityListener) context;
        } catch (ClassCastException e) {
            mCreateActivityListener = null;
        }

        try {
            mAddActivityMembersListener = (AddActivityMembersListener) context;
        } catch (ClassCastException e) {
            mAddActivityMembersListener = null;
        }

        if (mCreateActivityListener == null && mAddActivityMembersListener == null) {
            throw new ClassCastException("The Class should implement " +
                    "CreateActivityListener or AddActivityMembersListener interface");
        } else if (mCreateActivityListener != null && mAddActivityMembersListener != null) {
            throw new ClassCastException("The Class should implement only one of " +
                    "CreateActivityListener or AddActivityMembersListener interface");
        }
    }

    /**
     * The selection is created here and not in onCreateView, so checked members survive a view
     * being rebuilt. The Realm opened here is closed in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentUserRealm = new CurrentUserRealm();
        mActivity = Parcels.unwrap(getArguments().getParcelable(ARGS_ACTIVITY));
        Log.i(TAG, "" + mActivity.getActivityType());
        setHasOptionsMenu(true);
        mSelectedMembers = new ArrayList<ActivityMember>();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_finish, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // Order matters here. The selection list must exist, and mRecyclerView must be assigned,
        // before buildViewHolders uses them as data and as parent. The adapter is created only
        // after the holders exist.
        View view = inflater.inflate(R.layout.fragment_with_recycleview, container, false);
        setToolbarTitle("Add Members");

        setSelectionList();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        buildViewHolders();
        mAdapter = new AddMembersViewAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new SplitifyItemDecoration(getActivity()));
        hideSoftKeyboard(getRootView());
        hideSoftKeyboard(getActivity());


        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mCurrentUserRealm.close();
        mCurrentUserRealm = null;
    }

    /**
     * The finish item comes from R.menu.menu_finish, inflated in onCreateOptionsMenu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.finish_button:
                finishAddMembers();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case READ_CONTACTS_PERMISSIONS_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // On a grant the picker opens straight away, so one tap on the address-book
                    // button completes the flow. A denial or cancellation does nothing.
                    pickContactIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(pickContactIntent, REQUEST_CONTACT);

                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    /**
     * Rows in order: spacer, address-book button, manual-add button, Friends header, one cell per
     * selection-list entry, spacer. The entry at list index i is therefore adapter position i + 4,
     * and i is handed to its holder.
     */
    void buildViewHolders() {
        mViewHolders = new ArrayList<>();
        mViewHolders.add(SplitifyEmptyViewHolder.newInstance(getActivity(), mRecyclerView));
        mViewHolders.add(ButtonViewHolder.newInstance(getActivity(), mRecyclerView,
                "Add from Address Book", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without the permission this tap only requests it, and the picker then
                        // opens from onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

                            getPermissionToReadUserContacts();
                        } else {
                            // Show phone number list for picking existing contact
                            pickContactIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                            startActivityForResult(pickContactIntent, REQUEST_CONTACT);
                        }
                    }
                }));
        mViewHolders.add(ButtonViewHolder.newInstance(getActivity(), mRecyclerView,
                "Add Manually", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A blank editor; its result returns as REQUEST_ADD_MEMBER with
                        // mEditedMember null, so it is treated as a new member.
                        Intent i = NewMemberEditActivity.newIntent(getActivity(), mActivity.getActivityType());
                        startActivityForResult(i, REQUEST_ADD_MEMBER);
                    }
                }));
        mViewHolders.add(SplitifySectionHeaderViewHolder.newInstance(getActivity(), mRecyclerView, "Friends"));

        for (int i = 0; i < mSelectionList.size(); i++) {
            ActivityMember mActivityMember = mSelectionList.get(i);
            Log.i(TAG, "Activity Member " + isSelectedAlready(mActivityMember) + " " + mActivityMember.getUserName());
            MemberSelectionCellViewHolder holder = MemberSelectionCellViewHolder.newInstance(getActivity(), mRecyclerView,
                    isSelectedAlready(mActivityMember), mActivityMember, i, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (Integer) v.getTag();
                            Log.i(TAG, "Clicked on " + position + " check box");
                            toggleMembership(mSelectionList.get(position));
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (Integer) v.getTag();
                            Log.i(TAG, "Clicked on " + position + " check box");
                            ActivityMember activityMember = mSelectionList.get(position);
                            // Recorded before launching so that onActivityResult can swap the old
                            // row for the edited member.
                            mEditedMember = activityMember;
                            Intent i = NewMemberEditActivity.newIntent(getActivity(), activityMember.getUser().getFirstName(),
                                    activityMember.getUser().getLastName(), null, null, activityMember.getUser().getPhoneNumber(),
                                    activityMember.getUser().getEmail(), activityMember.getWeight(),
                                    mActivity.getActivityType());
                            startActivityForResult(i, REQUEST_ADD_MEMBER);
                        }
                    });
            // The checkbox listener toggles the same member as the click listener above, again
            // looked up by the view's tag.
            holder.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    int position = (Integer) buttonView.getTag();
                    Log.i(TAG, "Clicked on " + position + " check box");
                    toggleMembership(mSelectionList.get(position));
                }
            });
            mViewHolders.add(holder);
        }
        mViewHolders.add(SplitifyEmptyViewHolder.newInstance(getActivity(), mRecyclerView));
    }

    /**
     * Every holder is prebuilt, so onBindViewHolder has nothing to do. Giving each position its
     * own view type makes onCreateViewHolder the place where the matching prebuilt holder is
     * returned.
     */
    private class AddMembersViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Size of each block of view types; every refresh moves to a block that no type in use
         * falls into.
         */
        private final int maxItemCount = 400;
        /**
         * Refresh generation, counted in blocks of maxItemCount types.
         */
        private int mCount = 0;
        /**
         * One more than the highest position asked for since the last refresh; it decides how many
         * blocks the next refresh must skip.
         */
        private int mSpan = 0;

        @Override
        public int getItemCount() {
            // Read fresh on each call, so it follows the latest buildViewHolders.
            return mViewHolders.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Log.i(TAG, "In Binding View Holder" + position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type encodes the position, see getItemViewType
            Log.i(TAG, "In Get Item Counts " + viewType);
            // The view type encodes both the row position and the refresh generation, so
            // taking off the block start recovers the position.
            return mViewHolders.get(viewType - mCount * maxItemCount);
        }

        @Override
        public int getItemViewType(int position) {
            // Worked example: with mCount 0, position 5 has type 5. After a refresh moves mCount
            // to 1, the same position has type 405, which is new to the RecyclerView, so a holder
            // is requested again from the rebuilt list.
            mSpan = Math.max(mSpan, position + 1);
            return position + mCount * maxItemCount;
        }

        public void specialNotifyDataItemsChanged() {
            // Skips enough blocks to clear every type issued so far. mSpan 10 gives 1 + 9 / 400 =
            // 1 block, and mSpan 450 gives 1 + 449 / 400 = 2 blocks. With mSpan 0, -1 / 400
            // truncates to 0, so it still advances by 1.
            mCount += 1 + (mSpan - 1) / maxItemCount;
            mSpan = 0;
            notifyDataSetChanged();
        }
    }
}
