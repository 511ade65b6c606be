package com.cyratia.share.activity;

import android.content.DialogInterface;

/**
 * Cancel of the delete dialog: closes it and leaves the file as it is.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {

    final FileExplorerActivity activity;

    DeleteCancelListener(FileExplorerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
