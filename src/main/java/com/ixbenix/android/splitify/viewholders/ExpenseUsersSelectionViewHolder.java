/*
 * Builds and binds one row of a member-selection list for an expense. The row shows a member's
 * display name and a checkbox; when the member is selected, it also shows an extra line of text
 * and an edit button. All binding happens once in the constructor from the values passed to
 * newInstance, so a row shows a new selection state only when a new holder is built. Every
 * clickable part except the edit button shares one listener, and each carries the row position as
 * its tag so that listener can tell which row was tapped.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.realm.LocalContactsRealm;

public class ExpenseUsersSelectionViewHolder extends RecyclerView.ViewHolder {
    private final boolean mSelected;

    private final TextView mUnselectedLeftTextView;
    private final TextView mSelectedLeftTextView;
    private final TextView mSelectedLeftBottomTextView;
    private final ViewGroup mLeftSelectedSection;
    private final CheckBox mCheckBox;
    private final Button mRightEditButton;

    private final ActivityMember mActivityMember;
    private final Context mContext;

    /**
     * rightBottomText is shown beneath the name only in the selected layout. Position is not kept
     * in a field; it is stored as a tag on the interactive views, and listeners read it from the
     * clicked View.
     */
    public ExpenseUsersSelectionViewHolder(View itemView, Context context, String rightBottomText, ActivityMember activityMember, boolean selected,
                                           int position, View.OnClickListener onClickListener, View.OnClickListener onClickEditButton) {
        super(itemView);
        mActivityMember = activityMember;
        mSelected = selected;
        mContext = context;

        mUnselectedLeftTextView = itemView.findViewById(R.id.unselected_left_text_view);
        mSelectedLeftTextView = itemView.findViewById(R.id.selected_left_text_view);
        mSelectedLeftBottomTextView = itemView.findViewById(R.id.selected_left_bottom_text_view);
        mLeftSelectedSection = itemView.findViewById(R.id.left_selected_section);
        mCheckBox = itemView.findViewById(R.id.left_check_box);
        mRightEditButton = itemView.findViewById(R.id.right_edit_button);

        // The checkbox only mirrors the caller's selected flag, and nothing in this class changes
        // that flag afterwards.
        mCheckBox.setChecked(selected);
        mRightEditButton.setTag(position);

        mCheckBox.setTag(position);
        mLeftSelectedSection.setTag(position);
        mUnselectedLeftTextView.setTag(position);

        mLeftSelectedSection.setTag(position);
        mSelectedLeftTextView.setTag(position);

        Log.i("MemberSelection Cell", "" + mSelected);

        // Selected rows show the name block with its bottom line and the edit button, while
        // unselected rows show only the plain name. INVISIBLE keeps the edit button's space in the
        // layout, whereas GONE removes the unused name block entirely.
        if (mSelected) {
            mRightEditButton.setVisibility(View.VISIBLE);
            mLeftSelectedSection.setVisibility(View.VISIBLE);
            mUnselectedLeftTextView.setVisibility(View.GONE);
        } else {
            mRightEditButton.setVisibility(View.INVISIBLE);
            mLeftSelectedSection.setVisibility(View.GONE);
            mUnselectedLeftTextView.setVisibility(View.VISIBLE);
        }

        // The name from LocalContactsRealm is preferred, and a null result from that lookup falls
        // back to the member's selection name.
        LocalContactsRealm localContactsRealm = new LocalContactsRealm();
        String username = localContactsRealm.getLocalContactfromMember(activityMember);

        if (username == null) {
            username = mActivityMember.getSelectionUserName();
        }

        mUnselectedLeftTextView.setText(username);
        mSelectedLeftTextView.setText(username);
        mSelectedLeftBottomTextView.setText(rightBottomText);

        mCheckBox.setOnClickListener(onClickListener);
        mLeftSelectedSection.setOnClickListener(onClickListener);
        mSelectedLeftTextView.setOnClickListener(onClickListener);
        mUnselectedLeftTextView.setOnClickListener(onClickListener);
        // The edit button has its own listener, so taps on it go to onClickEditButton instead of
        // the shared selection listener.
        mRightEditButton.setOnClickListener(onClickEditButton);

    }

    /**
     * Inflates the cell without attaching it to parent, because RecyclerView attaches item views
     * itself, then binds everything through the constructor.
     */
    public static ExpenseUsersSelectionViewHolder newInstance(Context context, ViewGroup parent, String rightBottom, boolean selected, ActivityMember activityMember,
                                                              int position, View.OnClickListener onClickListener, View.OnClickListener onClickEditButton) {
        View view = LayoutInflater.from(context)
                .inflate(
                        R.layout.expense_user_selection_cell,
                        parent,
                        false);

        return new ExpenseUsersSelectionViewHolder(view, context, rightBottom, activityMember, selected,
                position, onClickListener, onClickEditButton);
    }

}
