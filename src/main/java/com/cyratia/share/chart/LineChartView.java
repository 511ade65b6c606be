package com.cyratia.share.chart;

import android.content.Context;
import android.view.View;

/**
 * Line chart of a page. The scales turn the metric values into the units shown, for example
 * 0.621371192 from kilometres to miles; 1.0 keeps them metric.
 */
public class LineChartView extends View {

    double xScale = 1.0;
    double yScale = 1.0;

    public LineChartView(Context context) {
        super(context);
    }

    public void setXScale(double scale) {
        xScale = scale;
        postInvalidate();
    }

    public void setYScale(double scale) {
        yScale = scale;
        postInvalidate();
    }
}
