package app.bluetooth.scan;

import android.content.DialogInterface;

import dialog.DialogBuilder;

class ScanCancelListener implements DialogInterface.OnClickListener {

    final ScanDialogBase dialog;
    final DialogBuilder builder;

    ScanCancelListener( ScanDialogBase scanDialog, DialogBuilder dialogBuilder ) {
        dialog = scanDialog;
        builder = dialogBuilder;
    }

    public void onClick( DialogInterface dialogInface, int indexId ) {
        // Removes the pending stop and countdown tasks before closing, so neither of them runs
        // afterwards, and stops the scan as the STOP button does.
        dialog.handler.removeCallbacksAndMessages(null);
        dialog.stopScanTask.run();
        builder.dismiss();
    }
};
