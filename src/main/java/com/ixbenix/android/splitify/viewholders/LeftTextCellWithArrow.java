/*
 * Builds a clickable RecyclerView row with a bold heading, inflated from the
 * left_text_cell_with_arrow layout. newInstance creates the holder first and then calls
 * setHeading, which both stores the heading and shows it.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;

public class LeftTextCellWithArrow extends RecyclerView.ViewHolder {

  private String mHeading;
  private final View.OnClickListener mClickListener;

  private final TextView mTextView;

  public LeftTextCellWithArrow(View itemView, View.OnClickListener clickListener) {
    super(itemView);
    mTextView = (TextView) itemView.findViewById(R.id.left_text_view);
    mTextView.setTypeface(Typeface.DEFAULT_BOLD);
    if (mHeading != null) {
      mTextView.setText(mHeading);
    }
    mClickListener = clickListener;
    // The listener goes on the whole row view, so a tap anywhere on the row triggers it.
    itemView.setOnClickListener(mClickListener);
  }

  public static LeftTextCellWithArrow newInstance(Context context, ViewGroup parent, String heading,
                                   View.OnClickListener listener) {
    View view = LayoutInflater.from(context).inflate(
            R.layout.left_text_cell_with_arrow, parent, false);
    LeftTextCellWithArrow leftTextCellWithArrow = new LeftTextCellWithArrow(view, listener);
    leftTextCellWithArrow.setHeading(heading);
    return leftTextCellWithArrow;
  }

  public String getHeading() {
    return mHeading;
  }

  /**
   * Stores the heading for getHeading and shows it in the text view, so the two match after every
   * call.
   */
  public void setHeading(String heading) {
    mHeading = heading;
    mTextView.setText(mHeading);
  }
}
