/*
 * Cancel listener with an empty handler: cancelling the dialog changes nothing here, and the
 * config argument is not kept.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;

class NoOpCancelListener implements DialogInterface.OnCancelListener {
  NoOpCancelListener(sTracksConfig config) {
  }
  @Override
  public void onCancel(DialogInterface dialog) {
    // Do nothing.
  }
}
