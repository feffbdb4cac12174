/*
 * Holds a placeholder row inflated from the cell_empty_activity layout; like the other empty
 * holder, it keeps no state and nothing is bound to it after creation.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbenix.android.splitify.R;

public class SplitifyEmptyViewHolderItem extends RecyclerView.ViewHolder {
    public SplitifyEmptyViewHolderItem(View itemView) {
        super(itemView);
    }

    /**
     * Inflates without attaching to the parent, so RecyclerView can attach the row.
     */
    public static SplitifyEmptyViewHolderItem newInstance(Context context, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.cell_empty_activity, viewGroup, false);
        return new SplitifyEmptyViewHolderItem(v);
    }
}
