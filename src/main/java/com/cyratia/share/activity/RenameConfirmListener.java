package com.cyratia.share.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;

/**
 * Renames the file to the name typed, in the same folder, and lists the folder again. An empty
 * name or one that is taken leaves the file as it is.
 */
class RenameConfirmListener implements DialogInterface.OnClickListener {

    final FileExplorerActivity activity;
    final EditText editText;
    final File file;

    RenameConfirmListener(FileExplorerActivity activity, EditText editText, File file) {
        this.activity = activity;
        this.editText = editText;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = editText.getText().toString().trim();
        File target = new File(file.getParentFile(), name);
        if (!name.isEmpty() && !target.exists()) {
            file.renameTo(target);
        }
        activity.showDir(activity.currentDir);
    }
}
