/*
 * Shows a bold heading row that reacts to no taps, because no click listener is set. The
 * background always uses the inactive cell color, and the right image view is hidden. The
 * isInactive flag only decides whether the heading is struck through.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;

public class LeftOnlyUnClickableViewHolder extends RecyclerView.ViewHolder {

    private final TextView mTextView;
    private final String mHeading;
    private final ImageView mImageView;
    private final ViewGroup rootView;



    public LeftOnlyUnClickableViewHolder(View itemView, String heading, boolean isInactive) {
        super(itemView);
        mHeading = heading;
        mTextView = itemView.findViewById(R.id.left_text_view);
        mImageView = itemView.findViewById(R.id.right_image_view);
        rootView = itemView.findViewById(R.id.root_view);

        rootView.setBackgroundColor(SplitifyApplication.getContext().getResources().getColor(R.color.cell_background_inactive_color));

        mTextView.setTypeface(Typeface.DEFAULT_BOLD);
        if (mHeading != null) {
            mTextView.setText(mHeading);
        }

        // The strikethrough bit is added or cleared on its own, so other paint flags on the text
        // view stay as they were.
        if(isInactive) {
            mTextView.setPaintFlags(mTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mTextView.setPaintFlags(mTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // INVISIBLE rather than GONE keeps the image's space, so the text sits where it would if
        // the arrow were shown.
        mImageView.setVisibility(View.INVISIBLE);

    }


    /**
     * Uses left_text_cell_with_arrow, the same layout ImagesViewViewHolder inflates, and leaves
     * that layout's arrow hidden.
     */
    public static LeftOnlyUnClickableViewHolder newInstance(Context context, ViewGroup parent, String heading, boolean isInactive) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.left_text_cell_with_arrow,
                parent,
                false);

        return new LeftOnlyUnClickableViewHolder(view, heading, isInactive);
    }


}
