package com.cyratia.stracks;

import android.content.DialogInterface;
import android.widget.Spinner;

/**
 * Maps each button, gesture and volume key to the action chosen in its spinner and saves the
 * mapping.
 */
class ButtonsConfirmListener implements DialogInterface.OnClickListener {
  final sTracksConfig config;

  ButtonsConfirmListener(sTracksConfig config) {
    this.config = config;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    for (int slot = 0; slot < config.buttonSpinners.length; slot++) {
      Spinner spinner = config.buttonSpinners[slot];
      config.pressActions[slot] = config.buttonActionIds[spinner.getSelectedItemPosition()];
    }
    config.saveSettings();
    config.updateStatus();
  }
}
