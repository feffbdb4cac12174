/*
 * Wraps a single button cell. Its label and click handler are fixed when the holder is built, and
 * newInstance inflates cell_android_button and passes both through.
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
 * Holds a Button
 */
public class ButtonViewHolder extends RecyclerView.ViewHolder {
    private final Button mButton;

    public ButtonViewHolder(View itemView, String buttonText, View.OnClickListener onClickListener) {
        super(itemView);
        mButton = (Button) itemView.findViewById(R.id.cell_button);
        mButton.setText(buttonText);
        // The listener is set on the button, not on the row, so only taps on the button trigger
        // it.
        mButton.setOnClickListener(onClickListener);
        mButton.setText(buttonText);
    }

    public static ButtonViewHolder newInstance(
            Context context,
            final ViewGroup parent, //recycler view
            final String buttonText,
            final View.OnClickListener onClickListener) {

        LayoutInflater inflater = LayoutInflater.from(context);
        int layout;
        layout = R.layout.cell_android_button;
        View rootView = inflater.inflate(layout, parent, false);
        return new ButtonViewHolder(rootView, buttonText, onClickListener);
    }
}
