/*
 * When the open-as-text dialog is confirmed, sends a view intent typed text/plain for the file, so
 * a text viewer opens it whatever its extension.
 */
package com.cyratia.share.activity;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens the file in a viewer for plain text.
 */
class OpenAsTextConfirmListener implements DialogInterface.OnClickListener {

    final FileExplorerActivity activity;
    final File file;

    OpenAsTextConfirmListener(FileExplorerActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Gives a content URI for the file; FileProvider throws IllegalArgumentException for a
        // file outside its configured paths.
        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.fileProviderAuthority, file),
                "text/plain");
        // Without this grant the receiving app can't read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
