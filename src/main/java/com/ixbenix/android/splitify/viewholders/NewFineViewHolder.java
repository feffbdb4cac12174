/*
 * Builds a bold list row labelled "New Fine" that carries an activity id the caller can read back
 * with getActivityId. The factory inflates the shared left-text-with-arrow layout, builds the
 * holder, then sets the heading and the id. The constructor finds the label, makes it bold and
 * attaches the click listener to the whole row.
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

public class NewFineViewHolder extends RecyclerView.ViewHolder{

    /**
     * The order matters: setHeading writes to mTextView, which the constructor looks up, so the
     * heading can only be set after construction.
     */
    public static NewFineViewHolder newInstance(Context context, ViewGroup parent, long activityId, View.OnClickListener clickListener) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.left_text_cell_with_arrow, parent, false);
        NewFineViewHolder viewHolder = new NewFineViewHolder(itemView, clickListener);
        viewHolder.setHeading("New Fine");
        viewHolder.setActivityId(activityId);
        return viewHolder;
    }

    private final TextView mTextView;
    private String mHeading;
    private long mActivityId;

    /**
     * The listener goes on itemView rather than the label, so a tap anywhere in the row reaches
     * it.
     */
    public NewFineViewHolder(View itemView, View.OnClickListener clickListener) {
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
     * The field and the label are updated together, so getHeading always returns the text the row
     * shows.
     */
    public void setHeading(String heading) {
        mHeading = heading;
        mTextView.setText(mHeading);
    }
}
