/*
 * Fills a shared cell row with one payment: the name on the left, the amount formatted in the
 * activity's currency on the right, and an approval icon only when the activity is shared.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Payment;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

public class SplitifyPaymentViewHolder extends SplitifyCellViewHolder {

    public SplitifyPaymentViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    public static SplitifyPaymentViewHolder newInstance(Context context, ViewGroup viewGroup) {
        View v = SplitifyCellViewHolder.cellView(context, viewGroup);

        return new SplitifyPaymentViewHolder(v, context);
    }

    public void bind(Activity activity, Payment payment, View.OnClickListener clickListener) {

        // For a sole-person activity the id stays -1, which makes the cell hide the left icon and
        // move the name left; shared activities get the approved or disapproved icon depending on
        // whether an approver is set.
        int imageRes = -1;

        if (!activity.isSolePersonActivity()) {
            imageRes = payment.getApprover() != null ? R.drawable.approved_icon : R.drawable.disapproved_icon;
        }

        this.setLeftImageResourceId(imageRes);
        this.setShouldStrikeThrough(payment.isDeleted());

        this.setRightTitle(SplitifyUtils.formattedMoneyValue(activity.getCurrency(), payment.getValueCents()));
        this.setRightSubTitle(null);

        this.setLeftTitle(payment.getName());
        this.setLeftSubTitle(null);

        this.setClickListener(clickListener);
    }
}
