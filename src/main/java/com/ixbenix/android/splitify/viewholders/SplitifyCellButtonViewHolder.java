package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;

/**
 * A button-styled cell made of a container and a text label. It is either created blank and filled
 * later with bind, or configured at creation through the five-argument factory. Both paths set the
 * same three things: the label text, the container's background colour and the row's click
 * listener.
 */
public class SplitifyCellButtonViewHolder extends RecyclerView.ViewHolder {
    public static SplitifyCellButtonViewHolder newInstance(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_button, parent, false);
        SplitifyCellButtonViewHolder viewHolder = new SplitifyCellButtonViewHolder(view);
        return viewHolder;
    }

    public static SplitifyCellButtonViewHolder newInstance(Context context, ViewGroup parent, String text, int backgroundColorId, View.OnClickListener clickListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_button, parent, false);
        SplitifyCellButtonViewHolder viewHolder = new SplitifyCellButtonViewHolder(view, text, backgroundColorId, clickListener);
        return viewHolder;
    }

    private final ViewGroup mContainer;
    private final TextView mTextView;

    /**
     * The label and the background keep their layout defaults until bind is called.
     */
    public SplitifyCellButtonViewHolder(View itemView) {
        super(itemView);
        mContainer = (ViewGroup) itemView.findViewById(R.id.button_container);
        mTextView = (TextView) itemView.findViewById(R.id.button_text_view);
    }


    public SplitifyCellButtonViewHolder(View itemView, String text, int backgroundColorId, View.OnClickListener clickListener) {
        super(itemView);
        mContainer = (ViewGroup) itemView.findViewById(R.id.button_container);
        mTextView = (TextView) itemView.findViewById(R.id.button_text_view);
        mTextView.setText(text);
        // setBackgroundColor takes a resolved colour int, not a resource id, so callers pass an
        // actual colour value here and in bind.
        mContainer.setBackgroundColor(backgroundColorId);
        // The listener is attached to itemView rather than the container, so the whole row
        // responds to taps.
        itemView.setOnClickListener(clickListener);
    }

    /**
     * Each call replaces all three values, so a recycled holder shows nothing from its previous
     * use.
     */
    public void bind(String text, int backgroundColorId, View.OnClickListener clickListener) {
        mTextView.setText(text);
        mContainer.setBackgroundColor(backgroundColorId);
        itemView.setOnClickListener(clickListener);
    }
}
