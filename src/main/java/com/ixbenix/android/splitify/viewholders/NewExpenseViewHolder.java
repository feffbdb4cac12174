/*
 * Builds a clickable RecyclerView row with the fixed bold heading "New Expense", using the
 * left_text_cell_with_arrow layout. newInstance constructs the holder, then sets the heading and
 * stores the activity id. The id is read back through getActivityId and used nowhere else in this
 * class.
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

public class NewExpenseViewHolder extends RecyclerView.ViewHolder {


  private String mHeading;

  /**
   * Holds zero until setActivityId is called; newInstance sets it straight after construction.
   */
  private long mActivityId;

  private final TextView mTextView;

  public NewExpenseViewHolder(View itemView, View.OnClickListener clickListener) {
    super(itemView);
    mTextView = (TextView) itemView.findViewById(R.id.left_text_view);
    mTextView.setTypeface(Typeface.DEFAULT_BOLD);
    if (mHeading != null) {
      mTextView.setText(mHeading);
    }
    // A tap anywhere on the row goes to the given listener.
    itemView.setOnClickListener(clickListener);
  }

  public static NewExpenseViewHolder newInstance(Context context, ViewGroup parent, long activityId,
                                                 View.OnClickListener listener) {
    View view = LayoutInflater.from(context).inflate(
            R.layout.left_text_cell_with_arrow, parent, false);
    NewExpenseViewHolder newExpenseViewHolder = new NewExpenseViewHolder(view, listener);
    newExpenseViewHolder.setHeading("New Expense");
    newExpenseViewHolder.setActivityId(activityId);
    return newExpenseViewHolder;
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
