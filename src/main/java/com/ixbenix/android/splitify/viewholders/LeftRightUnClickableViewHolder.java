/*
 * Builds a RecyclerView row that pairs a heading on the left with a money amount on the right. The
 * constructor formats the amount with SplitifyUtils using the given currency and colours it from
 * the same value. It then sets or clears strike-through on both text views. newInstance inflates
 * the row layout and passes its arguments straight through.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.models.ActivityCurrency;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

public class LeftRightUnClickableViewHolder extends RecyclerView.ViewHolder {

  /**
   * Holds the heading string given at construction; the text view is set from the parameter
   * directly.
   */
  private final String mHeading;

  private final TextView mLeftTextView;
  private final TextView mRightTextView;

  public LeftRightUnClickableViewHolder(View itemView, String heading, ActivityCurrency activityCurrency,
                                        long value, boolean strikeThrough) {
    super(itemView);
    mHeading = heading;

    mLeftTextView = (TextView) itemView.findViewById(R.id.left_text_view);
    mRightTextView = (TextView) itemView.findViewById(R.id.right_text_view);
    mLeftTextView.setText(heading);
    mRightTextView.setText(SplitifyUtils.formattedMoneyValue(activityCurrency, value));
    // The colour comes from SplitifyUtils.colorForValue on the raw long value, so the amount's
    // colour follows the value it shows.
    mRightTextView.setTextColor(SplitifyUtils.colorForValue(value));
    // Only the strike-through bit changes; other paint flags set by the layout are kept in both
    // branches.
    if (strikeThrough) {
      mLeftTextView.setPaintFlags(mLeftTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      mRightTextView.setPaintFlags(mRightTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    } else {
      mLeftTextView.setPaintFlags(mLeftTextView.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
      mRightTextView.setPaintFlags(mRightTextView.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
    }
  }

  public static LeftRightUnClickableViewHolder newInstance(Context context, ViewGroup parent, String heading,
                                                           ActivityCurrency activityCurrency, long value,
                                                           boolean strikeThrough) {
    View view = LayoutInflater.from(context).inflate(
            R.layout.left_right_unclikable_cell, parent, false);
    LeftRightUnClickableViewHolder leftRightUnClickableViewHolder = new LeftRightUnClickableViewHolder(view, heading, activityCurrency,
            value, strikeThrough);
    return leftRightUnClickableViewHolder;
  }
}
