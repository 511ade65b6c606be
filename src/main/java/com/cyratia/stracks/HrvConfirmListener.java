/*
 * On confirm, copies the HRV dialog's checkboxes and seek bars into the config, then refreshes the
 * display and saves the settings.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.SeekBar;

class HrvConfirmListener implements DialogInterface.OnClickListener {
  final sTracksConfig config;
  final CheckBox hrvBox;
  final CheckBox modeOneBox;
  final CheckBox modeTwoBox;
  final SeekBar seekA;
  final SeekBar seekB;
  HrvConfirmListener(sTracksConfig config, CheckBox hrvBox,
        CheckBox modeOneBox, CheckBox modeTwoBox, SeekBar seekA, SeekBar seekB) {
    this.config = config;
    this.hrvBox = hrvBox;
    this.modeOneBox = modeOneBox;
    this.modeTwoBox = modeTwoBox;
    this.seekA = seekA;
    this.seekB = seekB;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // A reset command carrying the current device id as a decimal number is sent before the new
    // values are stored.
    config.sendServiceCommand("ant_reset_hrv",
        config.format("%d",config.hrvDeviceId), null);
    config.hrvEnabled = hrvBox.isChecked();
    // Mode starts at 0, and box two is tested after box one, so when both boxes are checked the
    // mode ends as 2.
    config.hrvMode = 0;
    if (modeOneBox.isChecked()) config.hrvMode = 1;
    if (modeTwoBox.isChecked()) config.hrvMode = 2;
    // Both thresholds take the seek bars' raw progress values.
    config.hrvThresholdA = seekA.getProgress();
    config.hrvThresholdB = seekB.getProgress();
    config.updateDisplay();
    config.saveSettings();
  }
}
