/*
 * Shows a bold, one-line heading row and remembers the id of the activity it belongs to.
 * newInstance inflates left_text_cell_with_arrow, then sets the heading to "Images" and stores the
 * activity id after construction.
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

public class ImagesViewViewHolder extends RecyclerView.ViewHolder {

        private String mHeading;

        /**
         * Stored only for callers to read back through getActivityId; nothing in this class uses
         * it.
         */
        private long mActivityId;

        private final TextView mTextView;

        public ImagesViewViewHolder(View itemView) {
            super(itemView);

            mTextView = itemView.findViewById(R.id.left_text_view);
            mTextView.setTypeface(Typeface.DEFAULT_BOLD);
            if(mHeading != null) {
                mTextView.setText(mHeading);
            }
        }

        public static ImagesViewViewHolder newInstance(Context context, ViewGroup parent, long activityId) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.left_text_cell_with_arrow,
                    parent,
                    false);

            ImagesViewViewHolder imagesViewViewHolder = new ImagesViewViewHolder(view);
            imagesViewViewHolder.setHeading("Images");
            imagesViewViewHolder.setActivityId(activityId);

            return imagesViewViewHolder;
        }


        public long getActivityId() { return mActivityId; }

        public String getHeading() {
            return mHeading;
        }

        public void setActivityId(long mActivityId) { this.mActivityId = mActivityId; }

        /**
         * Updates the field and the displayed text together, so the heading on screen matches what
         * getHeading returns.
         */
        public void setHeading(String mHeading) {
            this.mHeading = mHeading;

            mTextView.setText(this.mHeading);
        }

}
