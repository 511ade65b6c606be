/*
 * On a button click, stores the time and mode captured at construction, applies that mode through
 * the config and dismisses the dialog.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;

class TileSelectListener implements DialogInterface.OnClickListener {
    final sTracksConfig config;
    final long time;
    final int mode;

  TileSelectListener(sTracksConfig config, long time, int mode) {
    this.config = config;
    this.time = time;
    this.mode = mode;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    config.selectedTime = time;
    config.applyMode(config.selectedMode = mode);
    dialog.dismiss();
  }
}
