/*
 * Keeps two options apart in a settings dialog. Checking this box unchecks primaryBox, enables the
 * primary seek bar and label, and disables the secondary pair. Unchecking it disables only the
 * primary pair and leaves the secondary pair as it was.
 */
package com.cyratia.stracks;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

class OptionToggleListener implements CompoundButton.OnCheckedChangeListener {
    final CheckBox primaryBox;
    final SeekBar primarySeek;
    final TextView primaryLabel;
    final SeekBar secondarySeek;
    final TextView secondaryLabel;
  /**
   * The config argument is not stored.
   */
  OptionToggleListener(sTracksConfig config, CheckBox primaryBox, SeekBar primarySeek, TextView primaryLabel, SeekBar secondarySeek, TextView secondaryLabel) {
      this.primaryBox = primaryBox;
      this.primarySeek = primarySeek;
      this.primaryLabel = primaryLabel;
      this.secondarySeek = secondarySeek;
      this.secondaryLabel = secondaryLabel;
  }
  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    // Reads button.isChecked() instead of the isChecked argument. Both give the new state, since
    // the listener runs after the change.
    if (button.isChecked()) {
      primaryBox.setChecked(false);
      primarySeek.setEnabled(true);
      primaryLabel.setEnabled(true);
      secondarySeek.setEnabled(false);
      secondaryLabel.setEnabled(false);
    } else {
      primarySeek.setEnabled(false);
      primaryLabel.setEnabled(false);
    }

  }
}
