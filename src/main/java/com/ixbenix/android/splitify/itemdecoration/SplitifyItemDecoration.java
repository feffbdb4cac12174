/*
 * Reserves space under each qualifying row in getItemOffsets and paints a light grey bar into that
 * space in onDraw. Both call hasBottomBorder, which subclasses such as ActivityViewItemDecoration
 * override to change which rows qualify.
 */
package com.ixbenix.android.splitify.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixbenix.android.splitify.viewholders.MainHeadingViewHolder;

/**
 * Draws a thin divider under each row. A MainHeadingViewHolder whose bottom border is switched off
 * gets none.
 */
public class SplitifyItemDecoration extends RecyclerView.ItemDecoration {

    private final int mDividerHeight;
    private final Paint mPaint;

    public SplitifyItemDecoration(Context context) {
        // Half the screen density in pixels, rounded, and never below 1. For example, density 3.0
        // gives 1.5, rounded to 2 px; density 0.75 gives 0.375, rounded to 0 and raised to 1.
        mDividerHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#e0e0e0"));
    }

    protected boolean hasBottomBorder(RecyclerView parent, View child) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        return !(holder instanceof MainHeadingViewHolder)
                || ((MainHeadingViewHolder) holder).isShowBottomBorder();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offset must match the bar height in onDraw, or the bar would overlap the next row or
        // leave a gap.
        outRect.set(0, 0, 0, hasBottomBorder(parent, view) ? mDividerHeight : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasBottomBorder(parent, child)) {
                // Adding translationY keeps the bar under its row while the row is animating.
                float top = child.getBottom() + child.getTranslationY();
                // Spans the list's width inside its left and right padding.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + mDividerHeight, mPaint);
            }
        }
    }
}
