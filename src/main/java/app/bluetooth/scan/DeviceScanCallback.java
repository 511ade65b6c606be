/*
 * Receives LE scan results and turns each newly seen named device into a row of the dialog's list.
 * Devices without a name, and ones already in the host's foundDevices, are skipped. A new device
 * has its name and raw advertisement bytes logged, gets a clickable row and a grey separator, and
 * is appended to foundDevices, the list shared with the click listener and the scan button. Scan
 * failures are passed on to the host's logDebug and showError.
 */
package app.bluetooth.scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dialog.DialogBuilder;

class DeviceScanCallback extends ScanCallback {

    final ScanDialogBase host;
    final TextView placeholderText;
    final TextView hintText;
    final DialogBuilder builder;
    final BluetoothLeScanner leScanner;
    final LinearLayout listLayout;

    DeviceScanCallback(
        ScanDialogBase host,
        TextView placeholderText,
        TextView hintText,
        DialogBuilder builder,
        BluetoothLeScanner leScanner,
        LinearLayout listLayout
    ) {
        this.host = host;
        this.placeholderText = placeholderText;
        this.hintText = hintText;
        this.builder = builder;
        this.leScanner = leScanner;
        this.listLayout = listLayout;
    }

    public void onScanFailed(int errorCode) {
        host.logDebug( "SCAN FAILED: error code = " + errorCode );
        host.showError( "BT Scan Failed: err = " + errorCode );
    }

    public void onScanResult(int callbackType, ScanResult result) {

        final BluetoothDevice device = result.getDevice();
        String name = device.getName();

        // Devices that report no name get no row and are not recorded.
        if ( name != null ) {

            if ( ! host.foundDevices.contains( device ) ) {

                // New device found, hide placeholder and hint text
                placeholderText.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);

                host.logDebug( name );
                byte[] data = result.getScanRecord().getBytes();
                String hexString = "";
                if ( data != null ) {
                    for ( byte byteValue : data ) {
                        // Each byte becomes two uppercase hex digits and a space. A byte of -1
                        // gives "FF ", because %X formats a negative byte as its unsigned value.
                        hexString += String.format( "%02X ", byteValue );
                    }
                }
                host.logDebug( hexString );
                host.logDebug( "" );

                TextView deviceRow = builder.createTextView();
                deviceRow.setOnTouchListener( new DeviceTouchListener( this, deviceRow ) );
                deviceRow.setOnClickListener( new DeviceClickListener( this ) );

                deviceRow.setClickable(true);
                deviceRow.setSingleLine(true);
                deviceRow.setPadding(20, 25, 0, 25);
                deviceRow.setTextSize(19);
                deviceRow.setText(device.getName());

                listLayout.addView(deviceRow);

                View separator = new View(host.activity);
                separator.setBackgroundColor(0xFFC0C0C0);
                listLayout.addView(separator);
                // Layout params only exist once the view has been added, so the 1-pixel height is
                // set afterwards.
                separator.getLayoutParams().height = 1;

                // The tag is taken before the add, so it equals the device's index: the first
                // device gets 0 and the second gets 1, which is what DeviceClickListener reads
                // back.
                deviceRow.setTag(host.foundDevices.size());
                host.foundDevices.add( device );
            }
        }
    }
};
