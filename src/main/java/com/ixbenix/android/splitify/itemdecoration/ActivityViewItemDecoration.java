package com.ixbenix.android.splitify.itemdecoration;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider for the sectioned activity list, where the view type is the section index: rows are
 * divided only from the next row of the same section.
 */
public class ActivityViewItemDecoration extends SplitifyItemDecoration {

    public ActivityViewItemDecoration(Context context) {
        super(context);
    }

    @Override
    protected boolean hasBottomBorder(RecyclerView parent, View child) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(child);
        return adapter != null && position != RecyclerView.NO_POSITION
                && position + 1 < adapter.getItemCount()
                && adapter.getItemViewType(position) == adapter.getItemViewType(position + 1);
    }
}
