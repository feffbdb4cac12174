// Stand-in for MPAndroidChart's PieChart (MPAndroidChart 3.0.x, not served): a plain renderer. It
// draws one slice per entry in its data set's colours, starting at the top and going clockwise, each
// with its value (through the data's formatter) and, unless turned off, its label, and a hole
// holding the centre text. No description, legend, highlight, animation or touch handling.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PieChart extends View {
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private CharSequence centerText;
    private boolean drawEntryLabels = true;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public void setDescription(Description description) {
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void highlightValues(Highlight[] highs) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewPortHandler.setChartDimens(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data nothing at all is drawn here, while MPAndroidChart draws its no-data text
        // instead.
        if (data == null) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        float radius = Math.min(content.width(), content.height()) / 2f;
        float cx = content.centerX();
        float cy = content.centerY();
        RectF circle = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float density = getResources().getDisplayMetrics().density;
        PieDataSet dataSet = data.getDataSet();
        float total = 0f;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            total += dataSet.getEntryForIndex(i).getY();
        }

        float angle = 270f;
        for (int i = 0; i < dataSet.getEntryCount() && total > 0f; i++) {
            PieEntry entry = dataSet.getEntryForIndex(i);
            float sweep = entry.getY() / total * 360f;
            slicePaint.setColor(dataSet.getColor(i));
            canvas.drawArc(circle, angle, sweep, true, slicePaint);

            // Values sit midway between the hole (half the radius) and the rim.
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) Math.cos(middle) * radius * 0.75f;
            float y = cy + (float) Math.sin(middle) * radius * 0.75f;
            textPaint.setColor(data.getValueTextColor());
            textPaint.setTextSize(data.getValueTextSize() * density);
            String value = data.getValueFormatter() != null
                    ? data.getValueFormatter().getFormattedValue(entry.getY(), entry, 0, viewPortHandler)
                    : String.valueOf(entry.getY());
            canvas.drawText(value, x, y, textPaint);
            // Labels reuse the value text's colour and size here and sit one line below the value;
            // MPAndroidChart draws entry labels with their own paint, white by default.
            if (drawEntryLabels && entry.getLabel() != null) {
                canvas.drawText(entry.getLabel(), x, y + textPaint.getTextSize(), textPaint);
            }
            angle += sweep;
        }

        // Only the white hole at half the radius is drawn; by default MPAndroidChart also draws a
        // translucent ring just outside the hole.
        slicePaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius / 2f, slicePaint);
        if (centerText != null) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(12f * density);
            canvas.drawText(centerText.toString(), cx, cy + textPaint.getTextSize() / 3f, textPaint);
        }
    }
}
