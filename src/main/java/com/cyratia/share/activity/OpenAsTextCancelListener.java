package com.cyratia.share.activity;

import android.content.DialogInterface;

/**
 * Cancel of the open-as-text dialog: closes it and leaves the file as it is.
 */
class OpenAsTextCancelListener implements DialogInterface.OnClickListener {

    final FileExplorerActivity activity;

    OpenAsTextCancelListener(FileExplorerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
