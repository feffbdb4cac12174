/*
 * Builds a RecyclerView row for choosing an activity member. The row has a check box, a name
 * label, and a right-hand image shown only when the member is selected. The constructor tags the
 * label, check box and image with the row position. It takes the name from the local contacts
 * store, or else from the member's user record, and attaches the two click listeners passed in.
 * The check-box listener is attached afterwards through setOnCheckChangeListener.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.realm.LocalContactsRealm;

public class MemberSelectionCellViewHolder extends RecyclerView.ViewHolder {

  private final Context mContext;
  private final ActivityMember mActivityMember;
  private final boolean mSelected;
  
  private final TextView mLeftTextView;
  private final CheckBox mCheckBox;
  private final ImageView mRightImageView;
  private final RelativeLayout mLeftLinearLayout;

  public MemberSelectionCellViewHolder(View itemView, Context context, ActivityMember activityMember,
                                       boolean selected, int position, View.OnClickListener labelClickListener,
                                       View.OnClickListener imageViewListener) {
    super(itemView);
    mActivityMember = activityMember;
    mSelected = selected;
    mContext = context;

    mLeftTextView = (TextView) itemView.findViewById(R.id.left_text_view);
    mCheckBox = (CheckBox) itemView.findViewById(R.id.left_check_box);
    mRightImageView = (ImageView) itemView.findViewById(R.id.right_image_view);
    mLeftLinearLayout = (RelativeLayout) itemView.findViewById(R.id.left_linear_layout);
    // The box is checked before any change listener exists, so setting the initial state never
    // reports a change to a listener.
    mCheckBox.setChecked(selected);

    // Tagging all three views with the row position lets one shared listener find the tapped row
    // through getTag.
    mRightImageView.setTag(position);
    mCheckBox.setTag(position);
    mLeftTextView.setTag(position);

    Log.i("MemberSelection Cell", selected + "");
    if (!mSelected) {
      // INVISIBLE keeps the image's space in the layout, so rows with and without the image line
      // up the same way.
      mRightImageView.setVisibility(View.INVISIBLE);
    } else {
      mRightImageView.setVisibility(View.VISIBLE);
      mCheckBox.isChecked();
    }
    // A stored local contact name wins; a null or empty result falls back to the full name on the
    // member's user.
    String contactName = new LocalContactsRealm().getLocalContactfromMember(activityMember);
    if (contactName != null && !contactName.isEmpty()) {
      mLeftTextView.setText(contactName);
    } else {
      mLeftTextView.setText(activityMember.getUser().getFullName());
    }


    mLeftTextView.setOnClickListener(labelClickListener);
    mRightImageView.setOnClickListener(imageViewListener);
  }

  public static MemberSelectionCellViewHolder newInstance(Context context, ViewGroup parent, boolean selected,
                                                          ActivityMember member, int position,
                                                          View.OnClickListener labelClickListener,
                                                          View.OnClickListener imageViewListener) {
    View view = LayoutInflater.from(context).inflate(
            R.layout.member_selection_cell, parent, false);
    MemberSelectionCellViewHolder memberSelectionCellViewHolder = new MemberSelectionCellViewHolder(view, context,
            member, selected, position, labelClickListener, imageViewListener);
    return memberSelectionCellViewHolder;
  }

  /**
   * Applies to the check box only; label and image taps go to the listeners given to the
   * constructor.
   */
  public void setOnCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    mCheckBox.setOnCheckedChangeListener(listener);
  }

}
