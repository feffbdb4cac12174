/*
 * Binds one row of a member-selection list for a fine: a checkbox and the member's display name.
 * Both views are tagged with the row position and share one click listener. Everything is set once
 * in the constructor from the arguments given to newInstance.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.realm.LocalContactsRealm;

public class FineUserSelectionViewHolder extends RecyclerView.ViewHolder {
    private final boolean mSelected;

    private final TextView mLeftTextView;
    private final CheckBox mCheckBox;

    private final ActivityMember mActivityMember;
    private final Context mContext;

    public FineUserSelectionViewHolder(View itemView, Context context, ActivityMember activityMember,
                                       boolean selected, int position,
                                       View.OnClickListener onClickListener) {
        super(itemView);
        mActivityMember = activityMember;
        mSelected = selected;
        mContext = context;

        // The lookup result is shown first and is replaced by the member's selection name only
        // when it is null, so a member with no contact entry still shows a name.
        LocalContactsRealm localContactsRealm = new LocalContactsRealm();
        String username = localContactsRealm.getLocalContactfromMember(activityMember);

        mLeftTextView = (TextView) itemView.findViewById(R.id.left_text_view);
        mLeftTextView.setText(username);
        if(username == null) {
            mLeftTextView.setText(mActivityMember.getSelectionUserName());
        }
        mLeftTextView.setOnClickListener(onClickListener);
        // The shared listener identifies the row by this position tag, which is set on both the
        // name and the checkbox.
        mLeftTextView.setTag(position);

        mCheckBox = (CheckBox) itemView.findViewById(R.id.left_check_box);
        mCheckBox.setChecked(selected);
        mCheckBox.setTag(position);
        mCheckBox.setOnClickListener(onClickListener);
    }

    /**
     * Inflates payment_user_selection_cell without attaching it to parent, because RecyclerView
     * attaches item views itself.
     */
    public static FineUserSelectionViewHolder newInstance(Context context, ViewGroup parent, boolean selected, ActivityMember activityMember,
                                                          int position,
                                                          View.OnClickListener onClickListener) {
        View view = LayoutInflater.from(context)
                .inflate(
                        R.layout.payment_user_selection_cell,
                        parent,
                        false);

        return new FineUserSelectionViewHolder(view, context, activityMember, selected,
                position, onClickListener);
    }
}
