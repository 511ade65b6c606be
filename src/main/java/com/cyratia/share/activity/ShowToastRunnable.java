/*
 * Wraps a short toast as a Runnable, so it can be posted, e.g. to the activity's handler, and
 * shown on the thread that runs it.
 */
package com.cyratia.share.activity;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast with the text when run.
 */
class ShowToastRunnable implements Runnable {

    final FileExplorerActivity activity;
    final Context context;
    final String text;

    ShowToastRunnable(FileExplorerActivity activity, Context context, String text) {
        this.activity = activity;
        this.context = context;
        this.text = text;
    }

    public void run() {
        // Toast needs a thread with a Looper, such as the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
