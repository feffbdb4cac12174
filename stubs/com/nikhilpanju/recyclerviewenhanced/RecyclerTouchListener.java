// Stand-in for RecyclerViewEnhanced's RecyclerTouchListener (com.nikhilpanju.recyclerviewenhanced,
// not served): reports row clicks, long clicks and swipe options of a RecyclerView.
// - A single tap on a row reports onRowClicked, a long press onRowLongClicked (when enabled and the
//   row is not an unclickable row).
// - A fling to the left on a swipeable row slides its foreground view (fgId) left by the width of its
//   background view (bgId), revealing the option views. While a row is open, a tap on one of its
//   option views reports onSwipeOptionClicked(viewId, position); any tap closes the row again, as
//   does a fling to the right.
// - A gesture acted on here (tap, reported long press, fling) is taken from the row at its end, so the
//   row's own click listener does not fire as well.
package com.nikhilpanju.recyclerviewenhanced;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;
    private boolean clickable;
    private boolean longClickable;
    private boolean swipeable;
    private OnRowClickListener rowClickListener;
    private OnRowLongClickListener rowLongClickListener;
    private OnSwipeOptionsClickListener swipeOptionsClickListener;
    private List<Integer> optionViewIds = new ArrayList<>();
    private List<Integer> unClickableRows = new ArrayList<>();
    private List<Integer> unSwipeableRows = new ArrayList<>();
    private int fgViewId;
    private int bgViewId;
    /** The row whose options are showing, or null. */
    private View openRow;
    /** Whether the current gesture was acted on here. */
    private boolean actedOn;

    public RecyclerTouchListener(Activity activity, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e);
                actedOn = true;
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int position = positionAt(e);
                if (openRow == null && longClickable && position != RecyclerView.NO_POSITION
                        && !unClickableRows.contains(position)) {
                    actedOn = true;
                    rowLongClickListener.onRowLongClicked(position);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                if (velocityX > 0) {
                    closeOpenRow();
                } else {
                    openRow(e1);
                }
                actedOn = true;
                return true;
            }
        });
    }

    public RecyclerTouchListener setClickable(OnRowClickListener listener) {
        clickable = true;
        rowClickListener = listener;
        return this;
    }

    public RecyclerTouchListener setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public RecyclerTouchListener setLongClickable(boolean longClickable, OnRowLongClickListener listener) {
        this.longClickable = longClickable;
        rowLongClickListener = listener;
        return this;
    }

    public RecyclerTouchListener setSwipeOptionViews(Integer... viewIds) {
        optionViewIds = Arrays.asList(viewIds);
        return this;
    }

    public RecyclerTouchListener setSwipeable(int foregroundId, int backgroundId, OnSwipeOptionsClickListener listener) {
        swipeable = true;
        fgViewId = foregroundId;
        bgViewId = backgroundId;
        swipeOptionsClickListener = listener;
        return this;
    }

    public RecyclerTouchListener setUnClickableRows(Integer... rows) {
        unClickableRows = Arrays.asList(rows);
        return this;
    }

    public RecyclerTouchListener setUnSwipeableRows(Integer... rows) {
        unSwipeableRows = Arrays.asList(rows);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            actedOn = false;
        }
        gestureDetector.onTouchEvent(e);
        // Taking the gesture sends the row a cancel instead of the rest of it.
        return actedOn;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private int positionAt(MotionEvent e) {
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        return row == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(row);
    }

    private void onTap(MotionEvent e) {
        if (openRow != null) {
            View row = openRow;
            int position = recyclerView.getChildAdapterPosition(row);
            closeOpenRow();
            for (int viewId : optionViewIds) {
                View option = row.findViewById(viewId);
                if (option != null && position != RecyclerView.NO_POSITION && contains(option, e)) {
                    swipeOptionsClickListener.onSwipeOptionClicked(viewId, position);
                }
            }
            return;
        }
        int position = positionAt(e);
        if (clickable && rowClickListener != null && position != RecyclerView.NO_POSITION
                && !unClickableRows.contains(position)) {
            rowClickListener.onRowClicked(position);
        }
    }

    private void openRow(MotionEvent e) {
        closeOpenRow();
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (!swipeable || row == null || unSwipeableRows.contains(recyclerView.getChildAdapterPosition(row))) {
            return;
        }
        View foreground = row.findViewById(fgViewId);
        View background = row.findViewById(bgViewId);
        if (foreground == null || background == null) {
            return;
        }
        background.setVisibility(View.VISIBLE);
        foreground.setTranslationX(-background.getWidth());
        openRow = row;
    }

    private void closeOpenRow() {
        if (openRow != null) {
            View foreground = openRow.findViewById(fgViewId);
            if (foreground != null) {
                foreground.setTranslationX(0);
            }
            openRow = null;
        }
    }

    /** Whether the touch, in the RecyclerView's coordinates, falls on the view. */
    private boolean contains(View view, MotionEvent e) {
        int[] listOnScreen = new int[2];
        recyclerView.getLocationOnScreen(listOnScreen);
        int[] viewOnScreen = new int[2];
        view.getLocationOnScreen(viewOnScreen);
        Rect bounds = new Rect(viewOnScreen[0], viewOnScreen[1],
                viewOnScreen[0] + view.getWidth(), viewOnScreen[1] + view.getHeight());
        return view.isShown() && bounds.contains((int) e.getX() + listOnScreen[0], (int) e.getY() + listOnScreen[1]);
    }

    public interface OnRowClickListener {
        void onRowClicked(int position);

        void onIndependentViewClicked(int independentViewID, int position);
    }

    public interface OnRowLongClickListener {
        void onRowLongClicked(int position);
    }

    public interface OnSwipeOptionsClickListener {
        void onSwipeOptionClicked(int viewID, int position);
    }
}
