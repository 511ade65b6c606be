package com.cyratia.stracks;

import android.content.DialogInterface;

import java.util.Arrays;

/**
 * The buttons dialog dismissed: the mapping stays as it was and the dialog's spinners are let go.
 */
class ButtonsCancelListener implements DialogInterface.OnCancelListener {
  final sTracksConfig config;

  ButtonsCancelListener(sTracksConfig config) {
    this.config = config;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    Arrays.fill(config.buttonSpinners, null);
  }
}
