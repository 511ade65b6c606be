package app.bluetooth.scan;

import android.content.DialogInterface;

/**
 * A cancelled dialog drops its pending stop and countdown tasks, as the Cancel button does.
 */
class CancelDialogListener implements DialogInterface.OnCancelListener {

    final ScanDialogBase dialog;

    CancelDialogListener( ScanDialogBase scanDialog ) {
        dialog = scanDialog;
    }

    public void onCancel( DialogInterface dialogInterface ) {
        dialog.handler.removeCallbacksAndMessages(null);
    }
};
