package com.cyratia.stracks;

import android.content.DialogInterface;

/**
 * Resets the layout at the given index, then redraws it.
 */
class ValueSelectListener implements DialogInterface.OnClickListener {
  final sTracksDialog dialog;
  final int value;

  ValueSelectListener(sTracksDialog dialog, int i) {
    this.dialog = dialog;
    this.value = i;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    this.dialog.resetLayout(this.value);
    this.dialog.refreshPages();
  }
}
