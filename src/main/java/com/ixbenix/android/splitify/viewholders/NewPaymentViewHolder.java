/*
 * Builds a bold list row labelled "New Money Transfer" that carries an activity id the caller can
 * read back with getActivityId. The factory inflates the shared left-text-with-arrow layout,
 * builds the holder, then sets the heading and the id. The constructor finds the label, makes it
 * bold and attaches the click listener to the whole row.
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

public class NewPaymentViewHolder extends RecyclerView.ViewHolder{
    /**
     * setHeading runs after the constructor because it writes to mTextView, which only exists once
     * the constructor has looked it up.
     */
    public static NewPaymentViewHolder newInstance(Context context, ViewGroup parent, long activityId, View.OnClickListener onClickListener) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.left_text_cell_with_arrow, parent, false);
        NewPaymentViewHolder viewHolder = new NewPaymentViewHolder(itemView, onClickListener);
        viewHolder.setHeading("New Money Transfer");
        viewHolder.setActivityId(activityId);
        return viewHolder;
    }

    private final TextView mTextView;
    private String mHeading;
    private long mActivityId;

    /**
     * The listener is set on itemView, so a tap anywhere in the row fires it, not only a tap on
     * the text.
     */
    public NewPaymentViewHolder(View itemView, View.OnClickListener clickListener) {
        super(itemView);
        mTextView = (TextView) itemView.findViewById(R.id.left_text_view);
        mTextView.setTypeface(Typeface.DEFAULT_BOLD);
        if (mHeading != null) {
            mTextView.setText(mHeading);
        }
        itemView.setOnClickListener(clickListener);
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

    /**
     * The field and the label change together, so getHeading matches what is displayed.
     */
    public void setHeading(String heading) {
        mHeading = heading;
        mTextView.setText(mHeading);
    }
}
