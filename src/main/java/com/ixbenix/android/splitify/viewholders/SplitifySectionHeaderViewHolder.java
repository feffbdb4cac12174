/*
 * Holds a section heading row whose text is written to a single text view through setHeading,
 * either by the factory that takes a heading or later through bind.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;

public class SplitifySectionHeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView mTextView;
    private String mHeading;

    /**
     * Only looks up the heading text view; the text is set afterwards through setHeading or bind.
     */
    public SplitifySectionHeaderViewHolder(View itemView) {
        super(itemView);

        mTextView = (TextView) itemView.findViewById(R.id.section_heading_text_view);

        if (mHeading != null) {
            mTextView.setText(mHeading);
        }
    }

    public static SplitifySectionHeaderViewHolder newInstance(Context context, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.cell_bottom_left_heading, viewGroup, false);

        SplitifySectionHeaderViewHolder vh = new SplitifySectionHeaderViewHolder(v);

        return vh;
    }

    /**
     * Same inflation as the one-argument factory, then applies the heading; a null heading is
     * written to the view as it is.
     */
    public static SplitifySectionHeaderViewHolder newInstance(Context context, ViewGroup viewGroup, String heading) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.cell_bottom_left_heading, viewGroup, false);

        SplitifySectionHeaderViewHolder vh = new SplitifySectionHeaderViewHolder(v);

        vh.setHeading(heading);

        return vh;
    }

    public void bind(String heading) {
        setHeading(heading);
    }

    public String getHeading() {
        return mHeading;
    }

    /**
     * Stores the heading and updates the view at once, so a recycled header shows the new text.
     */
    public void setHeading(String heading) {
        mHeading = heading;
        mTextView.setText(mHeading);
    }
}
