package com.cyratia.share.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Bar chart of a page.
 */
public class BarChartView extends View {

    /** One bar for each value, e.g. a satellite's signal strength; the highest fills the view. */
    public float[] values = new float[0];
    final Paint paint = new Paint();

    public BarChartView(Context context) {
        super(context);
        paint.setColor(Color.GREEN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = 1e-9F;
        for (float value : values) {
            max = Math.max(max, value);
        }
        float width = (float) getWidth() / Math.max(values.length, 1);
        for (int i = 0; i < values.length; i++) {
            canvas.drawRect(i * width + 2, getHeight() * (1 - values[i] / max), (i + 1) * width - 2, getHeight(), paint);
        }
    }
}
