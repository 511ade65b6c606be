package com.cyratia.widgets;

import android.content.Context;
import android.widget.Spinner;

/**
 * The spinner of the settings dialogs.
 */
public class MySpinner extends Spinner {

    public MySpinner(Context context) {
        super(context);
    }
}
