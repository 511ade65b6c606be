package app.bluetooth.scan;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Highlights a device row while it is touched. The touch is not consumed, so the row's click
 * listener still runs.
 */
class DeviceTouchListener implements View.OnTouchListener {

    final DeviceScanCallback host;
    final TextView deviceRow;

    DeviceTouchListener( DeviceScanCallback host, TextView deviceRow ) {
        this.host = host;
        this.deviceRow = deviceRow;
    }

    public boolean onTouch( View view, MotionEvent event ) {
        int action = event.getActionMasked();
        if ( action == MotionEvent.ACTION_DOWN ) {
            deviceRow.setBackgroundColor( 0xFFB0D0FF );
        }
        else if ( action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ) {
            deviceRow.setBackgroundColor( Color.TRANSPARENT );
        }
        return false;
    }
};
