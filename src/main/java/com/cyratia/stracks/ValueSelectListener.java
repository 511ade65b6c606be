package com.cyratia.stracks;

import android.content.DialogInterface;

/**
 * Resets the layout at the given page index, then redraws it.
 */
class ValueSelectListener implements DialogInterface.OnClickListener {
  final sTracksDialog dialog;
  final int page;

  ValueSelectListener(sTracksDialog dialog, int page) {
    this.dialog = dialog;
    this.page = page;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    this.dialog.resetLayout(this.page);
    this.dialog.refreshPages();
  }
}
