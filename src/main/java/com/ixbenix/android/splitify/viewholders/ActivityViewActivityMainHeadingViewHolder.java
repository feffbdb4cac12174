/*
 * Shows one centered heading line from cell_main_heading_activity. The three factories inflate the
 * same layout and differ only in the type of heading text and in whether the heading is primary.
 * Text is applied after construction through setHeading, which also keeps a plain-string copy that
 * getHeading returns. Primary headings are set in italic and the others in normal style.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;

/**
 * Holds a Heading Portion
 */
public class ActivityViewActivityMainHeadingViewHolder extends RecyclerView.ViewHolder {
    private final TextView mTextView;

    /**
     * A plain-text copy of the heading. When the heading comes from a SpannableStringBuilder, its
     * styling is kept in the view but not in this string.
     */
    private String mHeading;

    public ActivityViewActivityMainHeadingViewHolder(View itemView, boolean isPrimaryHeading) {
        super(itemView);
        mTextView = (TextView) itemView.findViewById(R.id.centered_text_view);
        if (mHeading != null) {
            mTextView.setText(mHeading);
        }
        // setTypeface with a style keeps the current font family and changes only its style, to
        // italic for primary headings.
        if (isPrimaryHeading) {
            mTextView.setTypeface(mTextView.getTypeface(), Typeface.ITALIC);
        } else {
            mTextView.setTypeface(mTextView.getTypeface(), Typeface.NORMAL);
        }
    }

    /**
     * Keeps any spans (styling) of the builder in the displayed text. The heading is always
     * primary, so it shows in italic.
     */
    public static ActivityViewActivityMainHeadingViewHolder newInstance(
            Context context,
            final ViewGroup parent, //recycler view
            final SpannableStringBuilder headingText) {

        LayoutInflater inflater = LayoutInflater.from(context);
        int layout;
        layout = R.layout.cell_main_heading_activity;
        View rootView = inflater.inflate(layout, parent, false);
        ActivityViewActivityMainHeadingViewHolder heading = new ActivityViewActivityMainHeadingViewHolder(rootView, true);
        heading.setHeading(headingText);
        return heading;
    }

    /**
     * The heading is always treated as primary and shown in italic. Use the four-argument overload
     * to choose the style.
     */
    public static ActivityViewActivityMainHeadingViewHolder newInstance(
            Context context,
            final ViewGroup parent, //recycler view
            final String headingText) {

        LayoutInflater inflater = LayoutInflater.from(context);
        int layout;
        layout = R.layout.cell_main_heading_activity;
        View rootView = inflater.inflate(layout, parent, false);
        ActivityViewActivityMainHeadingViewHolder heading = new ActivityViewActivityMainHeadingViewHolder(rootView, true);
        heading.setHeading(headingText);
        return heading;

    }

    /**
     * The caller decides whether the heading is italic (primary) or normal.
     */
    public static ActivityViewActivityMainHeadingViewHolder newInstance(
            Context context,
            final ViewGroup parent, //recycler view
            final String headingText,
            boolean isPrimaryHeading) {

        LayoutInflater inflater = LayoutInflater.from(context);
        int layout;
        layout = R.layout.cell_main_heading_activity;
        View rootView = inflater.inflate(layout, parent, false);
        ActivityViewActivityMainHeadingViewHolder heading = new ActivityViewActivityMainHeadingViewHolder(rootView, isPrimaryHeading);
        heading.setHeading(headingText);
        return heading;
    }

    public String getHeading() {
        return mHeading;
    }

    public void setHeading(SpannableStringBuilder heading) {
        // toString drops the spans for the stored copy. The view still gets the builder itself, so
        // the styling stays on screen.
        mHeading = heading.toString();
        mTextView.setText(heading);
    }

    public void setHeading(String heading) {
        mHeading = heading;
        mTextView.setText(mHeading);
    }
}
