package app.bluetooth.scan;

import android.view.View;
import android.widget.Toast;

/**
 * Click on the dialog's title icon: shows the icon's text.
 */
class ScanDialogCallback implements View.OnClickListener {

    final ScanDialogBase host;

    ScanDialogCallback( ScanDialogBase host ) {
        this.host = host;
    }

    public void onClick( View view ) {
        if ( host.iconTextResId != 0 ) {
            Toast.makeText( host.activity, host.iconTextResId, Toast.LENGTH_LONG ).show();
        }
    }
};
