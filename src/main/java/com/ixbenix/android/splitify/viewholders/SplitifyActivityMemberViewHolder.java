/*
 * Shows one activity member as a cell, using the setters of SplitifyCellViewHolder. bind sets the
 * display name, preferring a non-empty local contact name whose contact id equals the member's
 * user id. It also sets the net value formatted in the activity's currency, a coloured subtitle
 * for non-solo activities, and a text-drawable avatar, then passes on an avatar URL when one is
 * found. Strike-through follows the member's deleted flag.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.LocalContact;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

import java.util.List;

public class SplitifyActivityMemberViewHolder extends SplitifyCellViewHolder {
    public static SplitifyActivityMemberViewHolder newInstance(Context context, ViewGroup parent) {
        View itemView = cellView(context, parent);
        SplitifyActivityMemberViewHolder viewHolder = new SplitifyActivityMemberViewHolder(itemView, context);
        return viewHolder;
    }

    public SplitifyActivityMemberViewHolder(View itemView, Context mContext) {
        super(itemView, mContext);
    }
    private ActivityMember mActivityMember;

    public void bind(Activity activity, ActivityMember activityMember, View.OnClickListener clickListener, List<LocalContact> localContacts) {
        mActivityMember = activityMember;

        long netValue = activityMember.getNetValue();

        // This default name stays unless a matching local contact with a non-empty name is found
        // below.
        setLeftTitle(SplitifyUtils.displayName(activityMember));

        // The loop does not stop at the first match, so if several contacts share the id, the last
        // one with a non-empty local name wins.
        for (LocalContact localContact : localContacts) {
            if (localContact.getId() == activityMember.getUser().getId()) {
                if (localContact.getLocal_name() != null && !localContact.getLocal_name().isEmpty()) {
                    setLeftTitle(SplitifyUtils.displayName(activityMember, localContact.getLocal_name()));
                }
            }
        }

        // Solo activities show no subtitle; it is explicitly set to null so a recycled cell loses
        // any old subtitle.
        if(!activity.isSoloActivity()) {
            setLeftSubTitle(SplitifyUtils.subTextForValueSpannableStringBuilder(netValue, activityMember).toString());
        }else{
            setLeftSubTitle(null);
        }
        setRightTitle(SplitifyUtils.formattedMoneyValue(activity.getCurrency(), netValue));
        setRightSubTitle(null);
        setLeftImageResourceId(-1);
        setClickListener(clickListener);
        // One colour, derived from the net value, is applied to both the subtitle and the amount
        // so they match.
        int textColor = SplitifyUtils.colorForValue(netValue);
        getLeftSubTitleTextView().setTextColor(textColor);
        getRightTitleTextView().setTextColor(textColor);

        String avatarUrl = null;
        // Any exception along this chain, such as a missing user or avatar, leaves avatarUrl null,
        // and the text drawable then stays.
        try {
           avatarUrl = activityMember.getUser().getAvatar().getUrl();
        } catch (Exception e) {

        }
        // The drawable is built from the left title view, so it must come after the name is set
        // above.
        setmLeftImageDrawable(SplitifyUtils.getTextDrawableBitmap(getLeftTitleTextView()));
        if(avatarUrl != null) {
            setmLeftImageUrl(avatarUrl);
        }
    }

    @Override
    public boolean isShouldStrikeThrough() {
        // Returns false until bind has stored a member.
        return mActivityMember != null ? mActivityMember.isDeleted() : false;
    }
}
