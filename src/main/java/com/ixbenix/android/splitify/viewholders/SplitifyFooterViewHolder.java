/*
 * Holds a footer row with a single text view; its message can be given at creation or set later
 * through bind or setHeading.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;

public class SplitifyFooterViewHolder extends RecyclerView.ViewHolder {
    private String mHeading;
    private final TextView mTextView;

    /**
     * Leaves the text view showing the layout's own text until setHeading or bind is called.
     */
    public SplitifyFooterViewHolder(View itemView) {
        super(itemView);

        mTextView = (TextView) itemView.findViewById(R.id.text_view);
    }

    /**
     * A null heading is skipped here, so the layout's text stays; setHeading with null instead
     * writes null into the view.
     */
    public SplitifyFooterViewHolder(View itemView, String heading) {
        super(itemView);
        mHeading = heading;

        mTextView = (TextView) itemView.findViewById(R.id.text_view);

        if (mHeading != null) {
            mTextView.setText(mHeading);
        }
    }

    public static SplitifyFooterViewHolder newInstance(Context context, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.footer_message_cell, viewGroup, false);

        return new SplitifyFooterViewHolder(v);
    }

    public static SplitifyFooterViewHolder newInstance(Context context, ViewGroup viewGroup, String heading) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.footer_message_cell, viewGroup, false);

        SplitifyFooterViewHolder vh = new SplitifyFooterViewHolder(v, heading);

        return vh;
    }

    public void bind(String heading) {
        setHeading(heading);
    }

    public String getHeading() {
        return mHeading;
    }

    /**
     * Stores the heading and writes it to the view at once; bind delegates here, so a recycled
     * footer gets its new text.
     */
    public void setHeading(String heading) {
        mHeading = heading;
        mTextView.setText(mHeading);
    }
}
