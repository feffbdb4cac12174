/*
 * Builds one row of a payment member picker: a member's name beside a checkbox. All binding
 * happens in the constructor, and there is no later rebind method. The name comes from a local
 * contact lookup and falls back to the member's selection user name. The label and the checkbox
 * get the same listener and the same int tag, so a tap on either reaches one handler, which can
 * tell rows apart by reading the tag.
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

public class PaymentUserSelectionViewHolder extends RecyclerView.ViewHolder{

    public static PaymentUserSelectionViewHolder newInstance(
            Context context,
            ViewGroup parent,
            boolean selected,
            ActivityMember activityMember,
            int tag,
            View.OnClickListener onClickListener
    ) {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.payment_user_selection_cell, parent, false);
        // The factory only inflates the layout; the selected state, member, tag and listener all
        // pass straight to the constructor.
        PaymentUserSelectionViewHolder viewHolder = new PaymentUserSelectionViewHolder(itemView, context, activityMember, selected, tag, onClickListener);
        return viewHolder;
    }

    private final TextView mLeftTextView;
    private final CheckBox mCheckBox;
    private final ActivityMember mActivityMember;
    private final boolean mSelected;
    private final Context mContext;

    public PaymentUserSelectionViewHolder(View itemView, Context context, ActivityMember activityMember, boolean selected, int tag, View.OnClickListener onClickListener) {
        super(itemView);
        mActivityMember = activityMember;
        mSelected = selected;
        mContext = context;
        // A null result means the member has no local contact name. The label is then overwritten
        // below with getSelectionUserName.
        String localName = new LocalContactsRealm().getLocalContactfromMember(activityMember);

        mLeftTextView = (TextView) itemView.findViewById(R.id.left_text_view);
        mLeftTextView.setText(localName);
        if(localName == null){
            mLeftTextView.setText(activityMember.getSelectionUserName());
        }

        mLeftTextView.setOnClickListener(onClickListener);
        // The tag is the caller's int, so the shared handler can recover which row was tapped
        // through view.getTag().
        mLeftTextView.setTag(tag);

        mCheckBox = (CheckBox) itemView.findViewById(R.id.left_check_box);
        // The checkbox shows the selected value the caller passed in. A tap toggles it visually,
        // but mSelected is final and does not follow the toggle.
        mCheckBox.setChecked(selected);

        mCheckBox.setTag(tag);
        mCheckBox.setOnClickListener(onClickListener);
    }
}
