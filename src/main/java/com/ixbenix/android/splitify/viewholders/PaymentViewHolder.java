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
import com.ixbenix.android.splitify.activities.PaymentViewActivity;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Payment;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

/**
 * Shows one payment as a row: its name on the left, its amount formatted in the activity's
 * currency on the right, and an approved or disapproved icon where the layout has an image view. A
 * holder is created either bound, through newInstance, or unbound, through nonBoundNewInstance,
 * and is then filled by setmPayment, which repeats the constructor's binding steps. A tap opens
 * PaymentViewActivity for the activity id and the current payment's id, so an unbound holder needs
 * setmPayment before it is tapped.
 */
public class PaymentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public static PaymentViewHolder newInstance(Context context, ViewGroup parent, Activity activity, Payment payment) {
        View itemView = viewFor(context, parent, activity, payment);
        PaymentViewHolder viewHolder = new PaymentViewHolder(itemView, activity, payment, context);
        return viewHolder;
    }

    public static PaymentViewHolder nonBoundNewInstance(Context context, ViewGroup parent, Activity activity) {
        View itemView = unBoundViewFor(context, parent);
        PaymentViewHolder viewHolder = new PaymentViewHolder(itemView, activity, context);
        return viewHolder;
    }

    /**
     * No payment is known yet, so this always uses the image-and-arrow layout rather than choosing
     * the plainer one.
     */
    public static View unBoundViewFor(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.image_left_right_arrow, parent, false);
    }

    /**
     * Sole-person activities and deleted payments get left_right_cell; everything else gets
     * image_left_right_arrow. For example, a deleted payment in a group activity gets
     * left_right_cell. Because the plainer layout may have no left_image_view, the binding code
     * checks mLeftImageView for null.
     */
    public static View viewFor(Context context, ViewGroup parent, Activity activity, Payment payment) {
        return LayoutInflater.from(context).inflate((activity.isSolePersonActivity() || payment.isDeleted()) ? R.layout.left_right_cell : R.layout.image_left_right_arrow, parent, false);
    }

    private final TextView mLeftTextView;
    private final ImageView mLeftImageView;
    private final TextView mRightTextView;
    private final Context mContext;
    private Payment mPayment;
    private final Activity mActivity;

    /**
     * This constructor only looks up the views and registers the click handler. mPayment stays
     * null until setmPayment is called.
     */
    public PaymentViewHolder(View itemView, Activity activity, Context context) {
        super(itemView);
        mActivity = activity;
        mContext = context;
        mRightTextView = (TextView) itemView.findViewById(R.id.right_text_view);
        mLeftTextView = (TextView) itemView.findViewById(R.id.left_text_view);
        mLeftImageView = (ImageView) itemView.findViewById(R.id.left_image_view);
        itemView.setOnClickListener(this);
    }

    public PaymentViewHolder(View itemView, Activity activity, Payment payment, Context context) {
        super(itemView);
        mActivity = activity;
        mPayment = payment;
        mContext = context;

        mRightTextView = (TextView) itemView.findViewById(R.id.right_text_view);
        mLeftTextView = (TextView) itemView.findViewById(R.id.left_text_view);
        mLeftImageView = (ImageView) itemView.findViewById(R.id.left_image_view);

        // A payment with any approver shows the approved icon; one with a null approver shows the
        // disapproved icon.
        if (payment.getApprover() != null) {
            if (mLeftImageView != null) {
                mLeftImageView.setImageDrawable(SplitifyApplication.getContext().getResources().getDrawable(R.drawable.approved_icon));
            }
        }else{
            if (mLeftImageView != null) {
                mLeftImageView.setImageDrawable(SplitifyApplication.getContext().getResources().getDrawable(R.drawable.disapproved_icon));
            }
        }
        if(payment.isDeleted()){
            // OR-ing in the flag adds strike-through and keeps the view's other paint flags.
            mLeftTextView.setPaintFlags(mLeftTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mRightTextView.setPaintFlags(mRightTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            // AND-ing with the complement clears only the strike-through bit and leaves the other
            // flags as they were.
            mLeftTextView.setPaintFlags(mLeftTextView.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG));
            mRightTextView.setPaintFlags(mRightTextView.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG));
        }
        // The amount is kept as cents and is formatted using the activity's currency.
        mRightTextView.setText(SplitifyUtils.formattedMoneyValue(mActivity.getCurrency(), payment.getValueCents()));
        mLeftTextView.setText(payment.getName());
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // mPayment is read at click time, so after a rebind through setmPayment the tap opens the
        // newest payment.
        final Intent intent = PaymentViewActivity.newIntent(mContext, mActivity.getId(), mPayment.getId());
        mContext.startActivity(intent);
    }

    /**
     * This rebinds the holder to another payment with the same steps as the bound constructor.
     */
    public void setmPayment(Payment payment) {
        mPayment = payment;

        if (payment.getApprover() != null) {
            if (mLeftImageView != null) {
                mLeftImageView.setImageDrawable(SplitifyApplication.getContext().getResources().getDrawable(R.drawable.approved_icon));
            }
        }else{
            if (mLeftImageView != null) {
                mLeftImageView.setImageDrawable(SplitifyApplication.getContext().getResources().getDrawable(R.drawable.disapproved_icon));
            }
        }
        // Paint flags persist on a reused holder, so the non-deleted branch must clear
        // strike-through. Without it, a row that once showed a deleted payment would stay struck
        // through.
        if(payment.isDeleted()){
            mLeftTextView.setPaintFlags(mLeftTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mRightTextView.setPaintFlags(mRightTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            mLeftTextView.setPaintFlags(mLeftTextView.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG));
            mRightTextView.setPaintFlags(mRightTextView.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG));
        }
        mRightTextView.setText(SplitifyUtils.formattedMoneyValue(mActivity.getCurrency(), payment.getValueCents()));
        mLeftTextView.setText(payment.getName());
    }
}
