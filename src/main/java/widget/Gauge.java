package widget;

import android.content.Context;
import android.view.View;

/**
 * Round gauge of a page.
 */
public class Gauge extends View {

    public Gauge(Context context) {
        super(context);
    }
}
