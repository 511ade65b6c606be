package com.cyratia.share.chart;

import android.content.Context;
import android.view.View;

/**
 * Bar chart of a page.
 */
public class BarChartView extends View {

    public BarChartView(Context context) {
        super(context);
    }
}
