/*
 * Fills a shared cell row with one fine: the name on the left, the amount formatted in the
 * activity's currency on the right, and a strike-through when the fine is deleted.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Fine;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

public class SplitifyFineViewHolder extends SplitifyCellViewHolder {

    public SplitifyFineViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    public static SplitifyFineViewHolder newInstance(Context context, ViewGroup viewGroup) {
        View v = SplitifyCellViewHolder.cellView(context, viewGroup);

        return new SplitifyFineViewHolder(v, context);
    }

    public void bind(Activity activity, Fine fine, View.OnClickListener clickListener) {
        // Unlike expenses and payments, the approval icon is shown whatever the activity type:
        // approved when an approver is set, disapproved otherwise.
        this.setLeftImageResourceId(fine.getApprover() != null ? R.drawable.approved_icon : R.drawable.disapproved_icon);
        this.setShouldStrikeThrough(fine.isDeleted());

        this.setRightTitle(SplitifyUtils.formattedMoneyValue(activity.getCurrency(), fine.getValueCents()));
        this.setRightSubTitle(null);

        this.setLeftTitle(fine.getName());
        this.setLeftSubTitle(null);

        this.setClickListener(clickListener);
    }
}
