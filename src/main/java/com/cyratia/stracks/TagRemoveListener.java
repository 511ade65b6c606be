package com.cyratia.stracks;

import android.content.DialogInterface;

import java.util.Arrays;

/**
 * Removes tag from the '@'-joined road (kind 1) or training (kind 2) profiles and saves the
 * configuration.
 */
class TagRemoveListener implements DialogInterface.OnClickListener {
  final sTracksDialog dialog;
  final int kind;
  final String tag;

  TagRemoveListener(sTracksDialog dialog, int kind, String tag) {
    this.dialog = dialog;
    this.kind = kind;
    this.tag = tag;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    if (this.kind == 1) {
      // Drops the entries equal to tag, so removing b from "a@b@bc" gives "a@bc" and from "b" gives "".
      this.dialog.selectedRoadProfiles = String.join("@", Arrays.stream(this.dialog.selectedRoadProfiles.split("@"))
          .filter(s -> !s.equals(this.tag)).toArray(String[]::new));
    }
    if (this.kind == 2) {
      this.dialog.selectedTrainingProfiles = String.join("@", Arrays.stream(this.dialog.selectedTrainingProfiles.split("@"))
          .filter(s -> !s.equals(this.tag)).toArray(String[]::new));
    }
    // Written for every kind, even when neither list changed.
    this.dialog.saveSettings();
  }
}
