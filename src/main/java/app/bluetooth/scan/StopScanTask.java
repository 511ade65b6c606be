package app.bluetooth.scan;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;

/**
 * Ends a scan: stops the LE scan, hides the progress and countdown, turns the button back to
 * "SCAN", and shows the no-devices message when nothing was found.
 */
class StopScanTask implements Runnable {

    final ScanStartListener listener;
    final Button scanButton;

    StopScanTask( ScanStartListener listener, Button scanButton ) {
        this.listener = listener;
        this.scanButton = scanButton;
    }

    public void run() {
        ScanDialogBase dialog = listener.dialog;
        listener.leScanner.stopScan( dialog.scanCallback );
        listener.progressBar.setVisibility( View.GONE );
        listener.timeoutText.setVisibility( View.GONE );
        scanButton.setText( "SCAN" );
        scanButton.setTextColor( Color.BLACK );
        if ( dialog.foundDevices.isEmpty() ) {
            listener.emptyText.setVisibility( View.GONE );
            listener.noDevicesText.setVisibility( View.VISIBLE );
        }
    }
};
