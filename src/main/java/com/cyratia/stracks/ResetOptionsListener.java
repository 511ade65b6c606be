/*
 * Confirm handler for the reset dialog. Each checked box resets its own part of the configuration,
 * independently of the others. Afterwards the settings are always applied, saved and the app
 * restarted, even when no box is checked.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;
import android.widget.CheckBox;

import java.io.File;

class ResetOptionsListener implements DialogInterface.OnClickListener {
  final CheckBox settingsBox;
  final CheckBox layoutsBox;
  final CheckBox sensorsBox;
  final CheckBox homeBox;
  final CheckBox odometerBox;
  final sTracksConfig config;

  ResetOptionsListener(sTracksConfig config, CheckBox settingsBox, CheckBox layoutsBox, CheckBox sensorsBox, CheckBox homeBox, CheckBox odometerBox) {
    this.config = config;
    this.settingsBox = settingsBox;
    this.layoutsBox = layoutsBox;
    this.sensorsBox = sensorsBox;
    this.homeBox = homeBox;
    this.odometerBox = odometerBox;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    if (this.settingsBox.isChecked()) {
      this.config.resetSettings();
    }
    if (this.layoutsBox.isChecked()) {
      this.config.resetLayouts();
    }
    if (this.sensorsBox.isChecked()) {
      this.config.resetSensors();
    }
    if (this.homeBox.isChecked()) {
      // Resetting home logs the step, clears homeLocation, sets homeChanged and deletes Home.wpt
      // from the waypoint folder if it exists.
      this.config.writeLog("");
      this.config.writeLog("reset home position");
      this.config.homeLocation = null;
      this.config.homeChanged = true;
      File file = new File(this.config.waypointDir, "Home.wpt");
      if (file.exists()) {
        file.delete();
      }
    }
    if (this.odometerBox.isChecked()) {
      this.config.setOdometer(0);
    }
    this.config.applySettings();
    this.config.saveSettings();
    this.config.restart();
  }
}
