package com.cyratia.share.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;

/**
 * Line chart of a page. The scales turn the metric values into the units shown, for example
 * 0.621371192 from kilometres to miles; 1.0 keeps them metric.
 */
public class LineChartView extends View {

    double xScale = 1.0;
    double yScale = 1.0;
    /** The points (x, y) in metric units, drawn in this order. */
    public final ArrayList<double[]> points = new ArrayList<>();
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context) {
        super(context);
        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(4.0F);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setXScale(double scale) {
        xScale = scale;
        postInvalidate();
    }

    public void setYScale(double scale) {
        yScale = scale;
        postInvalidate();
    }

    /**
     * Draws the points as one line, scaled to fit the view with a margin of 10 pixels.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (points.isEmpty()) {
            return;
        }
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (double[] point : points) {
            minX = Math.min(minX, point[0] * xScale);
            maxX = Math.max(maxX, point[0] * xScale);
            minY = Math.min(minY, point[1] * yScale);
            maxY = Math.max(maxY, point[1] * yScale);
        }
        // Where all values are equal, the line lies on the lower (or left) edge.
        double width = (getWidth() - 20) / Math.max(maxX - minX, 1e-9);
        double height = (getHeight() - 20) / Math.max(maxY - minY, 1e-9);
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            float x = (float) (10 + (points.get(i)[0] * xScale - minX) * width);
            float y = (float) (getHeight() - 10 - (points.get(i)[1] * yScale - minY) * height);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
