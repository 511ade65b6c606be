package com.cyratia.stracks;

import android.content.DialogInterface;
import android.widget.CheckBox;

import java.io.File;

/**
 * Applies each reset whose box is checked; several can be combined in one confirmation.
 */
class ResetOptionsListener implements DialogInterface.OnClickListener {
  final CheckBox box1;
  final CheckBox box2;
  final CheckBox box3;
  final CheckBox box4;
  final CheckBox box5;
  final sTracksConfig config;

  ResetOptionsListener(sTracksConfig config, CheckBox checkBox, CheckBox checkBox2, CheckBox checkBox3, CheckBox checkBox4, CheckBox checkBox5) {
    this.config = config;
    this.box1 = checkBox;
    this.box2 = checkBox2;
    this.box3 = checkBox3;
    this.box4 = checkBox4;
    this.box5 = checkBox5;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    if (this.box1.isChecked()) {
      this.config.resetSettings();
    }
    if (this.box2.isChecked()) {
      this.config.resetLayouts();
    }
    if (this.box3.isChecked()) {
      this.config.resetSensors();
    }
    if (this.box4.isChecked()) {
      this.config.writeLog("");
      this.config.writeLog("reset home position");
      // The home position is cleared in memory and its waypoint file is deleted, so it is not
      // loaded again.
      this.config.homeLocation = null;
      this.config.homeChanged = true;
      File file = new File(this.config.waypointDir, "Home.wpt");
      if (file.exists()) {
        // The result of delete is ignored.
        file.delete();
      }
    }
    if (this.box5.isChecked()) {
      this.config.setOdometer(0);
    }
    // These run even when no box is checked, so a confirmation always rewrites the configuration
    // and restarts.
    this.config.applySettings();
    this.config.saveSettings();
    this.config.restart();
  }
}
