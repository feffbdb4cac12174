/*
 * Builds a RecyclerView row with one text on the left and two stacked texts on the right, all
 * passed in as strings and set once in the constructor. newInstance inflates the row layout
 * without attaching it, then constructs the holder. A strikeThrough flag adds or removes the
 * strike-through paint flag on all three text views together.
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
import com.ixbenix.android.splitify.models.ActivityMember;

public class LeftRightTopBottomViewHolder extends RecyclerView.ViewHolder {

  private ActivityMember mMember;
  private final Context mContext;

  private final TextView mLeftTextView;
  private final TextView mRightTopTextView;
  private final TextView mRightBottomTextView;

  public LeftRightTopBottomViewHolder(View itemView, Context context, String leftText,
                                      String rightTopText, String rightBottomText,
                                      boolean strikeThrough) {
    super(itemView);
    mContext = context;

    mLeftTextView = (TextView) itemView.findViewById(R.id.left_text_view);
    mRightTopTextView = (TextView) itemView.findViewById(R.id.right_top_text_view);
    mRightBottomTextView = (TextView) itemView.findViewById(R.id.right_bottom_text_view);

    mLeftTextView.setText(leftText);
    mRightTopTextView.setText(rightTopText);
    mRightBottomTextView.setText(rightBottomText);
    // Only the strike-through bit changes: OR sets it and AND with its complement clears it. The
    // other paint flags the layout gave each view are kept. A row built with false therefore shows
    // plain text whatever flags the views started with.
    if (strikeThrough) {
      mLeftTextView.setPaintFlags(mLeftTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      mRightTopTextView.setPaintFlags(mRightTopTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      mRightBottomTextView.setPaintFlags(mRightBottomTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    } else {
      mLeftTextView.setPaintFlags(mLeftTextView.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
      mRightTopTextView.setPaintFlags(mRightTopTextView.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
      mRightBottomTextView.setPaintFlags(mRightBottomTextView.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
    }
  }

  /**
   * Inflating with the parent but attachToRoot false gives the view the parent's layout params
   * while leaving attachment to RecyclerView.
   */
  public static LeftRightTopBottomViewHolder newInstance(Context context, ViewGroup parent, String leftText,
                                          String rightTopText, String rightBottomText,
                                          boolean strikeThrough) {
    View view = LayoutInflater.from(context).inflate(
            R.layout.left_right_top_bottom_unclickable, parent, false);
    LeftRightTopBottomViewHolder leftRightTopBottomViewHolder = new LeftRightTopBottomViewHolder(view, context, leftText,
            rightTopText, rightBottomText, strikeThrough);
    return leftRightTopBottomViewHolder;
  }
}
