/*
 * Mirrors the seek bar into the label and into the config's interactionTimeout on every change,
 * whether the change comes from the user or from code.
 */
package com.cyratia.stracks;

import android.widget.SeekBar;
import android.widget.TextView;

class TimeoutSeekListener implements SeekBar.OnSeekBarChangeListener {
    final sTracksConfig config;
    final TextView timeoutLabel;
  TimeoutSeekListener(sTracksConfig config, TextView timeoutLabel) {
      this.config = config;
      this.timeoutLabel = timeoutLabel;
  }
  /**
   * Touch start and stop are ignored, so only progress changes have any effect.
   */
  @Override
  public void onStartTrackingTouch(SeekBar bar) {}
  @Override
  public void onStopTrackingTouch(SeekBar bar) {}
  @Override
  public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    // The label shows the new progress in minutes, and the same value is stored as the timeout.
    timeoutLabel.setText(
      new StringBuilder(" Interaction Timeout").append(
        config.format(": %d min ", progress)).toString());
    config.interactionTimeout = progress;

  }
}
