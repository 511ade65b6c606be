/*
 * Calls finish() on the stored sTracksDialog, whichever dialog button was pressed.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;

class DialogFinishListener implements DialogInterface.OnClickListener {
    final sTracksDialog dialog;
  DialogFinishListener(sTracksDialog dialog) {
      this.dialog = dialog;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.dialog.finish();
  }
}
