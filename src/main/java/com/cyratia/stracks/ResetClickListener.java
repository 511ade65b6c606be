/*
 * Resets the config's settings, then refreshes the display, applies and saves the settings in that
 * order, and dismisses the dialog.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;

class ResetClickListener implements DialogInterface.OnClickListener {
  final sTracksConfig config;
  ResetClickListener(sTracksConfig config) {
    this.config = config;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    config.resetSettings();
    config.updateDisplay();
    config.applySettings();
    config.saveSettings();
    dialog.dismiss();
  }
}
