package com.cyratia.stracks;

import android.content.DialogInterface;

/**
 * Removes tag from the '@'-joined road (kind 1) or training (kind 2) profiles and saves the
 * configuration.
 */
class TagRemoveListener implements DialogInterface.OnClickListener {
  final sTracksDialog dialog;
  final int kind;
  final String tag;

  TagRemoveListener(sTracksDialog dialog, int i, String str) {
    this.dialog = dialog;
    this.kind = i;
    this.tag = str;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    if (this.kind == 1) {
      // "@tag" covers a middle or last entry and "tag@" a first one, so removing b from "a@b@c"
      // gives "a@c".
      this.dialog.selectedRoadProfiles = this.dialog.selectedRoadProfiles.replace("@" + this.tag, "");
      this.dialog.selectedRoadProfiles = this.dialog.selectedRoadProfiles.replace(this.tag + "@", "");
    }
    if (this.kind == 2) {
      this.dialog.selectedTrainingProfiles = this.dialog.selectedTrainingProfiles.replace("@" + this.tag, "");
      this.dialog.selectedTrainingProfiles = this.dialog.selectedTrainingProfiles.replace(this.tag + "@", "");
    }
    // Written for every kind, even when neither list changed.
    this.dialog.saveSettings();
  }
}
