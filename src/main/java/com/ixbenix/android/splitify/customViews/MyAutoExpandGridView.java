/*
 * GridView that ignores the height limit from its parent and measures tall enough to lay out all
 * of its rows instead of scrolling.
 */
package com.ixbenix.android.splitify.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyAutoExpandGridView extends GridView {
    public MyAutoExpandGridView(Context context) {
        super(context);
    }

    public MyAutoExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAutoExpandGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets the grid take its full content height; the value is
        // shifted right by two so it fits in the 30 bits a MeasureSpec keeps for the size.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
