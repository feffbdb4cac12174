/*
 * Shows one expense as a list row: its name on the left, its amount in the activity's currency on
 * the right, an approved or disapproved icon, and strikethrough when the expense is deleted. A
 * holder is built either bound, through newInstance with an expense, or unbound, through
 * nonBoundNewInstance, and filled later with setmExpense. Both paths apply the same rendering
 * steps. Tapping the row opens ExpenseViewActivity with the activity and expense ids, so an
 * expense must be set before the first tap.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.activities.ExpenseViewActivity;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Expense;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

public class ExpenseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final Activity mActivity;

    private final Context mContext;

    private final TextView mRightTextView;

    private final TextView mLeftTextView;

    private final ImageView mLeftImageView;

    /**
     * Not final: it is null after the unbound constructor until setmExpense runs, and it is
     * replaced on each rebind.
     */
    private Expense mExpense;

    /**
     * Only finds the views and wires the click; nothing is displayed until setmExpense is called.
     */
    public ExpenseViewHolder(View itemView, Activity activity, Context context) {
        super(itemView);

        mActivity = activity;

        mContext = context;

        mRightTextView = itemView.findViewById(R.id.right_text_view);

        mLeftTextView = itemView.findViewById(R.id.left_text_view);

        mLeftImageView = itemView.findViewById(R.id.left_image_view);

        itemView.setOnClickListener(this);
    }

    public ExpenseViewHolder(View itemView, Activity activity, Expense expense, Context context) {
        super(itemView);
        mActivity = activity;

        mExpense = expense;

        mContext = context;

        mRightTextView = itemView.findViewById(R.id.right_text_view);

        mLeftTextView = itemView.findViewById(R.id.left_text_view);

        mLeftImageView = itemView.findViewById(R.id.left_image_view);


        // An expense with an approver gets the approved icon. findViewById returns null when the
        // inflated layout has no left_image_view, so the icon is set only when that view exists.
        if (expense.getApprover() != null) {
            if(mLeftImageView != null) {
                mLeftImageView.setImageDrawable(SplitifyApplication.getContext().getResources().getDrawable(R.drawable.approved_icon));
            }
        } else {
            if(mLeftImageView != null) {
                mLeftImageView.setImageDrawable(SplitifyApplication.getContext().getResources().getDrawable(R.drawable.disapproved_icon));
            }
        }



        // Both branches touch the flag because a reused TextView keeps its paint flags. OR adds
        // strikethrough, and AND with the inverted bit clears only that bit; for example, flags
        // holding strikethrough and underline become underline only.
        if (expense.isDeleted()) {
            mLeftTextView.setPaintFlags(mLeftTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mRightTextView.setPaintFlags(mRightTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mLeftTextView.setPaintFlags(mLeftTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            mRightTextView.setPaintFlags(mRightTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The amount is held in cents and formatted together with the activity's currency by
        // SplitifyUtils.
        mRightTextView.setText(
                SplitifyUtils.formattedMoneyValue(mActivity.getCurrency(), expense.getValueCents()));
        mLeftTextView.setText(expense.getName());

        itemView.setOnClickListener(this);
    }


    public static ExpenseViewHolder newInstance(Context context, ViewGroup parent, Activity activity, Expense expense) {
        View view = viewFor(context, parent, activity, expense);

        return new ExpenseViewHolder(view, activity, expense, context);
    }

    public static ExpenseViewHolder nonBoundNewInstance(Context context, ViewGroup parent, Activity activity) {
        View view = unBoundViewFor(context, parent);

        return new ExpenseViewHolder(view, activity, context);
    }

    /**
     * Always inflates the image_left_right_arrow layout whatever the expense is; it matches the
     * view nonBoundNewInstance builds.
     */
    public static View unBoundViewFor(Context context, ViewGroup parent) {
        return LayoutInflater.from(context)
                .inflate(
                        R.layout.image_left_right_arrow,
                        parent,
                        false);
    }

    /**
     * Sole-person activities and deleted expenses get left_right_cell; every other expense gets
     * image_left_right_arrow.
     */
    public static View viewFor(Context context, ViewGroup parent, Activity activity, Expense expense) {
        int layoutID;
        if (activity.isSolePersonActivity() || expense.isDeleted()) {
            layoutID =  R.layout.left_right_cell;
        } else {
            layoutID = R.layout.image_left_right_arrow;
        }
        return LayoutInflater.from(context).inflate(
                layoutID,
                parent,
                false);

    }

    /**
     * Reads mExpense's id, so it needs a bound expense; the listener is set on the whole row view.
     */
    @Override
    public void onClick(View v) {
        Intent intent = ExpenseViewActivity.newIntent(mContext, mActivity.getId(), mExpense.getId());
        mContext.startActivity(intent);
    }

    /**
     * Repeats the bound constructor's rendering for the given expense, so a recycled holder can
     * show another expense without inflating again.
     */
    public void setmExpense(Expense mExpense) {
        this.mExpense = mExpense;

        if (mExpense.getApprover() != null) {
            if(mLeftImageView != null) {
                mLeftImageView.setImageDrawable(SplitifyApplication.getContext().getResources().getDrawable(R.drawable.approved_icon));
            }
        } else {
            if(mLeftImageView != null) {
                mLeftImageView.setImageDrawable(SplitifyApplication.getContext().getResources().getDrawable(R.drawable.disapproved_icon));
            }
        }



        if (mExpense.isDeleted()) {
            mLeftTextView.setPaintFlags(mLeftTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mRightTextView.setPaintFlags(mRightTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mLeftTextView.setPaintFlags(mLeftTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            mRightTextView.setPaintFlags(mRightTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        mRightTextView.setText(
                SplitifyUtils.formattedMoneyValue(mActivity.getCurrency(), mExpense.getValueCents()));
        mLeftTextView.setText(mExpense.getName());
    }
}
