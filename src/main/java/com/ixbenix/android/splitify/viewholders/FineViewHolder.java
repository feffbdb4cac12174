/*
 * Shows one fine as a list row with its name, its amount in the activity's currency, an approved
 * or disapproved icon, and strikethrough once the fine is deleted. Bound holders come from
 * newInstance and unbound ones from nonBoundNewInstance, which are later filled by setmFine. Every
 * factory here inflates the same image_left_right_arrow layout. A tap on the row opens
 * FineViewActivity with the activity and fine ids, so a fine must be set before the row is tapped.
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
import com.ixbenix.android.splitify.activities.FineViewActivity;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Fine;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

public class FineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final Activity mActivity;

    private final Context mContext;

    private final TextView mRightTextView;

    private final TextView mLeftTextView;

    private final ImageView mLeftImageView;

    /**
     * Null after the unbound constructor until setmFine runs.
     */
    private Fine mFine;

    /**
     * Only finds the views and wires the click; the row stays blank until setmFine is called.
     */
    public FineViewHolder(View itemView, Activity activity, Context context) {
        super(itemView);

        mActivity = activity;

        mContext = context;

        mRightTextView = itemView.findViewById(R.id.right_text_view);

        mLeftTextView = itemView.findViewById(R.id.left_text_view);

        mLeftImageView = itemView.findViewById(R.id.left_image_view);

        itemView.setOnClickListener(this);
    }

    public FineViewHolder(View itemView, Activity activity, Fine fine, Context context) {
        super(itemView);

        mActivity = activity;

        mFine = fine;

        mContext = context;

        mRightTextView = itemView.findViewById(R.id.right_text_view);

        mLeftTextView = itemView.findViewById(R.id.left_text_view);

        mLeftImageView = itemView.findViewById(R.id.left_image_view);

        // A fine with an approver gets the approved icon, and any other fine gets the disapproved
        // one.
        if (fine.getApprover() != null) {
            mLeftImageView.setImageDrawable(SplitifyApplication.getContext().getResources().getDrawable(R.drawable.approved_icon));
        } else {
            mLeftImageView.setImageDrawable(SplitifyApplication.getContext().getResources().getDrawable(R.drawable.disapproved_icon));
        }

        // A reused TextView keeps its paint flags, so the strikethrough bit is set for deleted
        // fines and explicitly cleared otherwise. Other flags are left untouched.
        if (fine.isDeleted()) {
            mLeftTextView.setPaintFlags(mLeftTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mRightTextView.setPaintFlags(mRightTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mLeftTextView.setPaintFlags(mLeftTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            mRightTextView.setPaintFlags(mRightTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The value is held in cents and formatted with the activity's currency.
        mRightTextView.setText(
                SplitifyUtils.formattedMoneyValue(mActivity.getCurrency(), fine.getValueCents()));
        mLeftTextView.setText(fine.getName());

        itemView.setOnClickListener(this);
    }

    public static FineViewHolder newInstance(Context context, ViewGroup parent, Activity activity, Fine fine) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.image_left_right_arrow,
                parent,
                false);

        return new FineViewHolder(view, activity, fine, context);
    }

    public static FineViewHolder nonBoundNewInstance(Context context, ViewGroup parent, Activity activity) {
        View view = LayoutInflater.from(context)
                .inflate(
                        R.layout.image_left_right_arrow,
                        parent,
                        false);

        return new FineViewHolder(view, activity, context);

    }

    /**
     * Returns only the inflated view, with no holder and no binding.
     */
    public static View unBoundViewFor(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(
                        R.layout.image_left_right_arrow,
                        parent,
                        false);
        return view;

    }

    /**
     * Reads mFine's id, so a fine must be bound before the row can be tapped.
     */
    @Override
    public void onClick(View v) {
        Intent intent = FineViewActivity.newIntent(mContext, mActivity.getId(), mFine.getId());
        mContext.startActivity(intent);
    }

    /**
     * Runs the same rendering as the bound constructor, so a recycled holder can show another fine
     * without inflating again.
     */
    public void setmFine(Fine mFine) {
        this.mFine = mFine;

        if (mFine.getApprover() != null) {
            mLeftImageView.setImageDrawable(SplitifyApplication.getContext().getResources().getDrawable(R.drawable.approved_icon));
        } else {
            mLeftImageView.setImageDrawable(SplitifyApplication.getContext().getResources().getDrawable(R.drawable.disapproved_icon));
        }

        if (mFine.isDeleted()) {
            mLeftTextView.setPaintFlags(mLeftTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mRightTextView.setPaintFlags(mRightTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mLeftTextView.setPaintFlags(mLeftTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            mRightTextView.setPaintFlags(mRightTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        mRightTextView.setText(
                SplitifyUtils.formattedMoneyValue(mActivity.getCurrency(), mFine.getValueCents()));
        mLeftTextView.setText(mFine.getName());
    }
}
