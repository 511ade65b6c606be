/*
 * Closes the stored builder dialog on any button click. The config argument and the callback's own
 * dialog are not used.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;

import dialog.DialogBuilder;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final DialogBuilder dialog;
  DialogDismissListener(sTracksConfig config, DialogBuilder dialog) {
      this.dialog = dialog;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.dialog.close();

  }
}
