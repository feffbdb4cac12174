/*
 * Renders one activity member as a row with a display name, a net money amount and a sub-text. The
 * amount's text color depends on its value, and the sub-text uses the same color. All binding
 * happens in the constructor, so each holder shows the single member it was built with.
 * newInstance picks the layout from the active flag. Only active rows react to taps, and onClick
 * opens the member detail screen using the stored activity and member ids.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.activities.ActivityMemberViewActivity;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

/**
 * Holds a cell_left_bottom_right_arrow or left_top_bottom_right layout for the activity member
 */
public class ActivityMemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView mLeftTopTextView;
    private final TextView mRightTextView;
    private final TextView mLeftBottomTextView;
    private final TextView mLeftLargeTextView;

    private final Activity mActivity;
    private final ActivityMember mMember;
    private final Context mContext;
    /**
     * Passed with the member's user to SplitifyUtils.displayName when the row's name is built.
     */
    private String mLocalContactName;

    public ActivityMemberViewHolder(View itemView, final Activity activity, final ActivityMember member, Context context, boolean active, String localContactName) {
        super(itemView);
        mActivity = activity;
        mMember = member;
        mContext = context;
        mLocalContactName = localContactName;
        mLeftBottomTextView = (TextView) itemView.findViewById(R.id.left_bottom_text_view);
        mLeftTopTextView = (TextView) itemView.findViewById(R.id.left_top_text_view);
        mRightTextView = (TextView) itemView.findViewById(R.id.right_text_view);
        mLeftLargeTextView = (TextView) itemView.findViewById(R.id.left_large_text_view);

        ViewGroup cellContainer = (ViewGroup) itemView.findViewById(R.id.cell_container);
        // Inactive rows get no click listener and an inactive background, so tapping them does
        // nothing. Active rows get a white background and open the detail screen.
        if (active) {
            itemView.setOnClickListener(this);
            cellContainer.setBackgroundColor(SplitifyApplication.getContext().getResources().getColor(R.color.splitify_white));
        } else {
            cellContainer.setBackgroundColor(SplitifyApplication.getContext().getResources().getColor(R.color.cell_background_inactive_color));
        }

        // The same name goes into both the top and the large view. The visibility switch below
        // decides which of the two is shown.
        String displayName = SplitifyUtils.displayName(mMember.getUser(), mLocalContactName);
        mLeftTopTextView.setText(displayName);
        mLeftLargeTextView.setText(displayName);

        long cents = activity.netCentsForUser(member.getUser().getId());
        cents = member.getNetValue();

        // The color, the formatted amount and the sub-text are all derived from this one cents
        // value, so the amount and its sub-text always match in color.
        int textColor = SplitifyUtils.colorForValue(cents);

        mRightTextView.setText(SplitifyUtils.formattedMoneyValue(mActivity.getCurrency(), cents));
        mRightTextView.setTextColor(textColor);

        String subText = SplitifyUtils.subTextForValue(cents, member);

        mLeftBottomTextView.setText(subText);
        mLeftBottomTextView.setTextColor(textColor);

        // With a zero balance only the large name shows, since there is no amount to explain. For
        // any nonzero value, such as 250 or -250, the name moves to the top view and the sub-text
        // shows below it. INVISIBLE keeps the hidden views' space, so the row height does not
        // change.
        if (cents == 0) {
            mLeftLargeTextView.setVisibility(View.VISIBLE);
            mLeftTopTextView.setVisibility(View.INVISIBLE);
            mLeftBottomTextView.setVisibility((View.INVISIBLE));
        } else {
            mLeftLargeTextView.setVisibility(View.INVISIBLE);
            mLeftTopTextView.setVisibility(View.VISIBLE);
            mLeftBottomTextView.setVisibility((View.VISIBLE));
        }
    }

    /**
     * The active flag chooses both the layout inflated here and, in the constructor, whether the
     * row is clickable. Active rows use the layout with a right arrow.
     */
    public static ActivityMemberViewHolder newInstance(
            Context context,
            final ViewGroup parent, //recycler view
            final Activity activity,
            final ActivityMember member,
            final boolean active,
            final String localContactName) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int layout;
        if (active) {
            layout = R.layout.cell_left_bottom_right_arrow;
        } else {
            layout = R.layout.left_top_bottom_right;
        }
        View rootView = inflater.inflate(layout, parent, false);
        return new ActivityMemberViewHolder(rootView, activity, member, context, active, localContactName);
    }

    @Override
    public void onClick(View v) {
        // mContext must be able to start an activity, because the intent is launched from it
        // directly.
        Intent intent = ActivityMemberViewActivity.activityMemberViewIntent(mContext, mActivity.getId(), mMember.getId());
        mContext.startActivity(intent);
    }
}
