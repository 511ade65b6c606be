/*
 * Handles the dialog's positive button, which starts or stops a scan depending on its current
 * label. Starting clears the shared foundDevices list and the row views, picks a service UUID
 * filter from sensorType, and starts the LE scan with the host's callback. It then switches the
 * button to a red STOP and posts, on the host's handler, a stop task after ten seconds and a
 * status task after one second. Pressing STOP drops those pending tasks and runs the stop task at
 * once.
 */
package app.bluetooth.scan;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.ParcelUuid;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import dialog.DialogBuilder;

class ScanStartListener implements DialogInterface.OnClickListener {

    final ScanDialogBase dialog;
    final DialogBuilder builder;
    final BluetoothLeScanner leScanner;
    final ProgressBar progressBar;
    final TextView timeoutText;
    final TextView emptyText;
    final TextView noDevicesText;
    final LinearLayout listLayout;

    ScanStartListener(
        ScanDialogBase scanDialog,
        DialogBuilder dialogBuilder,
        BluetoothLeScanner leScanner,
        ProgressBar progressBar,
        TextView timeoutText,
        TextView emptyText,
        TextView noDevicesText,
        LinearLayout listLayout
    ) {    
        dialog = scanDialog;
        builder = dialogBuilder;
        this.leScanner = leScanner;
        this.progressBar = progressBar;
        this.timeoutText = timeoutText;
        this.emptyText = emptyText;
        this.noDevicesText = noDevicesText;
        this.listLayout = listLayout;
    }

    public void onClick( DialogInterface dialogInface, int indexId ) {

        final Button scanButton = builder.getPositiveButton();

        // Fresh task objects are stored on the host on every click, and ScanCancelListener reaches
        // the stop task there too.
        dialog.stopScanTask = new StopScanTask( this, scanButton );
        dialog.statusUpdateTask = new StatusUpdateTask( this );

        // The label is the only record of whether a scan is running; it is set to STOP when a scan
        // starts.
        if ( scanButton.getText().equals( "STOP" ) ) {
            // Stop scan task at button click
            dialog.handler.removeCallbacksAndMessages(null);
            // Pending callbacks are removed first, so the delayed stop cannot run a second time
            // after this one.
            dialog.stopScanTask.run();
        }
        else {
            // Start scan task
            emptyText.setVisibility(View.VISIBLE);
            noDevicesText.setVisibility(View.GONE);

            // Clearing the list and the row views together keeps each row's tag equal to its
            // device's index.
            dialog.foundDevices.clear();
            listLayout.removeAllViews();
            dialog.setStatusText("");

            // serviceUuid stays null unless sensorType is 1, 2 or 3.
            ParcelUuid serviceUuid = null;
            if ( dialog.sensorType == 1 ) {
                serviceUuid = new ParcelUuid( UUID.fromString( ScanDialogBase.heartRateUuid ) );
            }
            if ( dialog.sensorType == 2 ) {
                serviceUuid = new ParcelUuid( UUID.fromString( ScanDialogBase.cyclingPowerUuid ) );
            }
            if ( dialog.sensorType == 3 ) {
                serviceUuid = new ParcelUuid( UUID.fromString( ScanDialogBase.cyclingSpeedCadenceUuid ) );
            }
            List<ScanFilter> filters = new ArrayList<>();
            ScanFilter.Builder filterBuilder = new ScanFilter.Builder();
            filterBuilder.setServiceUuid( serviceUuid );
            ScanFilter scanFilter = filterBuilder.build();
            filters.add( scanFilter );

            ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
            settingsBuilder.setScanMode( ScanSettings.SCAN_MODE_BALANCED );
            ScanSettings scanSettings = settingsBuilder.build();

            // Type 0 scans without filters or settings, so the filter built above goes unused in
            // that case.
            if ( dialog.sensorType == 0 ) {
                leScanner.startScan( dialog.scanCallback );
            }
            else {
                leScanner.startScan( filters, scanSettings, dialog.scanCallback );
            }

            progressBar.setVisibility(View.VISIBLE);
            timeoutText.setVisibility(View.VISIBLE);
            
            // The countdown text starts at 10 to match the 10000 ms stop delay posted below.
            timeoutText.setText("10");
            scanButton.setText("STOP");
            scanButton.setTextColor( Color.RED );

            dialog.handler.postDelayed( dialog.stopScanTask, 10000);
            dialog.handler.postDelayed( dialog.statusUpdateTask, 1000);
        }
    }
}
