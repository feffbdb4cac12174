/*
 * Builds a clickable RecyclerView row from the left_text_cell_with_arrow layout with the fixed
 * bold heading "New Advance". newInstance creates the holder, then sets the heading and records
 * the activity id. The id is only stored here and read back through getActivityId.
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

public class NewAdvanceViewHolder extends RecyclerView.ViewHolder {

  private String mHeading;

  /**
   * Zero until setActivityId runs; newInstance sets it straight after construction.
   */
  private long mActivityId;

  private final View.OnClickListener mClickListener;

  private final TextView mTextView;

  public NewAdvanceViewHolder(View itemView, View.OnClickListener clickListener) {
    super(itemView);
    mTextView = (TextView) itemView.findViewById(R.id.left_text_view);
    mTextView.setTypeface(Typeface.DEFAULT_BOLD);
    if (mHeading != null) {
      mTextView.setText(mHeading);
    }
    mClickListener = clickListener;
    // The listener is attached to the whole row view, so a tap anywhere on the row reaches it.
    itemView.setOnClickListener(mClickListener);
  }

  public static NewAdvanceViewHolder newInstance(Context context, ViewGroup parent, long activityId,
                                                 View.OnClickListener listener) {
    View view = LayoutInflater.from(context).inflate(
            R.layout.left_text_cell_with_arrow, parent, false);
    NewAdvanceViewHolder newAdvanceViewHolder = new NewAdvanceViewHolder(view, listener);
    newAdvanceViewHolder.setHeading("New Advance");
    newAdvanceViewHolder.setActivityId(activityId);
    return newAdvanceViewHolder;
  }

  public long getActivityId() {
    return mActivityId;
  }

  public String getHeading() {
    return mHeading;
  }

  public void setActivityId(long activityId) {
    mActivityId = activityId;
  }

  public void setHeading(String heading) {
    mHeading = heading;
    mTextView.setText(mHeading);
  }
}
