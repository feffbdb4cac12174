package com.ixbenix.android.splitify.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A filled circle of one colour with white text centred on it, e.g. a letter badge or initials.
 * It has no intrinsic size (-1, as 0 would make an ImageView draw nothing), so it fills the bounds
 * it is given.
 */
public class TextDrawableShape extends ShapeDrawable {

    private final String mText;
    private final Paint mTextPaint;

    private TextDrawableShape(String text, int color) {
        super(new OvalShape());
        getPaint().setColor(color);
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        mText = text;
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setFakeBoldText(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        mTextPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // Centres the text vertically on the circle's middle.
        float y = bounds.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mText, bounds.centerX(), y, mTextPaint);
    }

    public static class Builder {
        public TextDrawableShape buildRound(String text, int color) {
            return new TextDrawableShape(text, color);
        }
    }
}
