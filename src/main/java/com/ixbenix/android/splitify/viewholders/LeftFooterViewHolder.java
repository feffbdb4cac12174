/*
 * Shows a footer message in left_footer_message_cell, built from either plain text or styled text.
 * The styled form keeps its spans in the TextView while the field holds its plain string, so
 * getHeading returns text without styling.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;

public class LeftFooterViewHolder extends RecyclerView.ViewHolder {

    private SpannableStringBuilder mSpannableHeading;

    private String mHeading;

    private final TextView mTextView;

    /**
     * A null heading leaves both fields null and keeps whatever text the layout itself defines.
     */
    public LeftFooterViewHolder(View itemView, SpannableStringBuilder heading) {
        super(itemView);

        mSpannableHeading = heading;
        mHeading = mSpannableHeading != null ? mSpannableHeading.toString() : null;
        mTextView = itemView.findViewById(R.id.text_view);
        if (mSpannableHeading != null) {
            mTextView.setText(mSpannableHeading);
        }
    }

    public LeftFooterViewHolder(View itemView, String heading) {
        super(itemView);

        mHeading = heading;
        mTextView = itemView.findViewById(R.id.text_view);
        if (mHeading != null) {
            mTextView.setText(mHeading);
        }
    }

    public static LeftFooterViewHolder newInstance(Context context, ViewGroup parent, SpannableStringBuilder heading) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.left_footer_message_cell,
                parent,
                false);
        return new LeftFooterViewHolder(view, heading);
    }

    public static LeftFooterViewHolder newInstance(Context context, ViewGroup parent, String heading) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.left_footer_message_cell,
                parent,
                false);
        return new LeftFooterViewHolder(view, heading);
    }

    public String getHeading() {
        return mHeading;
    }

    /**
     * Sets plain text, so any spans shown by the styled constructor are replaced; the styled field
     * keeps its old value.
     */
    public void setHeading(String heading) {
        mHeading = heading;

        mTextView.setText(mHeading);
    }


}
