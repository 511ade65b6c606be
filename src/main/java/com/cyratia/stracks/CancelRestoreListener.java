/*
 * When the dialog is cancelled, writes the time and mode captured at construction back into the
 * config, applies that mode and closes the builder's dialog.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;

import dialog.DialogBuilder;

class CancelRestoreListener implements DialogInterface.OnCancelListener {
  final sTracksConfig config;
  final DialogBuilder dialog;
  final long time;
  final int mode;
  CancelRestoreListener(sTracksConfig config, long time, int mode, DialogBuilder dialog) {
    this.config = config;
    this.dialog = dialog;
    this.time = time;
    this.mode = mode;
  }
  @Override
  public void onCancel(DialogInterface dialog) {
    config.selectedTime = time;
    // selectedMode is assigned first, and that same value is passed to applyMode.
    config.applyMode(config.selectedMode = mode);
    this.dialog.close();
  }
}
