package com.cyratia.stracks;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dialogs.Refreshable;

/**
 * A progress bar with its label, shown while a track loads; dismiss() hides it.
 */
class ProgressPanel extends LinearLayout implements Refreshable {
  final ProgressBar progressBar;
  final TextView progressLabel;

  ProgressPanel(Context context) {
    super(context);
    setOrientation(VERTICAL);
    progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
    progressLabel = new TextView(context);
    addView(progressBar);
    addView(progressLabel);
  }

  /**
   * May be called from any thread.
   */
  void setProgress(int progress, String text) {
    post(new ProgressUpdateTask(this, progress, text));
  }

  /**
   * May be called from any thread.
   */
  @Override
  public void dismiss() {
    post(() -> setVisibility(GONE));
  }
}
