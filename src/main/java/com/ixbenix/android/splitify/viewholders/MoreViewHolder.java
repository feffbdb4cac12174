/*
 * Builds a clickable RecyclerView row with a bold heading, using the left_text_cell_with_arrow
 * layout. The heading is passed to the constructor, so it is stored and shown as soon as the
 * holder exists; setHeading can replace it later.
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

public class MoreViewHolder extends RecyclerView.ViewHolder {

  private String mHeading;

  private final TextView mTextView;

  public MoreViewHolder(View itemView, String heading, View.OnClickListener clickListener) {
    super(itemView);
    mHeading = heading;
    mTextView = (TextView) itemView.findViewById(R.id.left_text_view);
    mTextView.setTypeface(Typeface.DEFAULT_BOLD);
    if (mHeading != null) {
      mTextView.setText(mHeading);
    }
    // The listener covers the whole row view.
    itemView.setOnClickListener(clickListener);
  }

  public static MoreViewHolder newInstance(Context context, ViewGroup parent, String heading,
                                           View.OnClickListener listener) {
    View view = LayoutInflater.from(context).inflate(
            R.layout.left_text_cell_with_arrow, parent, false);
    MoreViewHolder moreViewHolder = new MoreViewHolder(view, heading, listener);
    return moreViewHolder;
  }

  public String getHeading() {
    return mHeading;
  }

  /**
   * Replaces both the stored heading and the text shown.
   */
  public void setHeading(String heading) {
    mHeading = heading;
    mTextView.setText(mHeading);
  }
}
