/*
 * Runs when the delete dialog is confirmed: removes the file or folder tree from disk, then
 * relists the activity's current folder.
 */
package com.cyratia.share.activity;

import android.content.DialogInterface;

import java.io.File;

/**
 * Deletes the file, or the folder with all it holds, and lists the folder again.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final FileExplorerActivity activity;
    final File file;

    DeleteConfirmListener(FileExplorerActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        delete(file);
        activity.showDir(activity.currentDir);
    }

    /**
     * Depth first, because File.delete fails on a non-empty folder; listFiles is null for plain
     * files, ending the recursion.
     */
    static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
