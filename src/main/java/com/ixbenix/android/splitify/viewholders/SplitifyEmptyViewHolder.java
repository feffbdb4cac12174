/*
 * Holds a placeholder row inflated from the cell_empty layout; it keeps no state and has no bind
 * method, so the row shows what the layout defines.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbenix.android.splitify.R;

public class SplitifyEmptyViewHolder extends RecyclerView.ViewHolder {
    public SplitifyEmptyViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Inflates without attaching to the parent; RecyclerView adds the row itself.
     */
    public static SplitifyEmptyViewHolder newInstance(Context context, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.cell_empty, viewGroup, false);

        return new SplitifyEmptyViewHolder(v);
    }
}
