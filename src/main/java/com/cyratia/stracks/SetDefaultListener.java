package com.cyratia.stracks;

import android.content.DialogInterface;

/**
 * Resets the layout at the given page index while defaultsOption is off.
 */
class SetDefaultListener implements DialogInterface.OnClickListener {
  final sTracksDialog dialog;
  final int page;

  SetDefaultListener(sTracksDialog dialog, int page) {
    this.dialog = dialog;
    this.page = page;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    // Reset with the static option temporarily cleared
    sTracksRoot.defaultsOption = false;
    this.dialog.resetLayout(this.page);
    // Set back to true unconditionally; this listener is only installed while defaultsOption is
    // set.
    sTracksRoot.defaultsOption = true;
    this.dialog.refreshPages();
  }
}
