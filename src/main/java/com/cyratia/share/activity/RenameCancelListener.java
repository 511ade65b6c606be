package com.cyratia.share.activity;

import android.content.DialogInterface;

/**
 * Cancel of the rename dialog: closes it and leaves the file as it is.
 */
class RenameCancelListener implements DialogInterface.OnClickListener {

    final FileExplorerActivity activity;

    RenameCancelListener(FileExplorerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
