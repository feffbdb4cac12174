// Stand-in for PinLockView's IndicatorDots (com.andrognito.pinlockview:pinlockview, not served): one
// dot per PIN digit, filled for each digit entered. The PinLockView it is attached to keeps it up to date.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dot count is fixed at PinLockView.PIN_LENGTH and the size at 12 dp, while the library's
 * indicator takes its length from the attached PinLockView and its size and look from attributes.
 */
public class IndicatorDots extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private final int pinLength = PinLockView.PIN_LENGTH;
    private int enteredCount;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotSize = 12 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(dotSize / 8);
    }

    void update(int enteredCount) {
        this.enteredCount = enteredCount;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (dotSize * (2 * pinLength - 1)), widthMeasureSpec),
                resolveSize((int) dotSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = dotSize / 2 - paint.getStrokeWidth();
        for (int i = 0; i < pinLength; i++) {
            paint.setStyle(i < enteredCount ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
            canvas.drawCircle(dotSize / 2 + i * 2 * dotSize, dotSize / 2, radius, paint);
        }
    }
}
