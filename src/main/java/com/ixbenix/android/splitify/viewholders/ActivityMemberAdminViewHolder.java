/*
 * Inflates the left_right_unclikable_cell layout and keeps public references to its two text views
 * and background. Nothing here fills them in, so the adapter that creates the holder must set
 * their text and colors itself after construction.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.models.Activity;

/**
 * Holds a left_right_unclikable_cell layout for the activity member
 */
public class ActivityMemberAdminViewHolder extends RecyclerView.ViewHolder {
    public TextView mLeftTextView;
    public TextView mRightTextView;
    public RelativeLayout mBackground;

    public ActivityMemberAdminViewHolder(View itemView, final Activity activity) {
        super(itemView);
        mLeftTextView = (TextView) itemView.findViewById(R.id.left_text_view);
        mRightTextView = (TextView) itemView.findViewById(R.id.right_text_view);
        mBackground = (RelativeLayout) itemView.findViewById(R.id.left_right_unclickable_background);
    }

    public static ActivityMemberAdminViewHolder newInstance(
            Context context,
            final ViewGroup parent, //recycler view
            final Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing parent with attachToRoot false lets the root take its layout params from the
        // RecyclerView. The view is not added to the RecyclerView, which attaches it itself when
        // the holder is shown.
        View rootView = inflater.inflate(R.layout.left_right_unclikable_cell, parent, false);
        return new ActivityMemberAdminViewHolder(rootView, activity);
    }
}
