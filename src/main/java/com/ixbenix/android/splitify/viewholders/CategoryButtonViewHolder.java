/*
 * Shows a heading as the label of a button from cell_heading_with_category. No click handler is
 * set here, so the owner attaches one through getButton.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixbenix.android.splitify.R;

/**
 * Holds a Heading Portion with a button
 */
public class CategoryButtonViewHolder extends RecyclerView.ViewHolder {
    private Button mButton;

    public CategoryButtonViewHolder(View itemView, String heading) {
        super(itemView);
        mButton = (Button) itemView.findViewById(R.id.category_button);
        mButton.setText(heading);
    }

    public static CategoryButtonViewHolder newInstance(
            Context context,
            final ViewGroup parent, //recycler view
            String name) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int layout;
        layout = R.layout.cell_heading_with_category;
        View rootView = inflater.inflate(layout, parent, false);
        return new CategoryButtonViewHolder(rootView, name);
    }

    /**
     * Exposes the button so the adapter or screen can attach a listener or change its label after
     * creation.
     */
    public Button getButton() {
        return mButton;
    }
}
