/*
 * Handles a tap on a device row: it drops the pending tasks and stops the scan, reports the chosen
 * device's name and address, then closes the dialog.
 */
package app.bluetooth.scan;

import android.bluetooth.BluetoothDevice;
import android.view.View;

class DeviceClickListener implements View.OnClickListener {

    final DeviceScanCallback host;

    DeviceClickListener( DeviceScanCallback host ) {
        this.host = host;
    }

    public void onClick( View view ) {
        host.host.handler.removeCallbacksAndMessages(null);
        host.leScanner.stopScan( host.host.scanCallback );
        // The tag is the device's index in foundDevices, set when the row was added.
        int index = ((Integer)view.getTag()).intValue();
        final BluetoothDevice device = host.host.foundDevices.get(index);
        host.host.onDeviceSelected( device.getName(), device.getAddress() );
        host.builder.dismiss();
    }
};
