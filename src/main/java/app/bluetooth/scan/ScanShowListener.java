/*
 * Once the dialog is shown, clicks the SCAN button in code, so a scan starts without the user
 * pressing it.
 */
package app.bluetooth.scan;

import android.content.DialogInterface;
import android.widget.Button;

import dialog.DialogBuilder;

class ScanShowListener implements DialogInterface.OnShowListener {

    final DialogBuilder builder;

    ScanShowListener( ScanDialogBase scanDialog, DialogBuilder dialogBuilder ) {
        builder = dialogBuilder;
    }

    public void onShow( DialogInterface dialogInterface ) {
        final Button scanButton = builder.getPositiveButton();
        scanButton.performClick();
    }
};
