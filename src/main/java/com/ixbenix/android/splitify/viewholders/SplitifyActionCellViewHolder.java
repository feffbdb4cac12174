package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;

/**
 * A bold text row with a right-hand arrow icon whose look shows whether it can be tapped. bind
 * sets the text and the listener. A null listener marks the row inactive, using the inactive
 * background colour and hiding the arrow; a non-null listener uses the active colour and shows the
 * arrow.
 */
public class SplitifyActionCellViewHolder extends RecyclerView.ViewHolder {
    public static SplitifyActionCellViewHolder newInstance(Context context, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.left_text_cell_with_arrow, parent, false);
        SplitifyActionCellViewHolder viewHolder = new SplitifyActionCellViewHolder(itemView);
        return viewHolder;
    }

    private final TextView mTextView;
    private final ImageView mRightImageView;

    public SplitifyActionCellViewHolder(View itemView) {
        super(itemView);
        mTextView = (TextView) itemView.findViewById(R.id.left_text_view);
        mRightImageView = (ImageView) itemView.findViewById(R.id.right_image_view);
        mTextView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Both branches set the background and the arrow visibility, so a recycled row never keeps the
     * enabled look of its previous binding.
     */
    public void bind(String text, View.OnClickListener onClickListener) {
        mTextView.setText(text);
        itemView.setOnClickListener(onClickListener);

        if(onClickListener == null) {
            itemView.setBackgroundColor(SplitifyApplication.getContext().getResources().getColor(R.color.cell_background_inactive_color));
            // INVISIBLE rather than GONE keeps the arrow's space, so the text does not shift
            // between active and inactive rows.
            mRightImageView.setVisibility(View.INVISIBLE);
        }else{
            itemView.setBackgroundColor(SplitifyApplication.getContext().getResources().getColor(R.color.cell_background_active_color));
            mRightImageView.setVisibility(View.VISIBLE);
        }
    }
}
