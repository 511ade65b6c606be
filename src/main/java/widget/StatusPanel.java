package widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The panel of status items above the pages.
 */
public class StatusPanel extends LinearLayout {

    public StatusPanel(Context context) {
        super(context);
    }
}
